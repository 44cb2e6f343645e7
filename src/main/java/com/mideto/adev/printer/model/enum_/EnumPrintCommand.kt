/*
 * Numeric command codes that PrintElementCommand stores as its content.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPrintCommand(val value: Int) {

    ADD_SEPARATOR_LINE(0),

    ADD_EMPTY_LINE(1);
}
