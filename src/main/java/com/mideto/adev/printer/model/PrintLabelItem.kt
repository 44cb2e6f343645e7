/*
 * Mutable holder of one product label's name, price, code and dates.
 */
package com.mideto.adev.printer.model

class PrintLabelItem {
    var name: String? = null
    var sale_price: String? = null
    var code: String? = null
    var commodityDate: String? = null
    var commodityEndDate: String? = null
}
