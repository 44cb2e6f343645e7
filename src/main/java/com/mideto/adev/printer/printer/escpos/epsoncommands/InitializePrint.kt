/*
 * Returns ESC @, the ESC/POS command that resets the printer to its power-on settings.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IInitializePrint

class InitializePrint : IInitializePrint {
    override fun Initialize(): ByteArray {
        return byteArrayOf(27, 64) // ↑初始化打印机↑
    }
}
