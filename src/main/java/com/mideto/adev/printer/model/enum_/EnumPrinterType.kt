/*
 * Printer connection kinds, each carrying a lowercase string identifier.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPrinterType(val value: String) {

    BLUETOOTH("bluetooth"),

    USB("usb"),

    IP("ip")
}
