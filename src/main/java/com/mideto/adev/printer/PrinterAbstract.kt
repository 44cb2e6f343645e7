/*
 * Holds an ordered list of print elements and a line height for concrete printers, which implement
 * the print, bitmap and byte-building methods. The companion turns JSON element descriptions into
 * typed elements: convert2PrintItem reads each object's "contenttype", passes it to one converter
 * per kind, and returns the results sorted by Index. Converters read required keys with Gson
 * accessors, so a missing key stops the whole conversion with an exception instead of skipping the
 * element.
 */
package com.mideto.adev.printer

import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementAbstract
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementImage
import com.mideto.adev.printer.model.printelment.PrintElementString

abstract class PrinterAbstract {

    var lineHeight: Int = 30

    /**
     * Element list that subclasses read when building output; convert2PrintItem produces lists in
     * this shape.
     */
    var printItems = ArrayList<PrintElementAbstract>()

    abstract fun print(printerName: Any, printCount: Int, isTag: Boolean = false)

    abstract fun print(printerName: Any, printCount: Int, buffer: ByteArray)

    abstract fun printBitMap(printerName: Any, img: Bitmap, printCount: Int = 1)

    abstract fun createPrintByteData()

    // 默认数据源
    var dataSource: Map<String, Any> = emptyMap()

    companion object {
        private val gson = Gson()

        fun convert2PrintItem(data: List<JsonObject>): ArrayList<PrintElementAbstract> {
            val list = ArrayList<PrintElementAbstract>()
            // Objects whose contenttype matches none of the four kinds are dropped without error.
            data.onEach {
                val type = it["contenttype"].asInt
                if (type == EnumContentType.STRING.value) {
                    list.add(convertString(it))
                }
                else if (type == EnumContentType.IMAGE.value) {
                    list.add(convertImg(it))
                }
                else if (type == EnumContentType.COMMAND.value) {
                    list.add(convertCmd(it))
                } else if (type == EnumContentType.GOODS_TABLE.value) {
                    list.add(convertGoodsTable(it))
                }
            }

            if (list.size > 1)
                // sortBy is stable, so elements that share an Index keep their input order.
                list.sortBy { item -> item.Index }
            return list
        }

        private fun convertString(item: JsonObject): PrintElementAbstract {
            val index = item["index"].asInt
            val textalign = item["textalign"].asInt
            val contentfont = item["contentfont"].asString
            val datamember = item["datamember"].asString
            val content = item["content"].asString
            val format = item["format"].asString
            val defaultContent = item["defaultcontent"].asString

            val elment = PrintElementString(index,
                content,
                contentfont,
                EnumTextAlign.values().first { item -> item.value == textalign },
                true)
            elment.DataMember = datamember
            elment.Format = format
            // wordwarp is optional: when absent or JSON null, the element keeps its own WordWrap
            // default.
            if (item.has("wordwarp") && !item["wordwarp"].isJsonNull) {
                elment.WordWrap = item["wordwarp"].asBoolean
            }
            return elment
        }

        private fun convertImg(item: JsonObject) : PrintElementAbstract {
            // Gson fills whatever fields match by name; DataMember and Index are then set
            // explicitly from the lowercase keys.
            val elment = gson.fromJson(item.toString(), PrintElementImage::class.java)
            elment.DataMember = item["datamember"].asString
            elment.Index = item["index"].asInt
            return elment
        }

        private fun convertCmd(item: JsonObject): PrintElementAbstract {
            val elment = gson.fromJson(item.toString(), PrintElementCommand::class.java)
            elment.ContentType = item["contenttype"].asInt
            elment.Content = item["content"].asInt
            elment.Index = item["index"].asInt
            return elment
        }

        private fun convertGoodsTable(item: JsonObject): PrintElementAbstract {
            val index = item["index"].asInt
            val headTextAlign = item["headtextalign"].asInt
            val bodyTextAlign = item["bodytextalign"].asInt
            val printHead = item["printhead"].asBoolean
            val printSeparatorLine = item["printseparatorline"].asBoolean
            // Literal double quotes are stripped from font strings, e.g. "\"Arial\"" becomes
            // "Arial".
            val headFont = item["headfont"].asString.replace("\"", "")
            val bodyFont = item["bodyfont"].asString.replace("\"", "")
            val dataMember = item["datamember"].asString
            // config holds a JSON array encoded as a string, so it needs a second parse before
            // each entry is taken as an object.
            val config = gson.fromJson(item["config"].asString, JsonArray::class.java)
            val configList = ArrayList(config.map { jsonElement -> jsonElement.asJsonObject })

            // Constructor arguments are placeholders; the fonts, alignments and header flags are
            // overwritten from the JSON just below.
            val elment = PrintElementGoodsDataTable(
                index,
                ArrayList<JsonObject>(),
                configList,
                false,
                null,
                EnumTextAlign.CENTER,
                null,
                EnumTextAlign.LEFT
            )
            elment.DataMember = dataMember
            elment.headFont = headFont
            elment.bodyFont = bodyFont
            elment.headTextAlign = convertInt2EnumTextAlign(headTextAlign)
            elment.bodyTextAlign = convertInt2EnumTextAlign(bodyTextAlign)
            elment.printHead = printHead
            elment.printSeparatorLine = printSeparatorLine
            return elment
        }

        private fun convertInt2EnumTextAlign(value: Int): EnumTextAlign {
            // Any value with no matching enum falls back to LEFT instead of throwing.
            return EnumTextAlign.values().find { item -> item.value == value } ?: EnumTextAlign.LEFT
        }
    }
}
