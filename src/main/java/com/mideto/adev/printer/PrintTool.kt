/*
 * Turns JSON print requests into printer input and sends it over the network, to a named printer,
 * over Bluetooth or over USB, or returns the bytes that would be sent. Each print path reads
 * "lineheight" (default 60) from the raw JSON and flattens the JSON with convert2DataSourceBase.
 * It then loads a JSON array of layout items from the classpath resource
 * /res/raw/<templateName>.txt and sets dataSource, printItems and lineHeight on a new printer
 * before printing. Receipts using "shopping_receipt_template" turn "groups" into rows and load
 * logo and QR images from file paths. Price tag data is converted on its own, with "code" replaced
 * by a barcode bitmap.
 */
package com.mideto.adev.printer

import android.bluetooth.BluetoothDevice
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.mideto.adev.printer.printer.escpos.BluetoothPrinter
import com.mideto.adev.printer.printer.escpos.ESCPOSPrinter
import com.mideto.adev.printer.printer.escpos.UsbPrinter
import java.util.Hashtable

class PrintTool {
   var resources: Resources? = null
   private val gson = Gson()

   @Throws(WriterException::class)
   fun convertPriceTagDataSource(jsonData: JsonObject): MutableMap<String, Any> {
      val res = mutableMapOf<String, Any>()
      for (key in jsonData.keySet()) {
         val value = jsonData.get(key)
         res[key] = value
         if ("code" == key) {
            val code = jsonData.get(key)
            // Expects "code" to be a JSON primitive; asString throws for objects and nulls.
            val codeText = code.asString

            //生成条形码图片
            val multiFormatWriter = Code128Writer()
            val hints = Hashtable<EncodeHintType, Any>()
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            val bitMatrix = multiFormatWriter.encode(codeText, BarcodeFormat.CODE_128, 90, 30, hints)
            val width = bitMatrix.width // 条形码宽/高
            val height = bitMatrix.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Fills the bitmap one pixel per matrix cell: black where the barcode bit is set,
            // white elsewhere.
            for (i in 0 until width) {
               for (j in 0 until height) {
                  bitmap.setPixel(i, j, if (bitMatrix[i, j]) Color.BLACK else Color.WHITE)
               }
            }
            res[key] = bitmap
         }
      }
      return res
   }

   /**
    * Arrays become lists of JsonObject and every other value becomes a String. Nested objects and
    * JSON nulls make asString throw, so they are not accepted.
    */
   private fun convert2DataSourceBase(jsonData: JsonObject): MutableMap<String, Any> {
      val res = mutableMapOf<String, Any>()
      if (jsonData.has("template")) {
         val template = jsonData.get("template")
         // The shopping receipt template skips the generic conversion entirely and uses the
         // row-building conversion instead.
         if (template.asString == "shopping_receipt_template") {
            return convertShoppingReceiptDataSource(jsonData)
         }
      }
      for (key in jsonData.keySet()) {
         val value = jsonData.get(key)
         if (value is JsonArray) {
            val list = mutableListOf<Any>()
            val array = value.asJsonArray
            // Each array element must be a JSON object for Gson to read it as JsonObject.
            val ls: ArrayList<JsonObject> =
               gson.fromJson<ArrayList<JsonObject>>(array, object :
                  TypeToken<ArrayList<JsonObject?>?>() {}.type
               )
            list.addAll(ls)
            res[key] = list
         } else {
            val text = jsonData.get(key)
            res[key] = text.asString
         }
      }
      return res
   }

