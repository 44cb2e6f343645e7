/*
 * Builds TSPL command streams for three label layouts and returns them as bytes to send to a
 * printer. Each method creates its own TsplPrinter and emits the same header in order: SIZE from
 * an EnumLabelType value, GAP, DIRECTION, REFERENCE and CLS. It then adds TEXT and BARCODE lines
 * and calls finish, which appends PRINT with the copy count, encodes everything as gb2312 and
 * empties the builder. The item methods skip null fields, while printTip always emits its text
 * lines.
 */
package com.mideto.adev.printer.printer.escpos

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.PrintLabelItem
import com.mideto.adev.printer.model.enum_.EnumLabelType

class LabelPrinter {

    /**
     * Each gap value carries its own unit, so the emitted line reads GAP 2mm,0mm.
     */
    private val gapDefaultM = "2mm"
    private val gapDefaultN = "0mm"

    /**
     * 标签一般配置
     * SIZE 35 mm,22 mm
     * GAP 2 mm,0 mm
     * DIRECTION 0
     * REFERENCE 0,0
     * CLS
     * TEXT 40,20,"TSS24.BF2",0,1,1,"xxxxxxxx"
     * TEXT 40,70,"TSS24.BF2",0,1,1,"商品售价:￥xxxx"
     * BARCODE 40,100,"128",100,1,0,2,2,"xxxxxxxxxxx"
     * PRINT 2
     */
    fun printLabelNormal(item: PrintLabelItem, printCount: Int = 1, startX: Int = 40): ByteArray {

        val tsplPrinter = TsplPrinter()
        // The enum value must read "width,height"; with fewer than two comma-separated parts,
        // size[1] throws.
        val size = EnumLabelType.LABLE_NORAML.value.split(",")
        tsplPrinter.setSIZE(size[0], size[1])
        tsplPrinter.setGAP(gapDefaultM, gapDefaultN)
        tsplPrinter.setDIRECTION(0)
        tsplPrinter.setREFERENCE(0, 0)
        tsplPrinter.CLS()
        // Every field has a fixed y, so a missing name or price leaves its row blank instead of
        // moving later lines up.
        item.name?.let {
            tsplPrinter.printText(startX, 20, it)
        }
        item.sale_price?.let {
            tsplPrinter.printText(startX, 70, "商品售价:￥$it")
        }
        item.code?.let {
            tsplPrinter.printBarCode(startX, 100, 100, "128", code = it)
        }
        return tsplPrinter.finish(printCount)
    }

    /**
     * 标签一般配置
     * SIZE 80 mm,34 mm
     * GAP 2 mm,0 mm
     * DIRECTION 0
     * REFERENCE 0,0
     * CLS
     * TEXT 400,50,"TSS24.BF2",90,1,2,"湖南手工辣椒酱3Lxxxxxxxxxxxx" 商品たいとる
     * TEXT 350,50,"TSS24.BF2",90,1,2,"商品售价:￥xxxxxx" 　商品わだん
     * BARCODE 300,140,"128",100,1,90,2,2,"xxxxxxxxxxxxxxx"　商品バーコード番号とバーコード
     * TEXT 150,50,"TSS24.BF2",90,1,1,"生产日期:2020-01-02−00:00" 生産日付
     * TEXT 150,310,"TSS24.BF2",90,1,1, "保质期:1年零6个月" 　賞味期限
     * PRINT 9
     */
    fun printLabelLarge(item: PrintLabelItem, printCount: Int = 1): ByteArray {

        val tsplPrinter = TsplPrinter()
        val size = EnumLabelType.LABLE_LARGE.value.split(",")
        tsplPrinter.setSIZE(size[0], size[1])
        tsplPrinter.setGAP(gapDefaultM, gapDefaultN)
        tsplPrinter.setDIRECTION(0)
        tsplPrinter.setREFERENCE(0, 0)
        tsplPrinter.CLS()
        // Text is rotated 90 degrees, so lines stack along x from 400, moving left only for fields
        // that are present. With every field, the positions are name 400, price 350, barcode 300
        // and dates 150; without a name, they are price 400, barcode 350 and dates 200.
        var xValue = 400
        item.name?.let {
            tsplPrinter.printText(xValue, 50, it, 90, 1, 2)
            xValue -= 50
        }
        item.sale_price?.let {
            tsplPrinter.printText(xValue, 50, "商品售价:￥$it", 90, 1, 2)
            xValue -= 50
        }
        item.code?.let {
            tsplPrinter.printBarCode(xValue, 140, 100, "128", rotation = 90, code = it)
            // The barcode takes its 100-dot height plus a 50-dot margin.
            xValue -= 100
            xValue -= 50
        }
        item.commodityDate?.let {
            tsplPrinter.printText(xValue, 50, "生产日期:$it", 90)
        }
        // Both dates share one column, split by y (50 and 310), so neither moves xValue.
        item.commodityEndDate?.let {
            tsplPrinter.printText(xValue, 310, "保质期:$it", 90)
        }
        return tsplPrinter.finish(printCount)
    }

