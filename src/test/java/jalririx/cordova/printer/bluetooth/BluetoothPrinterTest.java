/*
 * Drives the BluetoothPrinter Cordova plug-in through PluginHost under Robolectric and checks both
 * what each callback gets and the exact bytes each fake printer receives. Each test gets a fresh
 * PluginHost, whose constructor clears the per-address byte buffers and the cached socket map, so
 * one test's output does not leak into the next. Many print tests go through connected(), which
 * pairs PRINTER and calls connect before the action. printPOS, printReceipt and printStatus are
 * tested with only the address as an argument, after pairing and without a prior connect. Actions
 * that wait on a permission are run with start(), and the test then feeds
 * onRequestPermissionsResult to the activity to finish them.
 */
package jalririx.cordova.printer.bluetooth;

import static jalririx.cordova.printer.bluetooth.PluginHost.PRINTER;
import static jalririx.cordova.printer.bluetooth.PluginHost.SECOND_PRINTER;
import static jalririx.cordova.printer.bluetooth.PluginHost.pair;
import static jalririx.cordova.printer.bluetooth.PluginHost.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import cn.jalririx.TApplication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mideto.adev.printer.PrintTool;
import com.mideto.adev.printer.printer.escpos.epsoncommands.QrCode;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * The PluginHost.Printer shadow is installed for every test here, so each RFCOMM socket the
 * plug-in opens writes into the buffer that received() reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginHost.Printer.class)
public class BluetoothPrinterTest {
    /**
     * RECEIPT is left without its closing brace so tests can append fields such as
     * printCurrentMode, printername or blankLine and then close it; json() turns the single quotes
     * into JSON double quotes.
     */
    static final String RECEIPT = "{'template': 'shopping_receipt_template', 'cols': '32', 'storename': 'Tea House',"
            + " 'orderId': 'A001', 'createtime': '2026-12-17 10:00', 'operator': 'Li', 'totalPrice': '6.00',"
            + " 'pay_amt': '10.00', 'change_amt': '4.00', 'groups': {'l_0': 'name qty price amt', 'l_1': 'Tea 2 3.00 6.00'}";
    /**
     * The tail of a label job: it starts mid-object and carries the closing brace, so callers
     * prefix the opening brace and the template fields; printNum 2 is the count later passed to
     * the expected label builders.
     */
    static final String LABELS = "'printNum': 2, 'printContent': [{'name': 'Green Tea', 'salePrice': '3.00',"
            + " 'code': '6901234567892', 'storeName': 'Tea House', 'saleName': 'Price'}]}";
    /**
     * A sales ticket for sc_shopping_receipt_template, also left open so a test can add a logo
     * field before closing it.
     */
    static final String TICKET = "{'template': 'sc_shopping_receipt_template', 'storename': 'Tea House', 'orderId': 'A001',"
            + " 'createtime': '2026-12-17 10:00', 'operator': 'Li', 'totalPrice': '6.00', 'preferentialPrice': '0',"
            + " 'pay_amt': '10.00', 'change_amt': '4.00', 'accts': 'cash',"
            + " 'goods': [{'product_name': 'Green Tea', 'prc': '3.00', 'discPrice': '3.00', 'qty': '2', 'amt': '6.00'}]";

    /**
     * JUnit builds a new instance for each test method, so each test boots its own activity and
     * starts from cleared printer state.
     */
    private final PluginHost app = new PluginHost();

    /**
     * Lets JSON be written with single quotes inside Java literals; every apostrophe becomes a
     * quote, so values must not contain one.
     */
    static String json(String text) {
        return text.replace('\'', '"');
    }

    /**
     * Builds the raw argument array passed to execute; string values are JSON-escaped, so
     * args("x", "{\"a\":1}") yields a two-element array whose second element is still a string.
     */
    static String args(Object... values) {
        return new JSONArray(Arrays.asList(values)).toString();
    }