   /**
    * Non-"groups" values become strings. "groups" must be an object whose values are
    * space-separated text lines, and it becomes a list of row objects.
    */
   private fun convertShoppingReceiptDataSource(jsonData: JsonObject): MutableMap<String, Any> {
      val res = mutableMapOf<String, Any>()
      for (key in jsonData.keySet()) {
         val value = jsonData.get(key)
         if ("groups" == key) {
            val list = mutableListOf<Any>()

            // "l_0" holds the column names separated by spaces,
            // every other line holds the space separated values of one row
            val obj = gson.fromJson(value.toString(), JsonObject::class.java)
            // Gson's JsonObject keeps insertion order, so "l_0" must come first in "groups". A row
            // read before it sees an empty keyList and becomes an empty object.
            val keys = obj.keySet()
            var keyList = listOf<String>()
            for (k in keys) {
               val v = obj.get(k)
               // Splitting on single spaces and dropping empty pieces makes runs of spaces act as
               // one separator: "tea   2" gives [tea, 2]. No value can contain a space.
               val values: List<String> = v.asString.split(" ").filter { it.isNotEmpty() }

               // Blank lines are skipped, so they add no empty row and no columns.
               if (values.isEmpty()) continue

               if ("l_0" == k) {
                  values.withIndex().forEach { (_, columnName) ->
                     if (columnName.isNotBlank() && columnName.isNotEmpty()) {
                        keyList += columnName
                     }
                  }
               } else {
                  val item = JsonObject()
                  // Each row needs at least as many values as there are column names, or values[i]
                  // throws. Extra values are dropped: with columns "name qty" and row "tea 2 x",
                  // the result is {name: tea, qty: 2}.
                  keyList.withIndex().forEach { (i, columnName) ->
                     item.addProperty(columnName, values[i])
                  }
                  list.add(item)

               }
            }
            res[key] = list
         } else {
            res[key] = value.asString
         }
      }

      // A non-empty "logo" value is read as a file path and replaced by the decoded Bitmap. An
      // empty value removes the key, so the template sees no logo.
      if (res.containsKey("logo")) {
         val path = res["logo"].toString()
         if (path.isNotEmpty()) {
            val logo = BitmapFactory.decodeFile(path)
            res["logo"] = logo
         } else {
            res.remove("logo")
         }
      }

      // "qrcode" follows the same rule as "logo": a path is decoded to an image, and an empty
      // value drops the key.
      if (res.containsKey("qrcode")) {
         val path = res["qrcode"].toString()
         if (path.isNotEmpty()) {
            val qrcode = BitmapFactory.decodeFile(path)
            res["qrcode"] = qrcode
         } else {
            res.remove("qrcode")
         }
      }
      return res
   }

   /**
    * A call with exactly three arguments binds here rather than to the overload with a default
    * count.
    */
   fun printCommonReceiptESCPOS(dataSource: JsonObject, templateName: String, printerName: String) {
      // Prints one copy
      printCommonReceiptESCPOS(dataSource, templateName, printerName, 1)
   }

   fun printCommonReceiptESCPOS(dataSource: JsonObject, templateName: String, printerName: String, printCount: Int = 1) {
      // Connection settings are read from the raw JSON before conversion. A missing or null "ip"
      // means printing by printerName, "port" defaults to 9100 and "lineheight" to 60.
      val ipElement: JsonElement? = dataSource.get("ip")
      val portElement: JsonElement? = dataSource.get("port")
      val lineheightElement: JsonElement? = dataSource.get("lineheight")
      val ip = if (ipElement != null && !ipElement.isJsonNull) ipElement.asString else ""
      val port = if (portElement != null && !portElement.isJsonNull) portElement.asString else "9100"
      val lineheight = if (lineheightElement != null && !lineheightElement.isJsonNull) lineheightElement.asString else "60"

      // Shadows the parameter, so from here on dataSource is the converted map, not the JSON.
      val dataSource = convert2DataSourceBase(dataSource)
      // getResource gives null for an unknown templateName, and readBytes then throws.
      val url = PrintTool::class.java.getResource("/res/raw/$templateName.txt")
      val itemArray = url.readBytes().toString(Charsets.UTF_8)
      // The template text must be a JSON array of objects; each becomes one print item through
      // convert2PrintItem.
      val items: List<JsonObject> =
         gson.fromJson(itemArray, Array<JsonObject>::class.java).asList()

      val printer = ESCPOSPrinter()
      printer.dataSource = dataSource
      printer.printItems = PrinterAbstract.convert2PrintItem(items)
      // "lineheight", and "port" below, must parse as Int, or toInt throws NumberFormatException.
      printer.lineHeight = lineheight.toInt()
      // Any non-empty ip switches to network printing and ignores printerName.
      if (ip.isEmpty()) {
         printer.print(printerName, printCount)
      } else {
         printer.netPrint(ip, printCount, port = port.toInt())
      }
   }

