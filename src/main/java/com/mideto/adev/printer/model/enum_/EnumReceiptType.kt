/*
 * Integer identifiers for printable document kinds, several in ESCPOS and Graphics pairs; values
 * skip 5 and 8, so ordinal differs from value.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumReceiptType(val value: Int) {

    ShoppingReceiptESCPOS(0),

    ShoppingReceiptGraphics(1),

    PriceTag(2),

    BrandLabel(3),

    ChangeShiftsESCPOS(4),

    ProductionNoteESCPOS(6),

    ProductionNoteGraphics(7),

    GoodsSalesReportGraphics(9),

    GoodsSalesReportESCPOS(10),

    SalesReportGraphics(11),

    SalesReportESCPOS(12),

    CommonGraphics(1000),

    CommonESCPOS(1001)
}