    /**
     * The status is compared by ordinal because getStatus returns an int, with the result's
     * message as the failure text so a wrong status shows the plug-in's error. String results are
     * compared raw, others by their JSON form, as for the arrays returned by list and
     * printReceipt.
     */
    static void assertResult(boolean ok, String message, PluginResult result) {
        assertEquals(result.getMessage(), ok ? PluginResult.Status.OK.ordinal() : PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals(message, result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage());
    }

    /**
     * Decodes with GBK so that sent Chinese text reads back as written, as the printText test with
     * 小票 relies on, and command bytes can be compared inside strings.
     */
    static String text(byte[] bytes) {
        return new String(bytes, Charset.forName("GBK"));
    }

    /**
     * An image with every pixel zero; only its size matters, since width sets the column count and
     * height the number of bands in the raster assertions.
     */
    static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The expected receipt bytes, produced with the same SDK call and template the plug-in's
     * output is compared against.
     */
    static byte[] receiptBytes(String receipt) {
        return new PrintTool().getReceiptESCPOSByteData(new Gson().fromJson(receipt, JsonObject.class), "shopping_receipt_template", 1);
    }

    /**
     * Pairs PRINTER, asserts that connect opens it, then runs the action with values as its
     * arguments.
     */
    private PluginResult connected(String action, Object... values) throws Exception {
        pair(PRINTER);
        assertResult(true, "BLUETOOTH OPENED", app.call("connect", args(PRINTER)));
        return app.call(action, args(values));
    }

    @Test
    public void statusFollowsTheAdapter() throws Exception {
        // Before anything enables it the default adapter reports off; after enabling, marking
        // Bluetooth unsupported wins over the enabled state.
        assertResult(false, "BLUETOOTH OFF", app.call("status", "[]"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertResult(true, "BLUETOOTH ON", app.call("status", "[]"));
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertResult(false, "NO BLUETOOTH ADAPTER AVAILABLE", app.call("status", "[]"));
    }

    @Test
    public void listAsksForBluetoothPermissionThenListsPairedPrinters() throws Exception {
        pair(PRINTER);
        // start rather than call, because the callback only fires after the permission answer
        // below.
        CompletableFuture<PluginResult> denied = app.start("list", "[]");
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // Both permissions are asked for in a single request.
        assertEquals(Arrays.asList("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"), Arrays.asList(request.requestedPermissions));
        // One denied permission is enough to fail the action, and the error names that permission.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertResult(false, "Permission Denied: android.permission.BLUETOOTH_CONNECT", denied.get(5, TimeUnit.SECONDS));

        // The answer reuses the first request's code and permissions, and the assertion below
        // shows the plug-in accepts that for a new list call.
        CompletableFuture<PluginResult> list = app.start("list", "[]");
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Each paired device is listed as name, address and a number; the name "Printer 44:55"
        // comes from pair(), which uses the address from index 12 on.
        assertResult(true, "[\"Printer 44:55\",\"" + PRINTER + "\",0]", list.get(5, TimeUnit.SECONDS));

        // Granting up front lets call() finish without a pending request; an empty bonded set then
        // gives the not-found error.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.emptySet());
        assertResult(false, "NO BLUETOOTH DEVICE FOUND", app.call("list", "[]"));
    }

    @Test
    public void connectPrintsTextAndDisconnects() throws Exception {
        assertResult(true, "Data Sent", connected("printText", "小票 receipt"));
        assertEquals("小票 receipt", text(received(PRINTER)));
        assertResult(true, "BLUETOOTH DISCONNECTED", app.call("disconnect", "[]"));
    }

    @Test
    public void connectToAnUnknownAddressIsNotFound() throws Exception {
        pair(PRINTER);
        // Only bonded devices can be connected; the error message carries the requested address.
        assertResult(false, "BLUETOOTH DEVICE NOT FOUND: AA:BB:CC:DD:EE:FF", app.call("connect", args("AA:BB:CC:DD:EE:FF")));
    }

    @Test
    public void printTextSizeAlignSendsSizeAndAlignFirst() throws Exception {
        assertResult(true, "Data Sent", connected("printTextSizeAlign", "Total", "31", "2"));
        // With size "31" and align "2" the size command goes out first, then the alignment, then
        // the text.
        assertEquals(text(BluetoothPrinter.CHAR_SIZE_31) + text(BluetoothPrinter.ESC_ALIGN_RIGHT) + "Total", text(received(PRINTER)));
    }

    @Test
    public void printTitleIsBold() throws Exception {
        assertResult(true, "Data Sent", connected("printTitle", "Tea House", "7", "1"));
        // Size "7" and align "1" yield CHAR_SIZE_00 and centre alignment, and the title is wrapped
        // in bold on and off.
        assertEquals(text(BluetoothPrinter.CHAR_SIZE_00) + text(BluetoothPrinter.ESC_ALIGN_CENTER)
                + text(BluetoothPrinter.BOLD_ON) + "Tea House" + text(BluetoothPrinter.BOLD_OFF), text(received(PRINTER)));
    }

    @Test
    public void printBase64SendsTheImageRaster() throws Exception {
        // An 8 by 30 image with alignment "1"; the 1 reappears as the third byte of the output.
        assertResult(true, "Data Sent", connected("printBase64", Base64.encodeToString(png(8, 30), Base64.DEFAULT), "1"));
        byte[] bytes = received(PRINTER);
        // The first 14 bytes: alignment, two repeated 3-byte commands and the first band header,
        // whose 8 matches the image width as 16 does for the 16-wide image in printImageUrl.
        assertArrayEquals(new byte[]{0x1B, 'a', 1, 27, 51, 0, 27, 51, 0, 0x1B, 0x2A, 33, 8, 0}, Arrays.copyOf(bytes, 14));
        // two 24-dot bands of 8 columns, 3 bytes each, each band and the image ended by LF
        assertEquals(14 + 3 * 8 + 1 + 5 + 3 * 8 + 1 + 1, bytes.length);
        // Index 38 is right after the first band's 24 data bytes.
        assertEquals('\n', bytes[14 + 3 * 8]);
    }

    @Test
    public void printImageUrlFetchesTheImage() throws Exception {
        // Port 0 lets the OS pick a free local port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = png(16, 10);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            assertResult(true, "Data Sent", connected("printImageUrl", url, "2"));
            assertArrayEquals(new byte[]{0x1B, 'a', 2, 27, 51, 0, 27, 51, 0, 0x1B, 0x2A, 33, 16, 0}, Arrays.copyOf(received(PRINTER), 14));
            // The path no longer matches the only context, so the server answers with an error
            // status and the action must fail; only the status is checked.
            assertEquals(PluginResult.Status.ERROR.ordinal(), app.call("printImageUrl", args(url.replace("logo", "none"), "0")).getStatus());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void printPOSCommandSendsExactlyTheBytes() throws Exception {
        // The hex string is read two digits per byte, and the mixed case in "1d" shows lowercase
        // digits are accepted.
        assertResult(true, "Data Sent", connected("printPOSCommand", "1B401d5601"));
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1D, 0x56, 0x01}, received(PRINTER));
    }

    @Test
    public void printQRCodeSendsTheQrCommands() throws Exception {
        assertResult(true, "Data Sent", connected("printQRCode", "https://example.org"));
        // received returns a copy of the buffer without draining it, so both assertions see the
        // same bytes.
        assertArrayEquals(new QrCode().Print("https://example.org"), received(PRINTER));
        assertTrue(text(received(PRINTER)).contains("https://example.org"));
    }

    @Test
    public void printingWithoutAConnectionIsAnError() throws Exception {
        pair(PRINTER);
        app.call("connect", args(PRINTER));
        app.call("disconnect", "[]");
        // After disconnect the socket's stream refuses writes; the message is the IOException text
        // thrown by PluginHost.Printer's stream.
        assertResult(false, "socket closed", app.call("printText", args("x")));
    }

    @Test
    public void printJsonEchoesItsSecondArgument() throws Exception {
        // printJson needs no printer and returns its second argument as it came.
        assertResult(true, "{\"a\":1}", app.call("printJson", args("x", "{\"a\":1}")));
    }

    @Test
    public void printPOSReceiptGoesThroughThePrinterSdk() throws Exception {
        pair(PRINTER);
        String receipt = json(RECEIPT + ", 'printCurrentMode': 'printReceipt'}");
        assertResult(true, "Data Sent", app.call("printPOS", args(PRINTER, receipt)));
        // Without a blankLine field the receipt gets 5 added lines, against 1 when blankLine is 1
        // in printReceiptSendsEachReceiptToItsPrinter.
        assertArrayEquals(BluetoothPrinterReceiptUtil.addLine(receiptBytes(receipt), 5), received(PRINTER));
    }

    @Test
    public void printPOSLabelGoesThroughTheCachedSocket() throws Exception {
        pair(PRINTER);
        String labels = json("{'printCurrentMode': 'printLabel', 'template': 'printPos4030LabelVertical', " + LABELS);
        assertResult(true, "Data Sent", app.call("printPOS", args(PRINTER, labels)));
        PrintLabel label = new Gson().fromJson(labels, Print.class).getPrintContent().get(0);
        // The expected label uses printNum 2 from LABELS and the values 30 and 20 as the builder's
        // further arguments.
        assertEquals(text(CustomLabelPrinter.printPos4030LabelVertical(label, 2, 30, 20)), text(received(PRINTER)));
        // The socket used for the label stays cached in TApplication.bluetoothSocketMap and is
        // still connected after printing.
        assertTrue(TApplication.bluetoothSocketMap.get(PRINTER).isConnected());
    }

    @Test
    public void printPOSOtherTemplatesPrintLabelsThroughTheSdk() throws Exception {
        pair(PRINTER);
        // No printCurrentMode here; the template alone picks the label builder.
        String labels = json("{'template': 'printLabelPrice', " + LABELS);
        assertResult(true, "Data Sent", app.call("printPOS", args(PRINTER, labels)));
        PrintLabel label = new Gson().fromJson(labels, Print.class).getPrintContent().get(0);
        assertEquals(text(CustomLabelPrinter.printLabelPrice(label, 2, 20, 0)), text(received(PRINTER)));
    }

    @Test
    public void printPOSSalesTicket() throws Exception {
        pair(PRINTER);
        assertResult(true, "Data Sent", app.call("printPOS", args(PRINTER, json(TICKET + "}"))));
        String ticket = text(received(PRINTER));
        String rule = "\n--------------------------------";
        // Here 13 is the length of "3.00", "3.00", "2" and "6.00"; 19 / 3 truncates to 6 and 6 *
        // 12 gives the 72 followed by 0 in these bytes.
        String move = text(new byte[]{27, 92, 72, 0}); // (32 - 13 characters) / 3 gaps * 12 dots
        // The ticket opens with two fixed command prefixes, then the title's size, centre
        // alignment and bold before the store name.
        assertTrue(ticket, ticket.startsWith("\u001b@\u001c&" + text(BluetoothPrinter.CHAR_SIZE_10)
                + text(BluetoothPrinter.ESC_ALIGN_CENTER) + text(BluetoothPrinter.BOLD_ON) + "Tea House"));
        // Order id, then a rule, then date and operator, then another rule.
        assertTrue(ticket, ticket.contains("\nA001" + rule + "\n2026-12-17 10:00\nLi" + rule));
        assertTrue(ticket, ticket.contains("Green Tea\n3.00" + move + "3.00" + move + "2" + move + "6.00"
                + rule + "\n6.00\n0\n\n\ncash10.00\n4.00"));
        // printPOS checks the address against bonded devices before printing the ticket.
        assertResult(false, "BLUETOOTH DEVICE NOT FOUND: AA:BB:CC:DD:EE:FF", app.call("printPOS", args("AA:BB:CC:DD:EE:FF", json(TICKET + "}"))));
    }

    @Test
    public void printPOSSalesTicketWithLogoAsksForStorageFirst() throws Exception {
        pair(PRINTER);
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), png(8, 8));
        // Started rather than called, since the logo path makes the plug-in ask for permissions
        // before printing.
        CompletableFuture<PluginResult> print = app.start("printPOS", args(PRINTER, json(TICKET + ", 'logo': '" + logo + "'}")));
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // from API 33 images are read under READ_MEDIA_IMAGES, the legacy storage pair is never granted
        assertEquals(Arrays.asList("android.permission.INTERNET", "android.permission.READ_MEDIA_IMAGES"), Arrays.asList(request.requestedPermissions));
        // The address has no buffer yet, so received creates an empty one: nothing is sent while
        // the request is pending.
        assertEquals(0, received(PRINTER).length);
        // A zeroed int array answers every permission with PERMISSION_GRANTED, whose value is 0.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        assertResult(true, "Data Sent", print.get(5, TimeUnit.SECONDS));
        // The logo raster comes first and, unlike printBase64, without an alignment command in
        // front.
        assertArrayEquals(new byte[]{27, 51, 0, 27, 51, 0, 0x1B, 0x2A, 33, 8, 0}, Arrays.copyOf(received(PRINTER), 11));
    }

