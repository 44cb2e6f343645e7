/*
 * A text element tagged STRING whose content, font, alignment and wrap flag come from its
 * constructor and are written by ToJObject with a format pattern.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

class PrintElementString : PrintElementAbstract {

    /**
     * Pattern serialized as format; defaults to {0}.
     */
    var Format: String = "{0}"

    var WordWrap: Boolean = false

    constructor() {
        ContentType = EnumContentType.STRING.value
        Format = "{0}"
    }

    /**
     * Delegates to the no-arg constructor first, so Format starts as {0}; the default CENTER
     * alignment stores 32 in TextAlign.
     */
    constructor(index: Int,
                content: String,
                font: String? = null,
                textAlign: EnumTextAlign = EnumTextAlign.CENTER,
                wordWrap: Boolean = false) : this() {
        ContentType = EnumContentType.STRING.value
        this.Index = index
        this.ContentFont = font
        this.TextAlign = textAlign.value
        this.Content = content
        this.WordWrap = wordWrap

    }

    /**
     * WordWrap is not included in the JSON.
     */
    override fun ToJObject(): JsonObject {

        val gson = Gson()
        val builder = JsonObject()
        builder.addProperty("index", Index)
        builder.addProperty("contenttype", ContentType)
        builder.addProperty("textalign", TextAlign)
        builder.addProperty("contentfont", ContentFont)
        // Content is written through toString, so any non-string content serializes as its string
        // form.
        builder.addProperty("content", Content.toString())
        builder.addProperty("datamember", DataMember)
        builder.addProperty("format", Format)
        return builder

    }

}
