/*
 * A table element tagged GOODS_TABLE that passes its data and head and body styling to the table
 * base class, and serializes those settings plus a column configuration list as JSON.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

class PrintElementGoodsDataTable : PrintElementTable {

    var SpanColumnName: String? = null

    /**
     * Hands table data and styling to the base constructor, then replaces the content type that
     * the base may set.
     */
    constructor(index: Int,
                table: ArrayList<JsonObject>,
                printHead: Boolean = true,
                headFont: String? = null,
                headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
                bodyFont: String? = null,
                bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    ) : super(index, table, printHead, headFont, headTextAlign, bodyFont, bodyTextAlign) {
        ContentType = EnumContentType.GOODS_TABLE.value
    }

    /**
     * Same as the constructor above, but also stores dataStruct, which ToJObject writes as config.
     */
    constructor(index: Int,
                table: ArrayList<JsonObject>,
                dataStruct: ArrayList<JsonObject>,
                printHead: Boolean = true,
                headFont: String? = null,
                headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
                bodyFont: String? = null,
                bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT) : super(index, table, printHead, headFont, headTextAlign, bodyFont, bodyTextAlign) {
        ContentType = EnumContentType.GOODS_TABLE.value
        this.dataStruct = dataStruct
    }

    /**
     * Empty instance tagged GOODS_TABLE; its fields are filled later by assignment.
     */
    constructor() : super() {
        ContentType = EnumContentType.GOODS_TABLE.value
    }


    /**
     * Writes settings, data member and config, but not the table rows themselves.
     */
    override fun ToJObject(): JsonObject {
        val gson = Gson()
        val builder = JsonObject()
        builder.addProperty("index", this.Index)
        builder.addProperty("contenttype", this.ContentType)
        builder.addProperty("headtextalign", headTextAlign.value)
        builder.addProperty("bodytextalign", bodyTextAlign.value)
        builder.addProperty("datamember", DataMember)
        builder.addProperty("printhead", printHead)
        builder.addProperty("printseparatorline", printSeparatorLine)
        // addProperty with a null font writes a JSON null for headfont or bodyfont.
        builder.addProperty("headfont", headFont)
        builder.addProperty("bodyfont", bodyFont)
        // config is dataStruct encoded as a JSON string, not a nested array, so readers must parse
        // it again; a one-object list becomes text like "[{...}]".
        builder.addProperty("config", gson.toJson(dataStruct))
        return builder

    }

}
