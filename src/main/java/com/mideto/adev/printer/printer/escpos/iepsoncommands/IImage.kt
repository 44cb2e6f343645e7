package com.mideto.adev.printer.printer.escpos.iepsoncommands

import android.graphics.Bitmap

// Image Commands
interface IImage {
    /** Imprimir imagen */
    fun Print(image: Bitmap): ByteArray
}
