package com.mideto.adev.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mideto.adev.printer.model.enum_.EnumFonts;
import com.mideto.adev.printer.model.enum_.EnumPositions;
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState;
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize;
import com.mideto.adev.printer.model.enum_.EnumTextAlign;
import com.mideto.adev.printer.model.printelment.PrintElementString;
import com.mideto.adev.printer.printer.escpos.BluetoothPrinter;
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos;
import com.mideto.adev.printer.printer.escpos.epsoncommands.Image;
import com.mideto.adev.printer.printer.escpos.epsoncommands.QrCode;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EscPosTest {

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void textCommands() {
        EscPos cmd = new EscPos("GB18030");
        cmd.alignLeft();
        cmd.alignCenter();
        cmd.alignRight();
        cmd.boldMode(EnumPrinterModeState.ON);
        cmd.underlineMode("u");
        cmd.expandedMode("e");
        cmd.condensedMode(EnumPrinterModeState.OFF);
        cmd.font("f", EnumFonts.FONT_B);
        cmd.doubleWidth2();
        cmd.doubleWidth3();
        cmd.normalLineHeight();
        cmd.fullPaperCut();
        cmd.openDrawer();
        assertArrayEquals(bytes(0x1B, 'a', 0, 0x1B, 'a', 1, 0x1B, 'a', 2, 0x1B, 'E', 1,
                0x1B, '-', 1, 'u', 0x1B, '-', 0, '\n', 0x1B, '!', 0x20, 'e', 0x1B, '!', 0, '\n', 0x1B, 'M', 0,
                0x1B, 'M', 1, 'f', 0x1B, 'M', 0, '\n', 0x1D, '!', 0x10, 0x1D, '!', 0x20, 0x1B, '2',
                0x1D, 'V', 0, 0x1B, 'p', 0, 25, 250), cmd.getPrintContent());
    }

    @Test
    public void barcodesAndQrCode() {
        EscPos cmd = new EscPos("GB18030");
        cmd.code128("ABC", EnumPositions.NOT_PRINT);
        cmd.code39("12", EnumPositions.BELOW_BARCODE);
        cmd.ean13("6901234567892", EnumPositions.BOTH);
        assertArrayEquals(bytes(0x1D, 'h', 80, 0x1D, 'w', 2, 0x1D, 'H', 0, 0x1D, 'f', 0, 0x1D, 'k', 73, 5, '{', 'B', 'A', 'B', 'C', '\n',
                0x1D, 'h', 80, 0x1D, 'w', 2, 0x1D, 'H', 2, 0x1D, 'k', 4, '1', '2', 0, '\n',
                0x1D, 'h', 80, 0x1D, 'H', 3, 0x1D, 'k', 67, 12, '6', '9', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '\n'),
                cmd.getPrintContent());

        cmd.clear();
        cmd.ean13("123", EnumPositions.NOT_PRINT);
        cmd.qrCode("hi", EnumQrCodeSize.SIZE_3);
        assertArrayEquals(bytes(0, 0x1D, '(', 'k', 4, 0, 49, 65, 50, 0, 0x1D, '(', 'k', 3, 0, 49, 67, 6, 0x1D, '(', 'k', 3, 0, 49, 69, 48,
                0x1D, '(', 'k', 5, 0, 49, 80, 48, 'h', 'i', 0x1D, '(', 'k', 3, 0, 49, 81, 48), cmd.getPrintContent());
        // the stored length counts the UTF-8 bytes of the value
        assertArrayEquals(bytes(0x1D, '(', 'k', 6, 0, 49, 80, 48, 0xE7, 0xA5, 0xA8), Arrays.copyOfRange(new QrCode().Print("票"), 25, 36));
    }

    @Test
    public void bitmapDataOfABitmapNarrowerThanThePaper() {
        Image.GetBitmapData(Bitmap.createBitmap(10, 30, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void separatorSpansOneLessThanTheColumns() {
        EscPos cmd = new EscPos("GB18030");
        byte[] line = new byte[39];
        Arrays.fill(line, (byte) '=');
        assertArrayEquals(ExtendMethodKt.AddBytes(ExtendMethodKt.AddBytes(bytes(0x1B, 'M', 1), line), bytes(0x1B, 'M', 0, '\r', '\n')),
                cmd.separator('='));
    }

    @Test
    public void printItemsAreSortedAndUnknownOnesDropped() {
        List<JsonObject> items = Arrays.asList(new Gson().fromJson(("[{'index': 3, 'contenttype': 1, 'textalign': 64,"
                + " 'contentfont': 'x, 9pt', 'datamember': 'name', 'content': '', 'format': 'Hi,{0}', 'defaultcontent': ''},"
                + " {'index': 2, 'contenttype': 9}, {'index': 1, 'contenttype': 5, 'content': 1},"
                + " {'index': 4, 'contenttype': 1, 'textalign': 16, 'contentfont': 'x, 9pt', 'datamember': 'none',"
                + " 'content': '', 'format': '{0}', 'defaultcontent': ''}]").replace('\'', '"'), JsonObject[].class));
        BluetoothPrinter printer = new BluetoothPrinter("GB18030");
        Map<String, Object> data = new HashMap<>();
        data.put("cols", "32");
        data.put("name", "Tea");
        printer.setDataSource(data);
        printer.setPrintItems(PrinterAbstract.Companion.convert2PrintItem(items));
        assertEquals(3, printer.getPrintItems().size());
        // an element with no data member prints its own content, and one with no font keeps the default
        printer.getPrintItems().add(new PrintElementString(5, "Thanks", null, EnumTextAlign.CENTER, false));
        String reset = "\u001Ba\u0000\u001BE\u0000\u001D!\u0000";
        assertEquals(reset + "\u001B3\u001e\r\n" + reset + "\u001Ba\u0002\u001D!\u0000Hi\nTea\n" + reset + reset + "\u001Ba\u0001Thanks\n"
                        + "\r\n\r\n\r\n\r\n\u001DV\u0001", new String(printer.getByteData(1), Charset.forName("GB18030")));
    }
}
