package com.mideto.adev.printer.printer.escpos.iepsoncommands

// Alignment Commands
interface IAlignment {
    /** Alineacion izquierda */
    fun Left(): ByteArray

    /** Alineacion central */
    fun Center(): ByteArray

    /** Alineacion derecha */
    fun Right(): ByteArray
}
