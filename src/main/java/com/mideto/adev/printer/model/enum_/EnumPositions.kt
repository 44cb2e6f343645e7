/*
 * Integer codes for where text prints relative to a barcode.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPositions(val value: Int) {

    NOT_PRINT(0),

    ABOV_BARCODE(1),

    BELOW_BARCODE(2),

    BOTH(3)
}
