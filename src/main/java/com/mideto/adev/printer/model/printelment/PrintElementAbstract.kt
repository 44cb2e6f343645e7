/*
 * Base for printable elements, with shared index, type, content, font, data member and alignment
 * fields; subclasses override ToJObject to serialize them.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject

open class PrintElementAbstract {

    var Index: Int = 0

    var ContentType: Int = 0

    open var Content: Any = ""

    var ContentFont: String? = null

    var DataMember: String = ""

    var TextAlign:Int=0

    open fun ToJObject(): JsonObject {
        val builder: JsonObject = JsonObject()

        return builder

    }
}
