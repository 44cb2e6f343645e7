/*
 * Builds the ESC/POS GS ( k sequence that prints a QR code from a string. It selects model 2, sets
 * the module size, sets error correction level L, stores the UTF-8 data and then prints. Storing
 * must come before printing, because function 181 prints the symbol already held in the printer's
 * store.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IQrCode
import java.nio.charset.Charset

class QrCode : IQrCode {
    override fun Print(qrData: String): ByteArray {
        // The one-argument form uses SIZE_0.
        return Print(qrData, EnumQrCodeSize.SIZE_0)
    }

    override fun Print(qrData: String, qrCodeSize: EnumQrCodeSize): ByteArray {
        val code = ArrayList<Byte>()
        code.addAll(ModelQr().toList())
        code.addAll(Size(qrCodeSize).toList())
        code.addAll(ErrorQr().toList())
        code.addAll(StoreQr(qrData).toList())
        code.addAll(qrData.toByteArray(Charset.forName("UTF-8")).toList())
        code.addAll(PrintQr().toList())

        return code.toByteArray()
    }

    // 二维码
    private fun Size(size: EnumQrCodeSize): ByteArray {
        // Function 167 sets the module size in dots, sent as 3 plus the enum's value.
        return byteArrayOf(0x1D, 0x28, 0x6B, 3, 0, 49, 67).AddBytes(
            byteArrayOf((3 + size.value).toByte())
        )
    }

    private fun ModelQr(): ByteArray {
        // Function 165 with 50 selects QR model 2.
        return byteArrayOf(0x1D, 0x28, 0x6B, 4, 0, 49, 65, 50, 0)
    }

    private fun ErrorQr(): ByteArray {
        // Function 169 with 48 selects error correction level L.
        return byteArrayOf(0x1D, 0x28, 0x6B, 3, 0, 49, 69, 48)
    }

    private fun StoreQr(qrData: String): ByteArray {
        // the length counts the UTF-8 bytes that Print sends
        val length = qrData.toByteArray(Charset.forName("UTF-8")).size
        // pL and pH count the data bytes plus the three bytes 49, 80, 48, e.g. 300 data bytes give
        // 303 = 47 + 1 * 256.
        val nL = (length + 3) % 256
        val nH = (length + 3) / 256
        var code = byteArrayOf(0x1D, 0x28, 0x6B)
        code = code.AddBytes(byteArrayOf(nL.toByte()))
        code = code.AddBytes(byteArrayOf(nH.toByte()))
        code = code.AddBytes(
            byteArrayOf(49, 80, 48)
        )
        return code
    }

    private fun PrintQr(): ByteArray {
        // Function 181 prints the symbol stored by function 180.
        return byteArrayOf(0x1D, 0x28, 0x6B, 3, 0, 49, 81, 48)
    }
}