    @Test
    public void printStatusConnectsOnceAndReusesTheSocket() throws Exception {
        pair(PRINTER);
        // The success message is matched exactly, including its doubled and trailing spaces.
        assertResult(true, "Bluetooth  Connected  success ", app.call("printStatus", args(PRINTER)));
        Object socket = TApplication.bluetoothSocketMap.get(PRINTER);
        assertResult(true, "Bluetooth  Connected  success ", app.call("printStatus", args(PRINTER)));
        // The second call must reuse the cached socket object, not open a new one.
        assertSame(socket, TApplication.bluetoothSocketMap.get(PRINTER));
    }

    @Test
    public void printReceiptSendsEachReceiptToItsPrinter() throws Exception {
        pair(PRINTER);
        pair(SECOND_PRINTER);
        String first = json(RECEIPT + ", 'printername': '" + PRINTER + "'}");
        // The second receipt differs in store name and sets blankLine 1, so the two printers get
        // different bytes.
        String second = json(RECEIPT.replace("Tea House", "Noodle Bar") + ", 'printername': '" + SECOND_PRINTER + "', 'blankLine': 1}");
        String printed = "[\"" + PRINTER + "\",\"" + SECOND_PRINTER + "\"]";
        // On success the message lists the addresses that were printed to, in order.
        assertResult(true, printed, app.call("printReceipt", args("x", "[" + first + "," + second + "]")));
        assertArrayEquals(BluetoothPrinterReceiptUtil.addLine(receiptBytes(first), 5), received(PRINTER));
        assertArrayEquals(BluetoothPrinterReceiptUtil.addLine(receiptBytes(second), 1), received(SECOND_PRINTER));

        String unknown = json(RECEIPT + ", 'printername': 'AA:BB:CC:DD:EE:FF'}");
        // An unpaired printername makes the whole call an error, yet the message still lists the
        // printers that were reached.
        assertResult(false, "[\"" + PRINTER + "\"]", app.call("printReceipt", args("x", "[" + first + "," + unknown + "]")));
        pair("AA:BB:CC:DD:EE:FF");
        // Once paired, the same receipt prints.
        assertResult(true, "[\"AA:BB:CC:DD:EE:FF\"]", app.call("printReceipt", args("x", "[" + unknown + "]")));
    }

    @Test
    public void printNotificationOpensTheSettingsWhenNotificationsAreOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With notifications off, the action is expected to send the user to this app's
        // notification settings.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The result is not awaited; only the started intent is checked.
        app.start("printNotification", "[]");
        Intent intent = nextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(context.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void openIgnoredDozeAsksToIgnoreBatteryOptimisation() throws Exception {
        app.start("openIgnoredDoze", "[]");
        Intent intent = nextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        // The package in the data URI is the app package the test expects MainActivity to run
        // under.
        assertEquals("package:cn.jalririx.dingdingke.industry", intent.getDataString());
    }

    /**
     * Polls for up to 100 × 50 ms = 5 seconds because the intent may be started after start()
     * returns; fails if none appears.
     */
    private static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }
}