   /**
    * Same conversion and template loading as the network overload, but with no ip or port
    * handling; the data goes to the given Bluetooth device.
    */
   fun printCommonReceiptESCPOS(dataSource: JsonObject, templateName: String, device: BluetoothDevice, printCount: Int = 1) {
      val lineheightElement: JsonElement? = dataSource.get("lineheight")
      val lineheight = if (lineheightElement != null && !lineheightElement.isJsonNull) lineheightElement.asString else "60"

      val dataSource = convert2DataSourceBase(dataSource)
      val url = PrintTool::class.java.getResource("/res/raw/$templateName.txt")
      val itemArray = url.readBytes().toString(Charsets.UTF_8)
      val items: List<JsonObject> =
         gson.fromJson(itemArray, Array<JsonObject>::class.java).asList()

      // Passes the charset name "GB18030", as the USB and byte-data paths also do.
      val printer = BluetoothPrinter("GB18030")
      printer.dataSource = dataSource
      printer.printItems = PrinterAbstract.convert2PrintItem(items)
      printer.lineHeight = lineheight.toInt()
      printer.print(device, printCount)
   }

   /**
    * The endpoint is given to the printer's constructor, while the open connection is passed to
    * print.
    */
   fun printCommonReceiptESCPOS(dataSource: JsonObject, templateName: String, device: UsbDeviceConnection, usbEndpoint: UsbEndpoint, printCount: Int = 1) {
      val lineheightElement: JsonElement? = dataSource.get("lineheight")
      val lineheight = if (lineheightElement != null && !lineheightElement.isJsonNull) lineheightElement.asString else "60"

      val dataSource = convert2DataSourceBase(dataSource)
      val url = PrintTool::class.java.getResource("/res/raw/$templateName.txt")
      val itemArray = url.readBytes().toString(Charsets.UTF_8)
      val items: List<JsonObject> =
         gson.fromJson(itemArray, Array<JsonObject>::class.java).asList()

      val printer = UsbPrinter("GB18030", usbEndpoint)
      printer.dataSource = dataSource
      printer.printItems = PrinterAbstract.convert2PrintItem(items)
      printer.lineHeight = lineheight.toInt()
      printer.print(device, printCount)
   }

   /**
    * Each overload builds a fresh printer of the matching transport and opens the drawer through
    * it; nothing is kept between calls.
    */
   fun openCashBox(ipAddress: String) {
      ESCPOSPrinter().openCashBox(ipAddress)
   }

   fun openCashBox(device: BluetoothDevice) {
      BluetoothPrinter("GB18030").openCashBox(device)
   }

   fun openCashBox(usbDevice: UsbDeviceConnection, usbEndpoint: UsbEndpoint) {
      UsbPrinter("GB18030", usbEndpoint).openCashBox(usbDevice)
   }

   /**
    * Builds the same job as the Bluetooth path but sends nothing. It returns the bytes for
    * printCount copies, so the caller can send them over any channel.
    */
   fun getReceiptESCPOSByteData(dataSource: JsonObject, templateName: String, printCount: Int = 1): ByteArray {
      val lineheightElement: JsonElement? = dataSource.get("lineheight")
      val lineheight = if (lineheightElement != null && !lineheightElement.isJsonNull) lineheightElement.asString else "60"

      val dataSource = convert2DataSourceBase(dataSource)
      val url = PrintTool::class.java.getResource("/res/raw/$templateName.txt")
      val itemArray = url.readBytes().toString(Charsets.UTF_8)
      val items: List<JsonObject> =
         gson.fromJson(itemArray, Array<JsonObject>::class.java).asList()

      val printer = BluetoothPrinter("GB18030")
      printer.dataSource = dataSource
      printer.printItems = PrinterAbstract.convert2PrintItem(items)
      printer.lineHeight = lineheight.toInt()
      return printer.getByteData(printCount)
   }
}
