/*
 * Builds the ESC/POS GS V cut command, with function 0 for a full cut and 1 for a partial cut.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut

class PaperCut : IPaperCut {
    override fun Full(): ByteArray {
        return byteArrayOf(0x1D, 0x56, 0)
    }

    override fun Partial(): ByteArray {
        return byteArrayOf(0x1D, 0x56, 1)
    }
}
