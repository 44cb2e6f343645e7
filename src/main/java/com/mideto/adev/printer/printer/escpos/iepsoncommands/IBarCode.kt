package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumPositions

// Barcode Commands
interface IBarCode {
    /** Codigo de barras EAN-13 */
    fun Ean13(
        code: String,
        printString: EnumPositions = EnumPositions.NOT_PRINT
    ): ByteArray

    /** Codigo de barras CODE39 */
    fun Code39(
        code: String,
        printString: EnumPositions = EnumPositions.NOT_PRINT
    ): ByteArray

    /** Codigo de barras CODE128 */
    fun Code128(
        code: String,
        printString: EnumPositions = EnumPositions.NOT_PRINT
    ): ByteArray
}
