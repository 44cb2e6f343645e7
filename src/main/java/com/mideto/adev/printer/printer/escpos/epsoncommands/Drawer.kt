/*
 * Builds the drawer-kick pulse command; 250.toByte() wraps to -6, so the byte sent is 0xFA.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer

class Drawer: IDrawer {
    override fun Open(): ByteArray = byteArrayOf(0x1B, 0x70, 0, 25, 250.toByte())
}
