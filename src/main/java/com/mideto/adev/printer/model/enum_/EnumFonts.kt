/*
 * Integer codes for seven font choices, FONT_A to SPECIAL_FONT_B.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumFonts(val value: Int) {

    FONT_A(0),

    FONT_B(1),

    FONT_C(2),

    FONT_D(3),

    FONT_E(4),

    SPECIAL_FONT_A(5),

    SPECIAL_FONT_B(6)
}
