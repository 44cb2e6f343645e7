/*
 * Describes one label entry: text, barcode or QR payload, title, font size, and barcode and QR
 * dimensions.
 */
package com.mideto.adev.printer.model

import com.mideto.adev.printer.model.enum_.EnumFontSize

class LabelItem {
    public var Text: String? = null
    public var barcode: String? = null
    public var qrcode: String? = null
    public var Size: EnumFontSize? = null
    public var Title: String? = null
    public var qrcode_Width: Double = 0.0
    public var qrcode_Height: Double = 0.0
    var qrcode_logo: String? = null
    /**
     * Barcode size defaults to 170 by 60, the same as PrintLabel's default image size.
     */
    var barcode_Width: Int = 170
    var barcode_Height: Int = 60
}
