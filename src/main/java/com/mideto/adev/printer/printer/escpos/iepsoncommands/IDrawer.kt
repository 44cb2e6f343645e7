package com.mideto.adev.printer.printer.escpos.iepsoncommands

// Drawer
interface IDrawer {
    /** Abrir gaveta */
    fun Open(): ByteArray
}
