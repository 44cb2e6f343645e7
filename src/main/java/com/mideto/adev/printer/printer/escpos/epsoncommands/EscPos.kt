/*
 * Accumulates an ESC/POS print job in a byte buffer. Each formatting or content method asks one of
 * the command builders set up in init for its bytes and appends them. Text is encoded with the
 * code page named by _codePage. Read the result through printContent and reset it with clear().
 * Bytes are appended in call order, so the order of mode switches and text is the order in which
 * they print.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import android.graphics.Bitmap
import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.AddCrLF
import com.mideto.adev.printer.model.enum_.EnumFonts
import com.mideto.adev.printer.model.enum_.EnumPositions
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize
import com.mideto.adev.printer.printer.escpos.PrintCommandAbstract
import java.nio.charset.Charset

class EscPos(var _codePage: String) : PrintCommandAbstract() {
    private var _buffer: ByteArray = byteArrayOf()
    /**
     * The getter reads _buffer, so printContent always reflects the latest appends.
     */
    var printContent: ByteArray = byteArrayOf()
        get() = _buffer
        private set

    /**
     * Column counts and command builders are assigned to fields of PrintCommandAbstract, and every
     * helper below relies on them.
     */
    init {
        ColsNormal = 40
        ColsCondensed = 64
        ColsExpanded = 24
        FontModeCmd = FontMode()
        FontWidthCmd = FontWidth()
        AlignmentCmd = Alignment()
        PaperCutCmd = PaperCut()
        DrawerCmd = Drawer()
        QrCodeCmd = QrCode()
        BarCodeCmd = BarCode()
        ImageCmd = Image()
        LineHeightCmd = LineHeight()
        InitializePrintCmd = InitializePrint()
    }

    /**
     * Returns a line without touching the buffer. The loop runs ColsNormal - 1 times, so with 40
     * columns it yields 39 separator characters, printed in condensed mode and ended by CR LF.
     */
    override fun separator(separatorChar: Char): ByteArray {
        var content = ""
        for (i in 1 until ColsNormal)
            content += separatorChar.toString()

        return FontModeCmd.Condensed(EnumPrinterModeState.ON)
            .AddBytes(content)
            .AddBytes(FontModeCmd.Condensed(EnumPrinterModeState.OFF))
            .AddCrLF()
    }

    /**
     * Same as above with an explicit width: a count of 10 gives 9 characters, and a count of 1 or
     * less gives an empty line.
     */
    fun separator(count: Int, separatorChar: Char = '-'): ByteArray {
        var content = ""
        for (i in 1 until count)
            content += separatorChar.toString()

        return FontModeCmd.Condensed(EnumPrinterModeState.ON)
            .AddBytes(content)
            .AddBytes(FontModeCmd.Condensed(EnumPrinterModeState.OFF))
            .AddCrLF()
    }

    fun append(value: String) {
        appendString(value, true)
    }

    /**
     * Concatenation builds a new array on each call, so the buffer is replaced, not grown in
     * place.
     */
    fun append(value: ByteArray) {
        _buffer = (byteArrayOf() + _buffer + value)
    }

    fun appendWithoutLf(value: String) {
        appendString(value, false)
    }

    /**
     * appendString adds "\n", so each call writes CR LF.
     */
    fun newLine() {
        append("\r")
    }

    /**
     * A count of zero or less appends nothing.
     */
    fun newLines(lines: Int) {
        for (i in 1..lines)
            newLine()
    }

    fun clear() {
        _buffer = byteArrayOf()
    }

    fun boldMode(value: String) {
        append(FontModeCmd.Bold(value))
    }

    fun boldMode(state: EnumPrinterModeState) {
        append(FontModeCmd.Bold(state))
    }

    fun font(value: String, state: EnumFonts) {
        append(FontModeCmd.Font(value, state))
    }

    fun underlineMode(value: String) {
        append(FontModeCmd.Underline(value))
    }

    fun expandedMode(value: String) {
        append(FontModeCmd.Expanded(value))
    }

    fun condensedMode(value: String) {
        append(FontModeCmd.Condensed(value))
    }

    fun condensedMode(state: EnumPrinterModeState) {
        append(FontModeCmd.Condensed(state))
    }

    fun normalWidth() {
        append(FontWidthCmd.Normal())
    }

    fun doubleWidth2() {
        append(FontWidthCmd.DoubleWidth2())
    }

    fun doubleWidth3() {
        append(FontWidthCmd.DoubleWidth3())
    }

    fun alignLeft() {
        append(AlignmentCmd.Left())
    }

    fun alignRight() {
        append(AlignmentCmd.Right())
    }

    fun alignCenter() {
        append(AlignmentCmd.Center())
    }

    fun fullPaperCut() {
        append(PaperCutCmd.Full())
    }

    fun partialPaperCut() {
        append(PaperCutCmd.Partial())
    }

    fun openDrawer() {
        append(DrawerCmd.Open())
    }

    fun qrCode(qrData: String) {
        append(QrCodeCmd.Print(qrData))
    }

    fun qrCode(qrData: String, qrCodeSize: EnumQrCodeSize) {
        append(QrCodeCmd.Print(qrData, qrCodeSize))
    }

    fun code128(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT) {
        append(BarCodeCmd.Code128(code, printString))
    }

    fun code39(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT) {
        append(BarCodeCmd.Code39(code, printString))
    }

    fun ean13(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT) {
        append(BarCodeCmd.Ean13(code, printString))
    }

    fun image(image: Bitmap) {
        append(ImageCmd.Print(image))
    }

    fun normalLineHeight() {
        append(LineHeightCmd.Normal())
    }

    fun setLineHeight(height: Byte) {
        append(LineHeightCmd.SetLineHeight(height))
    }

    /**
     * An empty string is dropped entirely, so append("") adds no line feed. Charset.forName is
     * looked up on every call and throws if _codePage names no supported charset.
     */
    private fun appendString(value: String, useLf: Boolean) {
        if (value.isEmpty())
            return

        val content = if (useLf) "${value}\n" else value
        _buffer = byteArrayOf() + _buffer + content.toByteArray(Charset.forName(_codePage))
    }
}
