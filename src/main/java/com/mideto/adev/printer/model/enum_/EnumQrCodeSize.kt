package com.mideto.adev.printer.model.enum_

/**
 * QR module size; the printer receives 3 + value dots per module.
 */
enum class EnumQrCodeSize(val value: Int) {

    SIZE_0(0),

    SIZE_1(1),

    SIZE_2(2),

    SIZE_3(3)
}
