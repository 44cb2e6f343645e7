package com.mideto.adev.printer.printer.escpos.iepsoncommands

// Line Height Commands
interface ILineHeight {
    /** Altura de linea normal */
    fun Normal(): ByteArray

    /** Definir altura de linea */
    fun SetLineHeight(height: Byte): ByteArray
}
