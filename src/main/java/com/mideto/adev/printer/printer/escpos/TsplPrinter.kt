package com.mideto.adev.printer.printer.escpos

import java.nio.charset.Charset

/**
 * Collects CRLF-terminated TSPL lines in call order until finish or clear.
 */
class TsplPrinter {
    var cmdList: List<String> = mutableListOf()

    /**
     * PRINT [printCount]
     */
    fun finish(printCount: Int = 1): ByteArray {
        // GB2312 covers the Chinese label text. Characters it cannot map are replaced during
        // encoding, not rejected.
        val charset: Charset = Charset.forName("gb2312")
        val end = "PRINT $printCount\r\n"
        // PRINT must be the last line, after all drawing commands.
        cmdList = cmdList + end
        var data = byteArrayOf()
        cmdList.forEach {
            val bytes = it.toByteArray(charset)
            data += bytes
        }
        // Empties the list so this instance can start a new label. The next label must send SIZE,
        // GAP and CLS again.
        clear()
        return data
    }

    fun clear() {
        cmdList = mutableListOf()
    }

    /**
     * 标签尺寸
     * SIZE [width] mm,[height] mm
     * x方向点数 = 宽度mm * 8
     * y方向点数 = 高度mm * 8
     */
    fun setSIZE(width: String, height: String) {
        // At 8 dots per mm, 80 mm gives 640 dots, so x 400 on the large label falls inside.
        val c = "SIZE $width,$height\r\n"
        cmdList = cmdList + c
    }

    /**
     * 打印方向
     * 角度 0(0°) 或 1(180°)
     */
    fun setDIRECTION(v: Int) {
        val c = "DIRECTION $v\r\n"
        cmdList = cmdList + c
    }

    /**
     * 标签之间的间隔
     */
    fun setGAP(m: String, n: String) {
        val c = "GAP $m,$n\r\n"
        cmdList = cmdList + c
    }

    /**
     * 打印浓度
     * 默认8
     * 0-15, 0 为最浅, 15 为最深
     */
    fun setDENSITY(density: Int = 8) {
        val c = "DENSITY $density\r\n"
        cmdList = cmdList + c
    }

    /**
     * 设置参照原点坐标
     * 默认 0,0
     */
    fun setREFERENCE(x: Int = 0, y: Int = 0) {
        val c = "REFERENCE $x,$y\r\n"
        cmdList = cmdList + c
    }

    /**
     * 清空打印缓冲区
     */
    fun CLS() {
        val c = "CLS\r\n"
        cmdList = cmdList + c
    }

    /**
     * The font is always TSS24.BF2. The multipliers scale each glyph, so 1,2 doubles only the
     * height.
     */
    fun printText(x: Int, y: Int, text: String, rotation: Int = 0, xMultiplication: Int = 1, yMultiplication: Int = 1) {
        // A double quote inside the text is written as TSPL's \["] so that it does not end the string.
        val c =
            "TEXT $x,$y,\"TSS24.BF2\",$rotation,$xMultiplication,${yMultiplication},\"${text.replace("\"", "\\[\"]")}\"\r\n"
        cmdList = cmdList + c
    }

    /**
     * int x, int y, int barcodeHeight, String codeType, int rotation, String code
     *
     * @param x 标签上条码左上角的 x 坐标
     * @param y 标签上条码左上角的 y 坐标
     * @param height 条码高度
     * @param codeType 条码种类\可选择"39"/"128" type
     * @param rotation 打印旋转角度 可选择 0/90/180/270 rotation
     * @param code 条码内容
     */
    fun printBarCode(x: Int, y: Int, height: Int, codeType: String, rotation: Int = 0, code: String) {
        // Human-readable text is on (1), and both narrow and wide bars are fixed at 2.
        val c =
            "BARCODE $x,$y,\"$codeType\",$height,1,$rotation,2,2,\"$code\"\r\n"
        cmdList = cmdList + c
    }

    /**
     * 打印一维码
     * @param x 标签上条码左上角的 x 坐标
     * @param y 标签上条码左上角的 y 坐标
     * @param height 条码高度
     * @param codeType type
     * @param rotation 打印旋转角度 可选择 0/90/180/270
     * @param narrow type
     * @param wide type
     * @param code 条码内容
     */
    fun printBarCode(x: Int, y: Int, height: Int, codeType: String, rotation: Int = 0, narrow: Int = 0, wide: Int = 0, code: String) {
        // Calls that pass neither narrow nor wide resolve to the overload above, so these 0
        // defaults take effect only when just one of them is given.
        val c =
            "BARCODE $x,$y,\"$codeType\",$height,1,$rotation,$narrow,$wide,\"$code\"\r\n"
        cmdList = cmdList + c
    }

}
