/*
 * Drives a network ESC/POS printer over a TCP socket. Each print job builds bytes into the shared
 * _buffer with the EscPos builder made in init, which uses GB18030 unless another code page is
 * given. The bytes then go out over one SocketClient connection, which a finally block closes even
 * when connecting or sending throws. A caller names the printer either as a "host:port" string or,
 * in netPrint, as a separate ip and port.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import com.google.gson.Gson
import com.mideto.adev.printer.SocketClient
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementString
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

class ESCPOSPrinter(codePage:String = "GB18030") : ESCPosPrinterAbstract() {
    private val gson = Gson()
    /**
     * Sets two entries in the inherited dicSeparator map and creates the command builder, which
     * every print method needs.
     */
    init {
        dicSeparator[32] = 32
        dicSeparator[48] = 65
        _codePage = codePage
        _command = EscPos(_codePage)
    }

    /**
     * Mở két đựng tiền của máy in tại địa chỉ dạng ip:port.
     */
    override fun openCashBox(ip: Any) {
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        sendData(ip, _buffer, 1)
    }

    override fun printBitMap(printerName: Any, img: Bitmap, printCount: Int) {
        _command.clear()
        _command.image(img)
        _buffer = _command.printContent
        sendData(printerName, _buffer, printCount)
    }

    override fun print(printerName: Any, printCount: Int, buffer: ByteArray) {
        _buffer = buffer
        sendData(printerName, _buffer, printCount)
    }
    override fun print(printerName: Any, printCount: Int, isTag: Boolean) {
        createPrintByteData()
        sendData(printerName, _buffer, printCount)
    }

    /**
     * Sends the buffer printCount times over one connection to the printer named "host:port".
     */
    private fun sendData(printerName: Any, buffer: ByteArray, printCount: Int) {
        // For example, "printer1:9100" gives host "printer1" and port 9100. Text with no colon
        // makes address[1] throw, and a port that is not a number throws NumberFormatException.
        val address = printerName.toString().split(":")
        sendData(address[0], address[1].toInt(), buffer, printCount)
    }

    private fun sendData(ip: String, port: Int, buffer: ByteArray, printCount: Int) {
        val client = SocketClient(ip, port)
        try {
            client.initConnect()
            for (i in 0 until printCount) {
                client.sendMessage(buffer)
            }
        } finally {
            client.closeConnect()
        }
    }


    /**
     * In các phần tử in qua mạng (socket).
     * @param ip địa chỉ ip máy in.
     * @param printCount số bản in.
     * @param port cổng máy in, mặc định 9100.
     */
    fun netPrint(
        ip: String,
        printCount: Int,
        isTag: Boolean = false,
        port :Int = 9100
    )
    {
        // Clears the builder, then applies the default text settings and line height before any
        // element is encoded.
        _command.clear()
        setDefaultTextSetting()
        _command.setLineHeight(this.lineHeight.toByte())
        // Each element is handled by its ContentType. For image elements this loop only resets the
        // line height and adds no image bytes.
        printItems.forEach {
            if (it.ContentType == EnumContentType.COMMAND.value) {
                printCmd(it as PrintElementCommand, this.dataSource)
            }
            if (it.ContentType == EnumContentType.GOODS_TABLE.value) {
                // Resets the text settings so that styling left by earlier elements does not carry
                // into the goods table.
                setDefaultTextSetting()
                printGoodsTable(it as PrintElementGoodsDataTable, dataSource)
            }
            if (it.ContentType == EnumContentType.IMAGE.value) {
                _command.setLineHeight(lineHeight.toByte())
            }
            if (it.ContentType == EnumContentType.STRING.value) {
                printStringLine(it as PrintElementString, this.dataSource)
            }
        }
        // After all elements, four line feeds and a partial paper cut are added to the end of the
        // job.
        _command.newLines(4)
        _command.partialPaperCut()
        _buffer = _command.printContent
        if (_buffer.isEmpty()) return
        sendData(ip, port, _buffer, printCount)
    }



}
