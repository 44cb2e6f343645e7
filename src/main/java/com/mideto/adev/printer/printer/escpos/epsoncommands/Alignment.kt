package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment

class Alignment: IAlignment {
    override fun Left(): ByteArray = byteArrayOf()
    override fun Center(): ByteArray = byteArrayOf()
    override fun Right(): ByteArray = byteArrayOf()
}
