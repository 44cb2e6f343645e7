/*
 * Builds ESC/POS line-spacing commands: ESC 2 restores the default spacing and ESC 3 n sets it to
 * n dots.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.ILineHeight

class LineHeight : ILineHeight {
    override fun Normal(): ByteArray {
        return byteArrayOf(0x1B, 0x32)
    }

    override fun SetLineHeight(height: Byte): ByteArray {
        return byteArrayOf(0x1B, 0x33, height)
    }
}
