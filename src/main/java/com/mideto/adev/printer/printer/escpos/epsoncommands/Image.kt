/*
 * Converts an Android Bitmap into ESC/POS bit-image bytes made of 24-dot bands using the ESC *
 * command. Print delegates to printPic. printPic2, draw2PxPoint and draw2PxPoint_temp are
 * alternative encoders that share px2Byte, which turns each pixel into 1 for a printed dot or 0
 * for blank. Every encoder first sends ESC 3 0. Then, for each band, it sends the ESC * header
 * with the width split into low and high bytes, the column data and a line feed. GetBitmapData
 * separately scales an image and binarises it into one byte per pixel.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IImage

class Image : IImage {
    override fun Print(image: Bitmap): ByteArray {
        val bytesDraw = printPic(image)
        return bytesDraw.toByteArray()
    }

    fun printPic(bmp: Bitmap): List<Byte> {
        // ESC 3 0 sets line spacing to zero dots, so each 24-dot band lands directly under the
        // previous one with no gap.
        var start = byteArrayOf(27, 51, 0)
        val destList = ArrayList<Byte>()
        destList.addAll(start.toList())
        start = byteArrayOf(27, 51, 0)
        destList.addAll(start.toList())
        // start is reused as the three-byte buffer for one 24-dot column. It must be zeroed before
        // each column because bits are added into it rather than assigned.
        start = byteArrayOf(0, 0, 0)

        // ESC * with m = 33 selects 24-dot double density, and nL, nH give the column count, e.g.
        // width 384 gives 128 and 1.
        val bmpSrc = byteArrayOf(
            0x1B, 0x2A, 33, (bmp.getWidth() % 256).toByte(), (bmp.getWidth() / 256).toByte()
        )

        // Band count is height / 24 + 1, e.g. height 50 gives 3 bands, and rows past the bottom
        // edge are skipped so their bits stay 0.
        val diff = bmp.getHeight() / 24 + 1


        for (i in 0..<diff) {
            destList.addAll(bmpSrc.toList())

            val width: Int = bmp.getWidth()
            for (ix in 0..<width) {
                for (j in 0..23) {
                    val pixelY: Int = i * 24 + j
                    if (pixelY >= bmp.getHeight()) {
                        continue
                    }
                    // Only the red channel is tested, so a pixel prints only when its red is
                    // exactly 0. Row j sets bit 7 - j % 8 of byte j / 8, which puts the top row of
                    // each group in the most significant bit.
                    if (Color.red(bmp.getPixel(ix, pixelY)) == 0) {
                        start[j / 8] = (start[j / 8] + (128 shr (j % 8))).toByte()
                    }
                }
                destList.addAll(start.toList())

                start = byteArrayOf(0, 0, 0)
            }
            destList.add('\n'.code.toByte())
        }
        destList.add('\n'.code.toByte())
        return destList
    }

    /**
     * Uses 12-row bands at single density (m = 32) and writes each row's bit twice, so 12 source
     * rows fill 24 dots and the image prints twice as tall. n truncates, so the rows below the
     * last full 12-row band are not sent.
     */
    fun printPic2(bmp: Bitmap): List<Byte> {
        val destList = ArrayList<Byte>()
        destList.add(0x1B.toByte())
        destList.add(0x33.toByte())
        destList.add(0.toByte())

        val n = (bmp.getHeight() / 12.toFloat()).toInt()
        for (i in 0..<n) {
            destList.add(0x1B.toByte())
            destList.add(0x2A.toByte())
            destList.add(32.toByte())
            destList.add((bmp.getWidth() % 256).toByte())
            destList.add((bmp.getWidth() / 256).toByte())
            val width: Int = bmp.getWidth()
            for (ih in 0..<width) {
                for (j in 0..2) {
                    val sb = StringBuilder()
                    for (k in 0..3) {
                        val b = px2Byte(ih, i * 12 + j * 4 + k, bmp).toInt()
                        sb.append(b).append(b)
                    }
                    // Four doubled bits form an 8-digit binary string, e.g. pixels 1,0,1,1 give
                    // 11001111 = 207, which becomes -49 as a signed byte.
                    var a: Int = sb.toString().toInt(2)
                    if (a > 127) {
                        a -= 256
                    }
                    destList.add(a.toByte())
                }
            }
            destList.add('\n'.code.toByte())
        }
        return destList
    }

    /**
     * Writes into a preallocated array of width * height / 8 plus 1000 spare bytes and returns the
     * whole array, so the bytes after the last line feed stay 0.
     */
    fun draw2PxPoint(bmp: Bitmap): ByteArray {
        val data = ByteArray(bmp.getWidth() * bmp.getHeight() / 8 + 1000)
        var k = 0

        data[k++] = 0x1B
        data[k++] = 0x33
        data[k++] = 0x00

// 设置行距为0的指令
        val n = Math.ceil((bmp.getHeight() / 24.0f).toDouble()).toInt()

        // n is rounded up, e.g. height 50 gives 3 bands, and px2Byte returns 0 for rows below the
        // image.
        for (i in 0..<n) {
            data[k++] = 0x1B
            data[k++] = 0x2A
            data[k++] = 33
            data[k++] = (bmp.getWidth() % 256).toByte() // nL
            data[k++] = (bmp.getWidth() / 256).toByte() // nH

            val width: Int = bmp.getWidth()
            for (ih in 0..<width) {
                for (j in 0..2) {
                    var k2 = 0
                    while (k2 < 8) {
                        val b = px2Byte(ih, i * 24 + j * 8 + k2, bmp)
                        // Doubling the byte and then adding the new bit shifts it in from the
                        // right, so after 8 rows the first row sits in the high bit. The byte
                        // starts at 0 because the array is fresh.
                        data[k] = (data[k] + data[k] + b).toByte() //对y轴像素值压缩操作
                        k2++
                    }
                    k++
                }
            }
            data[k++] = 10 //换行
        }
        return data
    }


    /**
     * Sends each pixel row as its own ESC * band, with one byte per column that holds only that
     * pixel's bit in its low bit. The buffer is sized at one byte per pixel plus 1000.
     */
    fun draw2PxPoint_temp(bmp: Bitmap): ByteArray {
        val data = ByteArray(bmp.getWidth() * bmp.getHeight() + 1000)
        var k = 0

        data[k++] = 0x1B
        data[k++] = 0x33
        data[k++] = 0x00

// 设置行距为0的指令


        for (i in 0..<bmp.getHeight()) {
            data[k++] = 0x1B
            data[k++] = 0x2A
            data[k++] = 33
            data[k++] = (bmp.getWidth() % 256).toByte() // nL
            data[k++] = (bmp.getWidth() / 256).toByte() // nH

            val width: Int = bmp.getWidth()
            for (ih in 0..<width) {
                val b = px2Byte(ih, i, bmp)
                data[k] = (data[k] + data[k] + b).toByte() //对y轴像素值压缩操作
                k++
            }
            data[k++] = 10 //换行
        }
        return data
    }

    /**
     * Returns 1 when a pixel should print (gray below 128). It returns 0 for a light pixel and for
     * any x or y at or past the right or bottom edge.
     */
    fun px2Byte(x: Int, y: Int, bit: Bitmap): Byte {
        val nResult: Int
        if ((x < bit.getWidth()) && (y < bit.getHeight())) {
            val pixel: Int = bit.getPixel(x, y)
            val r = (pixel and 0xff0000) shr 16 //取RGB值转换为灰度
            val g = (pixel and 0xff00) shr 8
            val b = pixel and 0xff
            val gray: Int = RGB2Gray(r, g, b)
            if (gray < 128) {
                nResult = 1
            } else {
                nResult = 0
            }
        } else {
            nResult = 0
        }
        return nResult.toByte()
    }

    private fun RGB2Gray(r: Int, g: Int, b: Int): Int {
        // Weighted luma sum truncated to an int, e.g. pure red (255, 0, 0) gives 76, which px2Byte
        // treats as dark.
        return (0.29900 * r + 0.58700 * g + 0.11400 * b).toInt()
    }



    companion object {
        /**
         * Scales the image to at most 348 pixels wide and never enlarges it, e.g. 696 x 400
         * becomes 348 x 200. It then stores 1 in Pict for gray below 127 and 0 otherwise, and
         * fully transparent pixels count as white.
         */
        @JvmStatic
        fun GetBitmapData(bmp: Bitmap) {
            val nAdjustedWidth = 348 //逻辑宽度，稍小于58

            var dScale =
                (nAdjustedWidth.toDouble() / bmp.getWidth().toDouble())
            if (dScale > 1) {
                dScale = 1.0
            }


            val nAdjustedHeight:Int = (dScale * bmp.getHeight()).toInt()

            val nAdjustedWidth1:Int = (dScale * bmp.getWidth()).toInt()
            val nBinaryImageWidth = 348
            val nBinaryImageHeight = nAdjustedHeight
            val Pict = ByteArray(nBinaryImageWidth * nBinaryImageHeight)
            var nGray: Int


            val m = Matrix()
            m.postScale(dScale.toFloat(), dScale.toFloat()) //长和宽放大缩小的比例
            val resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true)


            // nDestX starts at -1 and is pre-incremented, so pixels are packed row after row at
            // the scaled width. When that width is under 348, the tail of Pict stays 0.
            var nDestX = -1
            for (y in 0..<nAdjustedHeight) {
                for (x in 0..<nAdjustedWidth1) {
                    val pixelColor: Int = resizeBmp.getPixel(x, y)

                    var R = Color.red(pixelColor)
                    var G = Color.green(pixelColor)
                    var B = Color.blue(pixelColor)
                    // Transparent pixels count as white
                    if (Color.alpha(pixelColor) < 1) {
                        R = 0xFF
                        G = 0xFF
                        B = 0xFF
                    }
                    nGray = (0.3 * R + 0.59 * G + 0.11 * B).toInt()


                    Pict[++nDestX] = (if (nGray < 127) 1 else 0).toByte()
                }
            }
        }
    }
}
