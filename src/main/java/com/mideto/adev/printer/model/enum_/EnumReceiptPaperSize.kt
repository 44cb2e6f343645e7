/*
 * Receipt paper sizes, each mapped to an integer value.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumReceiptPaperSize(val value: Int) {

    PAPER_50(32),

    PAPER_80(48)

}
