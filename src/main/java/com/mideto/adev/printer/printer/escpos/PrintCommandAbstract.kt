package com.mideto.adev.printer.printer.escpos

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IBarCode
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontMode
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IImage
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IInitializePrint
import com.mideto.adev.printer.printer.escpos.iepsoncommands.ILineHeight
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IQrCode

/**
 * Holds the ESC/POS command sets for one printer model. Each lateinit property must be assigned
 * before it is read, or an UninitializedPropertyAccessException is thrown. Column counts stay 0
 * until a subclass sets them.
 */
abstract class PrintCommandAbstract {
    /**
     * Initialize the printer.
     */
    lateinit var InitializePrintCmd: IInitializePrint

    /**
     * Commands for printing a bitmap.
     */
    lateinit var ImageCmd: IImage

    /**
     * Set the line height.
     */
    lateinit var LineHeightCmd: ILineHeight

    /**
     * Set the font style, bold, italic, underline and strikethrough.
     */
    lateinit var FontModeCmd: IFontMode

    /**
     * Set alignment, left center, right.
     */
    lateinit var AlignmentCmd: IAlignment

    /**
     * Set the font to magnify the width.
     */
    lateinit var FontWidthCmd: IFontWidth

    /**
     * Set QR code commands.
     */
    lateinit var QrCodeCmd: IQrCode

    /**
     * Set bar code commands.
     */
    lateinit var BarCodeCmd: IBarCode

    /**
     * Set Cut paper command
     */
    lateinit var PaperCutCmd: IPaperCut

    /**
     * Must be assigned before openDrawer-style commands read it, like the properties above.
     */
    lateinit var DrawerCmd: IDrawer


    /**
     * Number of columns in one line
     */
    var ColsNormal: Int = 0


    /**
     * Number of columns in one line with condensed font
     */
    var ColsCondensed: Int = 0

    /**
     * Number of columns in one line with expanded font
     */
    var ColsExpanded: Int = 0

    /**
     * @param separatorChar [Char]
     * @return the separator line built from the given character.
     */
    abstract fun separator(separatorChar: Char = '-'): ByteArray

}
