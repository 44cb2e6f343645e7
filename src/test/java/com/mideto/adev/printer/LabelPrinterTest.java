/*
 * Checks the label printer commands LabelPrinter builds, decoded as GB2312, for the normal, large
 * and tip labels. HEAD is the shared preamble with the DIRECTION value filled in. line builds one
 * TEXT command in the TSS24.BF2 font from a position, a rotation and the x and y scales.
 */
package com.mideto.adev.printer;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mideto.adev.printer.model.PrintLabelItem;
import com.mideto.adev.printer.printer.escpos.LabelPrinter;

import java.nio.charset.Charset;

import org.junit.Test;

public class LabelPrinterTest {
    private static final String HEAD = "GAP 2mm,0mm\r\nDIRECTION %d\r\nREFERENCE 0,0\r\nCLS\r\n";

    private static String text(byte[] tspl) {
        return new String(tspl, Charset.forName("GB2312"));
    }

    private static String line(int x, int y, int rotation, int xScale, int yScale, String text) {
        return "TEXT " + x + "," + y + ",\"TSS24.BF2\"," + rotation + "," + xScale + "," + yScale + ",\"" + text + "\"\r\n";
    }

    @Test
    public void normalAndLargeLabels() {
        PrintLabelItem item = new PrintLabelItem();
        item.setName("Tea");
        item.setSale_price("3.00");
        item.setCode("123");
        // 40mm by 30mm label: the name at y 20, the price at y 70, the code as a 128 barcode, and
        // the copy count 2 in PRINT.
        assertEquals("SIZE 40mm,30mm\r\n" + String.format(HEAD, 0) + line(40, 20, 0, 1, 1, "Tea") + line(40, 70, 0, 1, 1, "商品售价:￥3.00")
                + "BARCODE 40,100,\"128\",100,1,0,2,2,\"123\"\r\nPRINT 2\r\n", text(new LabelPrinter().printLabelNormal(item, 2, 40)));

        // The large label is 60mm by 40mm and rotated 90 degrees: the price is drawn at double
        // height, and the two dates each get their own line.
        item.setName(null);
        item.setCommodityDate("2026-12-01");
        item.setCommodityEndDate("30天");
        assertEquals("SIZE 60mm,40mm\r\n" + String.format(HEAD, 0) + line(400, 50, 90, 1, 2, "商品售价:￥3.00")
                + "BARCODE 350,140,\"128\",100,1,90,2,2,\"123\"\r\n" + line(200, 50, 90, 1, 1, "生产日期:2026-12-01")
                + line(200, 310, 90, 1, 1, "保质期:30天") + "PRINT 1\r\n", text(new LabelPrinter().printLabelLarge(item, 1)));
    }

    @Test
    public void tipShowsTheMemberPriceOnlyWithAMemberName() {
        JsonObject data = new Gson().fromJson("{\"store_name\": \"Tea House\", \"name\": \"Tea\", \"code\": \"123\","
                + " \"sale_name\": \"Price\", \"sale_price\": \"3.00\", \"vip_name\": \"VIP\", \"vip_price\": \"2.50\", \"spec\": \"500g\"}", JsonObject.class);
        // head and tail are the parts common to both tip layouts, with DIRECTION 1.
        String head = "SIZE 70mm,38mm\r\n" + String.format(HEAD, 1) + line(20, 40, 0, 1, 1, "Tea House") + line(70, 80, 0, 1, 2, "Tea")
                + "BARCODE 50,220,\"128\",30,1,0,2,2,\"123\"\r\n";
        String tail = line(70, 150, 0, 1, 1, "") + line(200, 150, 0, 1, 1, "") + line(70, 180, 0, 1, 1, "500g")
                + line(200, 180, 0, 1, 1, "") + "PRINT 1\r\n";
        // With vip_name present, the sale price follows its label on one line, and the VIP price
        // is drawn at double size at 380,230.
        assertEquals(head + line(320, 170, 0, 1, 1, "Price:  3.00") + line(320, 200, 0, 1, 1, "VIP:") + line(380, 230, 0, 2, 2, "2.50") + tail,
                text(new LabelPrinter().printTip(data, 1)));
        // Without vip_name the VIP lines go, the sale price takes the double-size spot at 380,230,
        // and its label moves to 350,200.
        data.remove("vip_name");
        assertEquals(head + line(350, 200, 0, 1, 1, "Price:") + line(380, 230, 0, 2, 2, "3.00") + tail,
                text(new LabelPrinter().printTip(data, 1)));
    }
}
