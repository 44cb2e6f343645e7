package com.mideto.adev.printer.model.enum_

/**
 * Single-bit values, so the default TextAlign of 0 matches none of them.
 */
enum class EnumTextAlign(val value: Int) {

    LEFT(0x10),

    CENTER(0x20),

    RIGHT(0x40),

}
