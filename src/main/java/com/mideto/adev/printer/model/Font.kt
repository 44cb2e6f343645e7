/*
 * Holds a font's point size and bold flag, parsed by createInstance from a quoted, comma-separated
 * description.
 */
package com.mideto.adev.printer.model

class Font {
    var Size = 1f
    var Bold = false

    companion object {
        @JvmStatic
        fun createInstance(value: String): Font {
            val font = Font()
            val props = value.replace("\"", "").split(",")
            // Second field gives the size, e.g. " 9pt" becomes 9.0; with fewer than two fields,
            // indexing throws.
            font.Size = props[1].trim().replace("pt", "").toFloat()
            if (props.size == 3) {
                font.Bold = props[2].contains("Bold")
            }
            return font
        }
    }
}
