/*
 * Turns barcode text into ESC/POS byte sequences for Code 128, Code 39 and EAN-13. Each method
 * concatenates its commands in a fixed order: bar height, usually module width, then HRI position,
 * then the print command and data, and it ends with a line feed. The HRI position byte is the
 * number held by the EnumPositions value. Callers append the returned bytes to a print buffer.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.AddLF
import com.mideto.adev.printer.model.enum_.EnumPositions
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IBarCode

class BarCode : IBarCode {
    override fun Code128(code: String, printString: EnumPositions): ByteArray {
        var bytes = byteArrayOf()
        val selectBarHeight = byteArrayOf(0x1D, 0x68, 80)
        val selectBarCodeWidth = byteArrayOf(0x1D, 0x77, 2)
        val setHriPrintPosition = byteArrayOf(0x1D, 0x48, printString.value.toByte())
        val selectFont = byteArrayOf(0x1D, 0x66, 0)
        // data length including the two code set bytes
        val printBarCode128 = byteArrayOf(0x1D, 0x6B, 73, (code.length + 2).toByte())
        // The code set bytes '{' 'B' select set B and count toward the length byte above, so "ABC"
        // gives a length of 5.
        val codeSet = byteArrayOf(0x7B, 0x42)
        val content = code

        bytes = bytes.AddBytes(selectBarHeight)
        bytes = bytes.AddBytes(selectBarCodeWidth)
        bytes = bytes.AddBytes(setHriPrintPosition)
        bytes = bytes.AddBytes(selectFont)
        bytes = bytes.AddBytes(printBarCode128)
        bytes = bytes.AddBytes(codeSet)
        bytes = bytes.AddBytes(content)

        bytes = bytes.AddLF()

        return bytes
    }

    override fun Code39(code: String, printString: EnumPositions): ByteArray {
        var bytes = byteArrayOf()
        val selectBarHeight = byteArrayOf(0x1D, 0x68, 80)
        val selectBarCodeWidth = byteArrayOf(0x1D, 0x77, 2)
        val setHriPrintPosition = byteArrayOf(0x1D, 0x48, printString.value.toByte())
        val printBarCode39 = byteArrayOf(0x1D, 0x6B, 4)
        val content = code
        // Code 39 is sent here with no length byte, so the trailing zero byte marks the end of the
        // data.
        val endOfCode = byteArrayOf(0)

        bytes = bytes.AddBytes(selectBarHeight)
        bytes = bytes.AddBytes(selectBarCodeWidth)
        bytes = bytes.AddBytes(setHriPrintPosition)
        bytes = bytes.AddBytes(printBarCode39)
        bytes = bytes.AddBytes(content)
        bytes = bytes.AddBytes(endOfCode)

        bytes = bytes.AddLF()

        return bytes
    }

    override fun Ean13(code: String, printString: EnumPositions): ByteArray {
        // Trimming happens before both the length check and the substring, so surrounding spaces
        // are tolerated. Any other length returns the single byte 0x00 instead of a barcode.
        if (code.trim().length != 13) {
            return byteArrayOf(0x00)
        }

        var bytes = byteArrayOf()
        val selectBarHeight = byteArrayOf(0x1D, 0x68, 80)
        val setHriPrintPosition = byteArrayOf(0x1D, 0x48, printString.value.toByte())
        // No module width is sent here, so the width last set on the printer applies.
        val printBarCodeEan13 = byteArrayOf(0x1D, 0x6B, 67, 12)
        // the check digit is left to the printer
        val content = code.trim().substring(0, 12)

        bytes = bytes.AddBytes(selectBarHeight)
        bytes = bytes.AddBytes(setHriPrintPosition)
        bytes = bytes.AddBytes(printBarCodeEan13)
        bytes = bytes.AddBytes(content)

        bytes = bytes.AddLF()

        return bytes
    }
}
