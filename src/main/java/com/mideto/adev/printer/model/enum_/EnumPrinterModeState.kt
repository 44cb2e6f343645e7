/*
 * Two-state switch, ON or OFF, passed to printer mode commands.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPrinterModeState {

    ON,

    OFF
}
