package com.mideto.adev.printer.printer.escpos.iepsoncommands

// Initialize Print Commands
interface IInitializePrint {
    /** Inicializar la impresion */
    fun Initialize(): ByteArray
}
