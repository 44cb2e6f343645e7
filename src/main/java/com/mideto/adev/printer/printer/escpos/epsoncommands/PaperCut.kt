package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut

class PaperCut : IPaperCut {
    override fun Full(): ByteArray {
        return ByteArray(0)
    }

    override fun Partial(): ByteArray {
        return ByteArray(0)
    }
}
