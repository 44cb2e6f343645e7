/*
 * Models a table print element whose rows are JSON objects held in the inherited Content. The full
 * constructor marks the element as a table, keeps the header font and alignment in its own fields,
 * and puts the body font and alignment into the inherited ContentFont and TextAlign.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

open class PrintElementTable : PrintElementAbstract {
    var printHead: Boolean = true
    var headTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    var headFont: String? = null
    var bodyFont: String? = null
    var bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    var printSeparatorLine : Boolean = true


    /**
     * Starts empty; neither constructor fills it.
     */
    var dataStruct = ArrayList<JsonObject>()

    constructor() {}

    constructor(
        index: Int,
        table: ArrayList<JsonObject>,
        printHead: Boolean = true,

        headFont: String? = null,
        headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
        bodyFont: String? = null,
        bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    ) {
        this.Index = index
        this.Content = table
        this.ContentType = EnumContentType.TABLE.value
        this.headTextAlign = headTextAlign
        this.headFont = headFont

        this.ContentFont = bodyFont
        // The inherited TextAlign holds the enum's value, so bodyTextAlign keeps its LEFT default.
        this.TextAlign = bodyTextAlign.value
    }
}
