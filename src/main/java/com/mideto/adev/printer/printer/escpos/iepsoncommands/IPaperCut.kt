package com.mideto.adev.printer.printer.escpos.iepsoncommands

// Paper Cut Commands
interface IPaperCut {
    /** Corte parcial de papel termico */
    fun Partial(): ByteArray

    /** Corte Total de papel termico */
    fun Full(): ByteArray
}
