package com.mideto.adev.printer;

import static jalririx.cordova.printer.bluetooth.PluginHost.PRINTER;
import static jalririx.cordova.printer.bluetooth.PluginHost.pair;
import static jalririx.cordova.printer.bluetooth.PluginHost.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mideto.adev.printer.printer.escpos.BluetoothPrinter;
import com.mideto.adev.printer.printer.escpos.ESCPOSPrinter;
import com.mideto.adev.printer.printer.escpos.UsbPrinter;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jalririx.cordova.printer.bluetooth.PluginHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginHost.Printer.class)
public class PrintToolTest {
    static final String TEMPLATE = "shopping_receipt_template";
    static final Charset GB18030 = Charset.forName("GB18030");
    static final byte[] CASH_BOX = {0x1B, 0x70, 0, 25, (byte) 250};

    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));

    public PrintToolTest() throws Exception {
        PluginHost.Printer.received.clear();
    }

    @After
    public void closeServer() throws Exception {
        server.close();
    }

    static JsonObject receipt(String extra) {
        return new Gson().fromJson(("{'template': 'shopping_receipt_template', 'cols': '32', 'storename': 'Tea House',"
                + " 'orderId': 'A001', 'createtime': '2026-12-17 10:00', 'operator': '李', 'totalPrice': '6.00',"
                + " 'pay_amt': '10.00', 'change_amt': '4.00', 'groups': {'l_0': 'name qty price amt',"
                + " 'l_1': 'Tea 2 3.00 6.00', 'l_2': '   ', 'l_3': '茶 1 9.00 9.00 extra'}" + extra + "}").replace('\'', '"'), JsonObject.class);
    }

    static byte[] receiptBytes() {
        return new PrintTool().getReceiptESCPOSByteData(receipt(""), TEMPLATE, 1);
    }

    static byte[] times(byte[] bytes, int count) {
        byte[] all = new byte[0];
        for (int i = 0; i < count; i++) {
            all = ExtendMethodKt.AddBytes(all, bytes);
        }
        return all;
    }

    private CompletableFuture<byte[]> nextConnection() {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept()) {
                return socket.getInputStream().readAllBytes();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private String printerName() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /**
     * A USB connection whose interface is claimed; what the printer receives is read on this thread.
     */
    private static byte[] overUsb(int length, java.util.function.BiConsumer<UsbDeviceConnection, UsbEndpoint> print) throws Exception {
        UsbDeviceConnection connection = Shadow.newInstanceOf(UsbDeviceConnection.class);
        connection.claimInterface(null, true);
        UsbEndpoint endpoint = Shadow.newInstanceOf(UsbEndpoint.class);
        InputStream in = shadowOf(connection).getOutgoingDataStream();
        CompletableFuture<Void> printing = CompletableFuture.runAsync(() -> print.accept(connection, endpoint));
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        printing.get(5, TimeUnit.SECONDS);
        return bytes;
    }

    @Test
    public void receiptTemplateGivesEscPosBytes() {
        String text = new String(receiptBytes(), GB18030);
        String start = "\u001Ba\u0000\u001BE\u0000\u001D!\u0000\u001B3<";
        assertTrue(text, text.startsWith(start + "\u001Ba\u0000\u001BE\u0000\u001D!\u0000\u001Ba\u0001\u001BE\u0001\u001D!\u0010Tea House\n"
                + "\u001Ba\u0000\u001BE\u0000\u001D!\u0000\u001Ba\u0000\u001D!\u0000单号：A001\n"));
        String separator = "\u001BM\u0001" + "-".repeat(31) + "\u001BM\u0000\r\n";
        assertTrue(text, text.contains("收银员：李\n" + separator + "\u001Ba\u0000\u001BE\u0000\u001D!\u0000"
                + "商品        \t数量  \t单价  \t金额  \n" + separator + "\u001D!\u0000"
                + "Tea         \t2     \t3.00  \t6.00  \n茶          \t1     \t9.00  \t9.00  \n" + separator));
        assertTrue(text, text.contains("\u001Ba\u0002\u001BE\u0001\u001D!\u0010合计：6.00\n"));
        assertTrue(text, text.endsWith("找零：4.00\n\r\n\r\n\r\n\r\n\u001DV\u0001"));
    }

    @Test
    public void receiptGoesToTheNetworkPrinterInTheData() throws Exception {
        CompletableFuture<byte[]> printed = nextConnection();
        JsonObject data = receipt(", 'ip': '127.0.0.1', 'port': " + server.getLocalPort());
        new PrintTool().printCommonReceiptESCPOS(data, TEMPLATE, "unused", 2);
        assertArrayEquals(times(receiptBytes(), 2), printed.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void receiptGoesToThePrinterNamedHostAndPort() throws Exception {
        CompletableFuture<byte[]> printed = nextConnection();
        new PrintTool().printCommonReceiptESCPOS(receipt(""), TEMPLATE, printerName());
        assertArrayEquals(receiptBytes(), printed.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void escPosPrinterSendsBuffersAndBitmapsToHostAndPort() throws Exception {
        CompletableFuture<byte[]> printed = nextConnection();
        new ESCPOSPrinter("GB18030").print(printerName(), 3, new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2, 1, 2, 1, 2}, printed.get(5, TimeUnit.SECONDS));

        printed = nextConnection();
        new ESCPOSPrinter("GB18030").printBitMap(printerName(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1);
        assertArrayEquals(new byte[]{27, 51, 0, 27, 51, 0, 0x1B, 0x2A, 33, 4, 0}, Arrays.copyOf(printed.get(5, TimeUnit.SECONDS), 11));
    }

    @Test
    public void receiptGoesToABluetoothPrinter() {
        new PrintTool().printCommonReceiptESCPOS(receipt(""), TEMPLATE, pair(PRINTER), 2);
        assertArrayEquals(times(receiptBytes(), 2), received(PRINTER));

        PluginHost.Printer.received.clear();
        new BluetoothPrinter("GB18030").print(pair(PRINTER), 2, new byte[]{1, 2});
        new BluetoothPrinter("GB18030").printBitMap(pair(PRINTER), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1);
        assertArrayEquals(new byte[]{1, 2, 1, 2, 27, 51, 0, 27, 51, 0, 0x1B, 0x2A, 33, 4, 0}, Arrays.copyOf(received(PRINTER), 15));
        assertFalse(PluginHost.Printer.sockets.get(PRINTER).isConnected());
    }

    @Test
    public void receiptGoesOverUsb() throws Exception {
        byte[] expected = receiptBytes();
        assertArrayEquals(expected, overUsb(expected.length,
                (connection, endpoint) -> new PrintTool().printCommonReceiptESCPOS(receipt(""), TEMPLATE, connection, endpoint, 1)));
        assertArrayEquals(new byte[]{1, 2, 1, 2}, overUsb(4, (connection, endpoint) -> new UsbPrinter("GB18030", endpoint).print(connection, 2, new byte[]{1, 2})));
    }

    @Test
    public void cashBoxOpensOnEachKindOfPrinter() throws Exception {
        CompletableFuture<byte[]> printed = nextConnection();
        new PrintTool().openCashBox(printerName());
        assertArrayEquals(CASH_BOX, printed.get(5, TimeUnit.SECONDS));

        new PrintTool().openCashBox(pair(PRINTER));
        assertArrayEquals(CASH_BOX, received(PRINTER));

        assertArrayEquals(CASH_BOX, overUsb(CASH_BOX.length, (connection, endpoint) -> new PrintTool().openCashBox(connection, endpoint)));
    }

    @Test
    public void priceTagCodeBecomesABarcodeBitmap() throws Exception {
        JsonObject data = new Gson().fromJson("{\"code\": \"6901234567892\", \"name\": \"Tea\"}", JsonObject.class);
        Map<String, Object> converted = new PrintTool().convertPriceTagDataSource(data);
        assertEquals(data.get("name"), converted.get("name"));
        Bitmap code = (Bitmap) converted.get("code");
        assertEquals(30, code.getHeight());
        assertTrue(code.getWidth() >= 90);
        assertEquals(Color.WHITE, code.getPixel(0, 0));
        int black = 0;
        for (int x = 0; x < code.getWidth(); x++) {
            black += code.getPixel(x, 15) == Color.BLACK ? 1 : 0;
        }
        assertTrue(black > 20);
    }
}