    /**
     * SIZE 80 mm, 60 mm
     * GAP 2 mm, 0 mm
     * DIRECTION 1
     * REFERENCE 0, 0
     * CLS
     * TEXT 20, 40, "TSS24.BF2", 0, 1, 1, "示例门店xxxx" 小売店名
     * TEXT 70, 80, "TSS24.BF2", 0, 1, 2, "快乐青菜" 商品たいとる
     * BARCODE 50, 220, "128", 30, 1, 0, 2, 2, "bar code" 　商品番号
     * TEXT 320, 170, "TSS24.BF2", 0, 1, 1, "原价:12.12" 　「現金」商品値段
     * TEXT 320, 200, "TSS24.BF2", 0, 1, 1, "会员价:12.12" 　「会員価」商品値段
     * TEXT 380, 230, "TSS24.BF2", 0, 2, 2, "9.99" 　　商品値段
     * TEXT 70, 150, "TSS24.BF2", 0, 1, 1, "中国,上海" 商品　出処
     * TEXT 200,150,"TSS24.BF2",0,1,1,"千克" 単位
     * TEXT 70,180,"TSS24.BF2",0,1,1,"规格名称" 規格
     * TEXT 200,180,"TSS24.BF2",0,1,1,"等级" 等級
     * PRINT 1
     */
    fun printTip(data: JsonObject, printCount: Int = 1): ByteArray {

        val tsplPrinter = TsplPrinter()
        val size = EnumLabelType.TIP_NORMAL.value.split(",")
        tsplPrinter.setSIZE(size[0], size[1])
        tsplPrinter.setGAP(gapDefaultM, gapDefaultN)
        tsplPrinter.setDIRECTION(1)
        tsplPrinter.setREFERENCE(0, 0)
        tsplPrinter.CLS()
        // These three keys are read directly, so data must hold each one as a non-null value; the
        // optional keys below go through jObjElementStrValue.
        tsplPrinter.printText(20, 40, data["store_name"].asString)
        tsplPrinter.printText(70, 80, data["name"].asString, 0, 1, 2)
        // With six positional arguments, this call matches the overload without narrow and wide,
        // so the bar widths are written as 2,2.
        tsplPrinter.printBarCode(50, 220, 30, "128", 0, data["code"].asString)

        val vip_name = jObjElementStrValue(data, "vip_name")
        val sale_price = jObjElementStrValue(data, "sale_price");
        val sale_name = jObjElementStrValue(data, "sale_name")
        val vip_price = jObjElementStrValue(data, "vip_price")

        // A non-empty vip_name gives two prices: the sale line, then the vip label, then the vip
        // price enlarged 2x2. Otherwise, sale_name "Price" and sale_price "9.99" give "Price:" at
        // 350,200 and "9.99" enlarged at 380,230.
        if (!vip_name.isNullOrEmpty()) {
            tsplPrinter.printText(320, 170, "${sale_name}:  $sale_price")
            tsplPrinter.printText(320, 200, "$vip_name:")
            tsplPrinter.printText(380, 230, vip_price, 0, 2, 2)
        } else {
            tsplPrinter.printText(350, 200, "$sale_name:")
            tsplPrinter.printText(380, 230, sale_price, 0, 2, 2)
        }

        val local = jObjElementStrValue(data, "local")
        val unit_name = jObjElementStrValue(data, "unit_name")
        val spec = jObjElementStrValue(data, "spec")
        val level = jObjElementStrValue(data, "level")

        // These lines are emitted even when a value is empty, producing TEXT with an empty string.
        tsplPrinter.printText(70, 150, local)
        tsplPrinter.printText(200, 150, unit_name)
        tsplPrinter.printText(70, 180, spec)
        tsplPrinter.printText(200, 180, level)
        return tsplPrinter.finish(printCount)
    }

    /**
     * Returns "" when the key is absent or holds JSON null, so callers can print the result
     * without null checks.
     */
    private fun jObjElementStrValue(obj: JsonObject, key: String): String {
        var value = ""
        if (obj.has(key) && !obj[key].isJsonNull) {
            value = obj[key].asString
        }
        return value
    }
}
