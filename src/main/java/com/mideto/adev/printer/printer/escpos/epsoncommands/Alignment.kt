/*
 * Builds the ESC a justification commands, whose last byte picks left (0), centre (1) or right
 * (2).
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment

class Alignment: IAlignment {
    override fun Left(): ByteArray = byteArrayOf(0x1B, 0x61, 0)
    override fun Center(): ByteArray = byteArrayOf(0x1B, 0x61, 1)
    override fun Right(): ByteArray = byteArrayOf(0x1B, 0x61, 2)
}
