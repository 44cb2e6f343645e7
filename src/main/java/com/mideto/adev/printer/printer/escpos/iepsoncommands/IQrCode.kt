package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumQrCodeSize

// Qr Code Commands
interface IQrCode {
    /** Codigo QR */
    fun Print(
        qrData: String
    ): ByteArray

    /** Imprimir codigo QR con tamaño */
    fun Print(
        qrData: String,
        qrCodeSize: EnumQrCodeSize
    ): ByteArray
}
