package com.mideto.adev.printer.printer.escpos.iepsoncommands

// Font Width Commands
interface IFontWidth {
    /** Ancho de caracter normal */
    fun Normal(): ByteArray

    /** Ancho de caracter el doble */
    fun DoubleWidth2(): ByteArray

    /** Ancho de caracter el triple */
    fun DoubleWidth3(): ByteArray
}
