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
    lateinit var initializePrintCmd: IInitializePrint

    /**
     * Commands for printing a bitmap.
     */
    lateinit var imageCmd: IImage

    /**
     * Set the line height.
     */
    lateinit var lineHeightCmd: ILineHeight

    /**
     * Set the font style, bold, italic, underline and strikethrough.
     */
    lateinit var fontModeCmd: IFontMode

    /**
     * Set alignment, left center, right.
     */
    lateinit var alignmentCmd: IAlignment

    /**
     * Set the font to magnify the width.
     */
    lateinit var fontWidthCmd: IFontWidth

    /**
     * Set QR code commands.
     */
    lateinit var qrCodeCmd: IQrCode

    /**
     * Set bar code commands.
     */
    lateinit var barCodeCmd: IBarCode

    /**
     * Set Cut paper command
     */
    lateinit var paperCutCmd: IPaperCut

    /**
     * Must be assigned before openDrawer-style commands read it, like the properties above.
     */
    lateinit var drawerCmd: IDrawer


    /**
     * Number of columns in one line
     */
    var colsNormal: Int = 0


    /**
     * Number of columns in one line with condensed font
     */
    var colsCondensed: Int = 0

    /**
     * Number of columns in one line with expanded font
     */
    var colsExpanded: Int = 0

    /**
     * @param separatorChar [Char]
     * @return the separator line built from the given character.
     */
    abstract fun separator(separatorChar: Char = '-'): ByteArray

}
