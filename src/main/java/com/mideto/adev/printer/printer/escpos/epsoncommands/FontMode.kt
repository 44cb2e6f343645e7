/*
 * Builds ESC/POS text-style commands. Each style has a state form, which returns the raw on or off
 * command. It also has a String form, which wraps the text between the on and off commands and
 * adds a line feed. The String forms therefore print a whole line and leave the style off
 * afterwards.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.AddLF
import com.mideto.adev.printer.model.enum_.EnumFonts
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontMode

class FontMode : IFontMode {
    override fun Bold(value: String): ByteArray =
        Bold(EnumPrinterModeState.ON).AddBytes(value).AddBytes(Bold(EnumPrinterModeState.OFF)).AddLF()

    override fun Bold(state: EnumPrinterModeState): ByteArray =
        when (state) {
            EnumPrinterModeState.ON -> byteArrayOf(0x1B, 0x45, 1)
            else -> byteArrayOf(0x1B, 0x45, 0)
        }

    override fun Underline(value: String): ByteArray =
        Underline(EnumPrinterModeState.ON).AddBytes(value).AddBytes(Underline(EnumPrinterModeState.OFF)).AddLF()

    override fun Underline(state: EnumPrinterModeState): ByteArray = when (state) {
        EnumPrinterModeState.ON -> byteArrayOf(0x1B, 0x2D, 1)
        else -> byteArrayOf(0x1B, 0x2D, 0)
    }

    override fun Expanded(value: String): ByteArray =
        Expanded(EnumPrinterModeState.ON).AddBytes(value).AddBytes(Expanded(EnumPrinterModeState.OFF)).AddLF()

    /**
     * ESC ! sets the whole print-mode byte, so the off form 0x00 resets every mode bit, not only
     * width.
     */
    override fun Expanded(state: EnumPrinterModeState): ByteArray = when (state) {
        EnumPrinterModeState.ON -> byteArrayOf(0x1B, 0x21, 0x20)
        else -> byteArrayOf(0x1B, 0x21, 0x00)
    }

    override fun Condensed(value: String): ByteArray =
        Condensed(EnumPrinterModeState.ON).AddBytes(value).AddBytes(Condensed(EnumPrinterModeState.OFF)).AddLF()

    /**
     * Condensed is ESC M 1, the same command Font(FONT_B) sends, and its off form equals
     * Font(FONT_A).
     */
    override fun Condensed(state: EnumPrinterModeState): ByteArray =
        when (state) {
            EnumPrinterModeState.ON -> byteArrayOf(0x1B, 0x4D, 1)
            else -> byteArrayOf(0x1B, 0x4D, 0)
        }

    /**
     * After the text the font goes back to FONT_A, not to whichever font was active before.
     */
    override fun Font(value: String, state: EnumFonts): ByteArray =
        Font(state).AddBytes(value).AddBytes(Font(EnumFonts.FONT_A)).AddLF()

    override fun Font(state: EnumFonts): ByteArray {
        // The when has no else branch and must stay exhaustive, so a new EnumFonts value needs a
        // branch here.
        val value = when (state) {
            EnumFonts.FONT_A -> 0
            EnumFonts.FONT_B -> 1
            EnumFonts.FONT_C -> 2
            EnumFonts.FONT_D -> 3
            EnumFonts.FONT_E -> 4
            EnumFonts.SPECIAL_FONT_A -> 5
            EnumFonts.SPECIAL_FONT_B -> 6
        }

        return byteArrayOf(0x1B, 0x4D, value.toByte())
    }
}
