package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumFonts
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState

// Font Mode Commands
interface IFontMode {
    /** Modo de fuente normal o negrita */
    fun Bold(value: String): ByteArray

    /** Modo de fuente normal o negrita usando enumeracion */
    fun Bold(state: EnumPrinterModeState): ByteArray

    /** Modo de fuente normal o subrayado */
    fun Underline(value: String): ByteArray

    /** Modo de fuente normal o subrayado usando enumeracion */
    fun Underline(state: EnumPrinterModeState): ByteArray

    /** Modo de fuente normal o condensada */
    fun Condensed(value: String): ByteArray

    /** Modo de fuente normal o condensada usando enumeracion */
    fun Condensed(state: EnumPrinterModeState): ByteArray

    /** Modo de fuente normal o expandida */
    fun Expanded(value: String): ByteArray

    /** Modo de fuente normal o expandida usando enumeracion */
    fun Expanded(state: EnumPrinterModeState): ByteArray

    /** Seleccion de fuente por el tipo */
    fun Font(
        value: String,
        state: EnumFonts
    ): ByteArray

    /** Seleccion de fuente por el tipo usando enumeracion */
    fun Font(
        state: EnumFonts
    ): ByteArray
}
