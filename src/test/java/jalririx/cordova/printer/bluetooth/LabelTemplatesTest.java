/*
 * Checks the label byte builders directly, with no Bluetooth involved: each TSPL template name
 * goes through BluetoothPrinterReceiptUtil.getLabelByte with the same one-label job and the bytes
 * are decoded as GB2312 text. label() always builds a Print with printNum 3, so every TSPL result
 * must end with PRINT 3. Mode-change templates and unknown names are compared with
 * CustomLabelPrinter's own output or with empty bytes, and getDataLabel is checked to join one
 * label per printContent entry.
 */
package jalririx.cordova.printer.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelTemplatesTest {
    /**
     * Names whose output must share the SIZE, CLS, TEXT, BARCODE and PRINT layout checked below.
     */
    private static final String[] TSPL_TEMPLATES = {"printLabelPrice", "printClothing4030LabelVertical",
            "printClothing4060LabelVertical", "printClothing6040LabelVertical", "printClothing4030LabelHorizontal",
            "printClothing4060LabelHorizontal", "printClothing6040LabelHorizontal", "printPos6040LabelVertical",
            "printPos4060LabelHorizontal", "printPos4030LabelVertical"};
    private static final String LABEL = "{'name': 'Green Tea', 'salePrice': '3.00', 'code': '6901234567892',"
            + " 'storeName': 'Tea House', 'saleName': 'Price', 'commodityDate': '2026-12-01', 'commodityEndDate': '30',"
            + " 'items': [{'keyName': 'name', 'keyValue': 'Shirt', 'fontSize': 12}, {'keyName': 'code', 'keyValue': 'C100'}]}";

    /**
     * Decodes as GB2312 so Chinese captions such as 生产日期 compare as text.
     */
    private static String label(String template) {
        Print print = new Gson().fromJson(("{'template': '" + template + "', 'printNum': 3, 'printContent': [" + LABEL + "]}")
                .replace('\'', '"'), Print.class);
        return new String(BluetoothPrinterReceiptUtil.getInstance().getLabelByte(print, print.getPrintContent().get(0)),
                Charset.forName("GB2312"));
    }

    @Test
    public void eachLabelTemplateGivesItsTspl() {
        for (String template : TSPL_TEMPLATES) {
            String tspl = label(template);
            assertTrue(template + ": " + tspl, tspl.startsWith("SIZE ") && tspl.contains("\r\nCLS\r\nTEXT ") && tspl.endsWith("PRINT 3\r\n"));
            assertTrue(template + ": " + tspl, tspl.contains("BARCODE "));
        }
        // The name item is printed with a full-width colon and followed by the barcode command.
        assertTrue(label("printClothing4030LabelVertical").contains("TEXT 50,10,\"TSS24.BF2\",0,2,2,\"name：Shirt\"\r\nBARCODE 50,64,"));
        // commodityEndDate '30' is printed with the 天 suffix.
        assertTrue(label("printPos6040LabelVertical").contains("\"生产日期:2026-12-01\"") && label("printPos6040LabelVertical").contains("\"保质期:30天\""));
    }

    @Test
    public void modeTemplatesUnknownNamesAndEveryLabelOfAJob() throws Exception {
        assertEquals(new String(CustomLabelPrinter.printChangeModeLabel()), label("printChangeModeLabel"));
        assertEquals(new String(CustomLabelPrinter.printChangeModeReceipt()), label("printChangeModeReceipt"));
        // An unknown template yields no bytes at all.
        assertArrayEquals(new byte[0], label("noSuchTemplate").getBytes());
        // Two empty label objects give the mode label twice, concatenated in order; the second
        // argument is passed as null.
        JSONArray args = new JSONArray(Arrays.asList("x", "{\"template\": \"printChangeModeLabel\", \"printContent\": [{}, {}]}"));
        assertEquals(label("printChangeModeLabel") + label("printChangeModeLabel"),
                new String(BluetoothPrinterReceiptUtil.getInstance().getDataLabel(args, null)));
    }

    @Test
    public void commonPrintLabelPrintsItemValues() {
        CommonPrintLabel label = new Gson().fromJson(("{'labelType': '40mm,30mm', 'printNum': 1, 'high': 30, 'barCodeCenter': 10,"
                + " 'items': [{'keyName': 'title', 'keyValue': 'Shirt', 'fontSize': 10}, {'keyName': 'code', 'keyValue': 'C100'}]}")
                .replace('\'', '"'), CommonPrintLabel.class);
        // With offsets 20, 20 the text lands at 20,20; labelType becomes the SIZE line and
        // printNum 1 the PRINT count.
        assertEquals("SIZE 40mm,30mm\r\nGAP 2mm,0mm\r\nDIRECTION 0\r\nDENSITY 10\r\nREFERENCE 0,0\r\nCLS\r\n"
                        + "TEXT 20,20,\"TSS24.BF2\",0,1,2,\"Shirt\"\r\nBARCODE 30,80,\"128\",100,1,0,2,2,\"C100\"\r\nPRINT 1\r\n",
                new String(CustomLabelPrinter.CommonPrintLabel(label, 20, 20)));
    }
}
