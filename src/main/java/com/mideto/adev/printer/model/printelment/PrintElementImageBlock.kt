/*
 * An image block tagged IMAGE_BLOCK with position and size fields; both image constructors route
 * through the no-arg one, so the tag is always set.
 */
package com.mideto.adev.printer.model.printelment

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.mideto.adev.printer.model.enum_.EnumContentType

class PrintElementImageBlock : PrintElementAbstract {

    var X: Float = 0.0f
    var Y: Float = 0.0f
    var Width: Int = 0
    var Height: Int = 0

    constructor() {
        ContentType = EnumContentType.IMAGE_BLOCK.value
    }
    constructor(imgPath: String) : this(BitmapFactory.decodeFile(imgPath))

    constructor(image: Bitmap) : this() {
        this.Content = image
    }

}
