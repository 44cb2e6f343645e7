/*
 * Holds a label job's page size, orientation, offset, image size, default font size and item
 * lists; defaults give a 60 by 60 landscape label.
 */
package com.mideto.adev.printer.model

import com.mideto.adev.printer.model.enum_.EnumFontSize

class PrintLabel {
    var printname: String? = null
    var Width: Double = 60.0
    var Height: Double = 60.0
    var Landscape: Boolean = true
    var Offset: Double = 0.09
    var Image_Width: Int = 170
    var Image_Height: Int = 60
    var items = ArrayList<PrintLabelItem>()
    var DefaultSize = EnumFontSize.NORMAL.value
    var others = ArrayList<LabelItem>()

    /**
     * Switches to a 40 by 30 portrait layout with the small default font and zero offset.
     */
    fun setModel_40() {
        Landscape = false

        Width = 40.0
        Height = 30.0
        Image_Width = 170
        Image_Height = 55
        DefaultSize = EnumFontSize.SMALL.value
        Offset = 0.0
    }
}
