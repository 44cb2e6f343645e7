package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth

class FontWidth : IFontWidth {
    override fun Normal(): ByteArray = byteArrayOf()
    override fun DoubleWidth2(): ByteArray = byteArrayOf()
    override fun DoubleWidth3(): ByteArray = byteArrayOf()
}
