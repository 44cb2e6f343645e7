/*
 * An image element holding a Bitmap as content, built from a bitmap or from a file path; ToJObject
 * writes only index, type, alignment and data member, not the bitmap.
 */
package com.mideto.adev.printer.model.printelment

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType

class PrintElementImage : PrintElementAbstract {

    /**
     * Source path, set only by the path constructor.
     */
    var _imgPath: String? = null

    constructor(index: Int, image: Bitmap) {
        ContentType = EnumContentType.IMAGE.value
        this.Index = index
        this.Content = image

    }

    /**
     * The file is decoded before this body runs, and the path is then kept in _imgPath.
     */
    constructor(index: Int, imgPath: String) : this(index,
            BitmapFactory.decodeFile(imgPath)) {
        _imgPath = imgPath
    }

    constructor() {
        ContentType = EnumContentType.IMAGE.value
    }

    override fun ToJObject(): JsonObject {

        val gson = Gson()
        val builder = JsonObject()
        builder.addProperty("index", Index)
        builder.addProperty("contenttype", ContentType)
        builder.addProperty("textalign", TextAlign)
        builder.addProperty("datamember", DataMember)
        return builder

    }

}
