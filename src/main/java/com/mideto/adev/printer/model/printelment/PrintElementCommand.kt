/*
 * A command element whose content is an integer command code; the full constructor tags it
 * COMMAND, and ToJObject writes index, type, alignment and that code.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumPrintCommand

class PrintElementCommand : PrintElementAbstract {

    var CommandParameter: Map<String, String>? = null

    private var _content: Int = 0

    // Content holds the numeric value of the print command
    override var Content: Any
        get() = _content
        set(value) {
            // The cast means assigning a non-Int content, such as a String, throws
            // ClassCastException.
            _content = value as Int
        }

    constructor()

    constructor(index: Int, cmd: EnumPrintCommand, param: Map<String, String>? = null) {
        this.Index = index
        this.Content = cmd.value
        // A null map becomes an empty one, so CommandParameter is non-null after this constructor;
        // ToJObject does not write it.
        CommandParameter = param ?: emptyMap()
        ContentType = EnumContentType.COMMAND.value
    }

    override fun ToJObject(): JsonObject {
        val builder = JsonObject()
        builder.addProperty("index", Index)
        builder.addProperty("contenttype", ContentType)
        builder.addProperty("textalign", TextAlign)
        builder.addProperty("content", _content)
        return builder

    }
}
