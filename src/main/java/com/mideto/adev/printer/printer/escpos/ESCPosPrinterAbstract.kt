/*
 * Turns an ordered list of print elements plus a data map into one ESC/POS byte buffer for a
 * receipt. createPrintByteData clears the shared EscPos builder, walks printItems in order and
 * sends each item by content type to the string, command or goods-table printer, then feeds lines,
 * cuts the paper and copies the builder's content into _buffer. Alignment, bold and width are
 * builder state that carries over, so each element resets it with setDefaultTextSetting before
 * applying its own style. Subclasses must assign _command before building.
 */
package com.mideto.adev.printer.printer.escpos

import com.google.gson.JsonObject
import com.mideto.adev.printer.PrinterAbstract
import com.mideto.adev.printer.model.Font
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumPrintCommand
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementString
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos
import java.nio.charset.Charset

abstract class ESCPosPrinterAbstract : PrinterAbstract() {

    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    protected lateinit var _command: EscPos
    protected var _buffer: ByteArray = ByteArray(0)
    protected var _codePage: String = "GB18030"
    /**
     * Maps a paper column count to a separator length; printCmd and printGoodsTable read it with
     * !!, so a missing key for the current cols throws NullPointerException.
     */
    protected var dicSeparator = hashMapOf<Int, Int>()

    abstract fun openCashBox(printerName: Any)

    override fun createPrintByteData() {
        _command.clear()
        setDefaultTextSetting()
        _command.setLineHeight(lineHeight.toByte())

        // Items print in list order, and an item whose content type matches none of the branches
        // adds nothing.
        printItems.forEach { item ->
            //print command
            if (item.ContentType == EnumContentType.COMMAND.value) {
                printCmd((item as PrintElementCommand), dataSource)
            }

            //print goods
            if (item.ContentType == EnumContentType.GOODS_TABLE.value) {
                setDefaultTextSetting()

                printGoodsTable((item as PrintElementGoodsDataTable), dataSource)
            }

            //print image
            if (item.ContentType == EnumContentType.IMAGE.value) {
                _command.setLineHeight(super.lineHeight.toByte())
            }

            //print string
            if (item.ContentType == EnumContentType.STRING.value) {
                printStringLine((item as PrintElementString), dataSource)
            }
        }

        //end
        _command.newLines(4)
        // The cut follows four blank lines, and _buffer holds the result only after this whole
        // pass completes.
        _command.partialPaperCut()
        _buffer = _command.printContent
    }

    protected fun printStringLine(item: PrintElementString, dataSource: Map<String, Any?>) {
        setDefaultTextSetting()
        // An element with no data member prints its own content.
        if (item.Content != null && (item.DataMember.isEmpty() || dataSource.containsKey(item.DataMember))) {
            // The "{0}" placeholder becomes %s; for example, Format "Total: {0}" with a dataSource
            // value of 12.5 gives "Total: 12.5". A data member that is present but maps to null
            // formats as "null".
            val content = java.lang.String.format(
                item.Format.replace("{0}", "%s"),
                "${if (item.DataMember.isEmpty()) item.Content else dataSource[item.DataMember]}"
            )

            // Throws NoSuchElementException when TextAlign matches no EnumTextAlign value.
            val align = EnumTextAlign.values().first { it.value == item.TextAlign }
            setAlign(align)

            item.ContentFont?.let { setFont(Font.createInstance(it)) }

            // Commas are never printed: each comma-separated piece is appended on its own and
            // empty pieces are dropped, so "a,,b" appends "a" and then "b".
            for (data: String in content.split(',')) {
                if (data.isNotEmpty()) {
                    _command.append(data)
                }
            }
        }
    }

    protected fun printCmd(item: PrintElementCommand, dataSource: Map<String, Any?>) {
        // "cols" must be stored as a String here, while printGoodsTable accepts any value through
        // toString.
        val cols = Integer.parseInt(dataSource["cols"] as String)
        val cmd = item.Content as Int

        if (cmd == EnumPrintCommand.ADD_SEPARATOR_LINE.value) {
            _command.append(_command.separator(dicSeparator[cols]!!))
        } else if (cmd == EnumPrintCommand.ADD_EMPTY_LINE.value) {
            _command.newLine()
        }
    }

