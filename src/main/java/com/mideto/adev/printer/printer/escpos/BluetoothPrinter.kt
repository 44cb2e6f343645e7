/*
 * Sends ESC/POS bytes to a thermal printer over a Bluetooth RFCOMM socket. Each public method
 * first fills the shared _buffer from one of three sources: the EscPos builder made in init, the
 * caller's bytes, or the base class's createPrintByteData. It then calls sendData, which opens a
 * new connection on every call and writes the buffer once per copy.
 */
package com.mideto.adev.printer.printer.escpos

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

/**
 * Sử dụng máy in nhiệt qua bluetooth.
 */
class BluetoothPrinter(codePage: String) : ESCPosPrinterAbstract() {

    /**
     * Sets two entries in the inherited dicSeparator map and creates the command builder with the
     * given code page, so _command exists before any method below uses it.
     */
    init {
        dicSeparator[32] = 32
        dicSeparator[48] = 65
        _codePage = codePage
        _command = EscPos(_codePage)
    }

    override fun openCashBox(bluetoothDevice: Any) {
        // Any object other than a BluetoothDevice makes this cast throw ClassCastException.
        bluetoothDevice as BluetoothDevice
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        sendData(bluetoothDevice, _buffer, 1)
    }

    override fun printBitMap(bluetoothDevice: Any, img: Bitmap, printCount: Int) {
        _command.clear()
        _command.image(img)
        _buffer = _command.printContent
        sendData(bluetoothDevice as BluetoothDevice, _buffer, printCount)
    }


    override fun print(bluetoothDevice: Any, printCount: Int, buffer: ByteArray) {
        _buffer = buffer
        sendData(bluetoothDevice as BluetoothDevice, _buffer, printCount)
    }
    override fun print(bluetoothDevice: Any,printCount: Int, isTag: Boolean) {
        super.createPrintByteData()
        sendData(bluetoothDevice as BluetoothDevice, _buffer, printCount)
    }



    private fun sendData(bluetoothDevice: BluetoothDevice, buffer: ByteArray, printCount: Int) {

        // The device must report at least one service UUID. The first one picks the RFCOMM service
        // to connect to.
        val socket: BluetoothSocket =
            bluetoothDevice.createRfcommSocketToServiceRecord(bluetoothDevice.uuids[0].uuid)
        // Closed once the copies are sent, or when connecting or writing throws.
        socket.use {
            socket.connect()
            val os = socket.outputStream
            for (i in 0 until printCount) {
                os.write(_buffer)
                os.flush()
            }
        }
    }

    fun getByteData(printCount: Int): ByteArray {
        super.createPrintByteData()
        return _buffer
    }

}
