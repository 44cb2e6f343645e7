/*
 * Sends ESC/POS data to a printer over a USB bulk endpoint. Each method fills _buffer from the
 * EscPos builder, from a caller's array or from createPrintByteData. It then calls sendData, which
 * repeats the transfer.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

class UsbPrinter(codePage: String, pUsbEndpoint: UsbEndpoint) :
    ESCPosPrinterAbstract() {

    private var usbEndpoint: UsbEndpoint? = null

    init {
        dicSeparator[32] = 32
        dicSeparator[48] = 65

        _codePage = codePage
        _command = EscPos(_codePage)
        usbEndpoint = pUsbEndpoint
    }

    /**
     * The connection arrives as Any and is cast, so anything other than a UsbDeviceConnection
     * throws; the drawer command is always sent once.
     */
    override fun openCashBox(usbDeviceConnection: Any) {
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, 1)
    }

    override fun printBitMap(usbDeviceConnection: Any, img: Bitmap, printCount: Int) {
        _command.clear()
        _command.image(img)
        _buffer = _command.printContent
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, printCount)
    }

    override fun print(usbDeviceConnection: Any, printCount: Int, buffer: ByteArray) {
        _buffer = buffer
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, printCount)
    }

    override fun print(usbDeviceConnection: Any, printCount: Int, isTag: Boolean) {
        super.createPrintByteData()
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, printCount)
    }

    /**
     * Sends all of _buffer once per copy with timeout 0, which bulkTransfer treats as no limit; a
     * printCount of zero or less sends nothing.
     */
    private fun sendData(usbDeviceConnection: UsbDeviceConnection, buffer: ByteArray, printCount: Int) {
        for (i in (0 until printCount)){
            usbDeviceConnection.bulkTransfer(usbEndpoint, _buffer, _buffer.size, 0)
        }
    }

}