    /**
     * Width is measured in GB2312 bytes, so each CJK character counts as two columns. For example,
     * "Tea" padded to 6 gets three spaces. Content at or over the width is returned unchanged.
     */
    protected fun rigthPadContent(content: String?, columnWidth: Int): String? {
        val length = content?.toByteArray(Charset.forName("GB2312"))?.size ?: 0
        if (columnWidth <= length) {
            return content
        }
        val ret = StringBuilder(columnWidth)
        ret.append(content)
        for (i in 1..(columnWidth - length)) ret.append(' ')
        return ret.toString()
    }

    protected fun printGoodsTable(item: PrintElementGoodsDataTable, dataSource: Map<String, Any?>) {
        val cols = Integer.parseInt(dataSource["cols"].toString())
        // Throws when cols is not a known paper size; width then equals cols.
        val receiptPaper = EnumReceiptPaperSize.values().first { it.value == cols }
        val width = receiptPaper.value
        val structCell = item.dataStruct

        // Returns before anything is appended when the table's data member is absent.
        if (!dataSource.containsKey(item.DataMember)) return
        val list = dataSource[item.DataMember] as ArrayList<JsonObject>

        //print cell head
        if (item.printHead) {
            val arr = ArrayList<String>()
            for (cell: JsonObject in structCell) {
                val isPrint = cell["col_isPrint"].asBoolean
                val singleLine = cell["col_singleLine"].asBoolean
                if (isPrint && !singleLine) {
                    // col_width is a share of 110 units, computed with integer division; for
                    // example, 55 on 48-column paper gives 55*48/110 = 24.
                    val columnWidth = cell["col_width"].asInt * width / 110
                    val c = cell["col_head"].asString
                    val content = rigthPadContent(c, columnWidth)
                    if (content != null) arr.add(content)
                }
            }
            // Padded header cells are joined with tabs into one line.
            val line = java.lang.String.join("\t", arr)
            _command.append(line)
            if (item.printSeparatorLine) {
                _command.append(_command.separator(dicSeparator[width]!!, '-'))
            }
        }

        //print info
        setFont(Font.createInstance(item.bodyFont!!))
        // The body font is set once for all rows; a null bodyFont throws before any row prints.
        for (obj: JsonObject in list) {
            val arr = ArrayList<String>()
            for (cell: JsonObject in structCell) {
                val singleLine = cell["col_singleLine"].asBoolean
                val dataMember = cell["col_dataMember"].asString
                if (obj.has(dataMember)) {
                    val txt = obj[dataMember].asString
                    // Empty values are skipped entirely, and single-line cells are appended at
                    // once, so they print ahead of the row's joined padded columns.
                    if (txt.isEmpty()) continue
                    if (singleLine) {
                        if (txt.isNotEmpty()) {
                            _command.append(txt)
                        }
                    } else {
                        val columnWidth = cell["col_width"].asInt * width / 110
                        val content = rigthPadContent(obj[dataMember].asString, columnWidth)
                        if (content != null) arr.add(content)
                    }
                }
            }
            val line = java.lang.String.join("\t", arr)
            _command.append(line)
        }
    }

    /**
     * Resets only alignment, bold and width; line height is left as it is.
     */
    protected fun setDefaultTextSetting() {
        _command.alignLeft()
        _command.boldMode(EnumPrinterModeState.OFF)
        _command.normalWidth()
    }

    private fun setAlign(align: EnumTextAlign) {
        // The else branch keeps whatever alignment is current, which is left after a reset.
        when (align) {
            EnumTextAlign.LEFT -> _command.alignLeft()
            EnumTextAlign.CENTER -> _command.alignCenter()
            EnumTextAlign.RIGHT -> _command.alignRight()
            else -> {}
        }
    }

    /**
     * Bold is only switched on here and relies on an earlier reset to turn it off. Size 20 and
     * above uses doubleWidth3, 12 to 19 uses doubleWidth2, so size 14 gives doubleWidth2.
     */
    private fun setFont(font: Font) {
        if (font.Bold) {
            _command.boldMode(EnumPrinterModeState.ON)
        }

        if (font.Size >= 20) {
            _command.doubleWidth3()
        } else if (font.Size >= 12) {
            _command.doubleWidth2()
        } else {
            _command.normalWidth()
        }
    }
}
