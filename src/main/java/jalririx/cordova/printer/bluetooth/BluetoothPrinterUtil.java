/*
 * Turns plugin requests into printer command bytes and hands them to BluetoothPrinterReceiptUtil,
 * which holds the Bluetooth connection. Text is encoded in GBK, and size, alignment and bold codes
 * are put in front of it by joining byte arrays with sysCopy. Every print method except print goes
 * through send, which reports "Data Sent" only when sendData returns true. The print method
 * instead opens a socket for one address, writes an optional logo and then the ticket, and
 * disconnects. One shared instance is created lazily through the holder class.
 */
package jalririx.cordova.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mideto.adev.printer.printer.escpos.epsoncommands.Image;
import com.mideto.adev.printer.printer.escpos.epsoncommands.QrCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Prints on the printer that connect opened through BluetoothPrinterReceiptUtil, and the sales
 * ticket of the printPOS action.
 */
class BluetoothPrinterUtil {
    /**
     * Used for every text string sent here; String.getBytes replaces characters GBK cannot
     * represent.
     */
    private static final String CHARSET = "GBK";

    /**
     * Initialization-on-demand holder: instance is created when getInstance first touches Holder,
     * and class initialisation makes that happen once even across threads.
     */
    private static class Holder {
        private static final BluetoothPrinterUtil instance = new BluetoothPrinterUtil();
    }

    private BluetoothPrinterUtil() {
    }

    public static BluetoothPrinterUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Three outcomes: no adapter at all and a disabled adapter are both errors, and only an
     * enabled adapter succeeds.
     */
    void checkBTStatus(CallbackContext callbackContext) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callbackContext.error("NO BLUETOOTH ADAPTER AVAILABLE");
        } else if (adapter.isEnabled()) {
            callbackContext.success("BLUETOOTH ON");
        } else {
            callbackContext.error("BLUETOOTH OFF");
        }
    }

    /**
     * Success is sent here only when connect returns true; otherwise this method sends nothing
     * itself.
     */
    void connectBT(CallbackContext callbackContext) throws IOException {
        if (BluetoothPrinterReceiptUtil.getInstance().connect(callbackContext)) {
            callbackContext.success("BLUETOOTH OPENED");
        }
    }

    void disconnectBT(CallbackContext callbackContext) throws IOException {
        if (BluetoothPrinterReceiptUtil.getInstance().disconnect(callbackContext)) {
            callbackContext.success("BLUETOOTH DISCONNECTED");
        }
    }

    void printText(CallbackContext callbackContext, String text) throws IOException {
        send(callbackContext, text.getBytes(CHARSET));
    }

    void printTextSizeAlign(CallbackContext callbackContext, String text, int size, int align) throws IOException {
        // Size command, then alignment, then the text, joined into one buffer and sent in a single
        // call so the settings come before the text.
        send(callbackContext, sysCopy(Arrays.asList(selFontSize(size), selAlignTitle(align), text.getBytes(CHARSET))));
    }

    void printTitle(CallbackContext callbackContext, String text, int size, int align) throws IOException {
        // Bold is switched off again right after the text, but size and alignment are not switched
        // back.
        send(callbackContext, sysCopy(Arrays.asList(selFontSize(size), selAlignTitle(align),
                BluetoothPrinter.BOLD_ON, text.getBytes(CHARSET), BluetoothPrinter.BOLD_OFF)));
    }

    void printBase64(CallbackContext callbackContext, String base64, int align) throws IOException {
        // An undecodable payload makes decodeByteArray return null, which is passed on to
        // printImage unchanged.
        byte[] image = Base64.decode(base64, Base64.DEFAULT);
        printImage(callbackContext, BitmapFactory.decodeByteArray(image, 0, image.length), align);
    }

    void printImageUrl(CallbackContext callbackContext, String imageUrl, int align) throws IOException {
        Bitmap bitmap;
        // The stream is closed after decoding; a bad URL or network failure is reported as the
        // error message, and nothing is printed.
        try (InputStream in = new URL(imageUrl).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            callbackContext.error(e.getMessage());
            return;
        }
        printImage(callbackContext, bitmap, align);
    }

    void printPOSCommand(CallbackContext callbackContext, byte[] command) throws IOException {
        send(callbackContext, command);
    }

    void printQRCode(CallbackContext callbackContext, String value) throws IOException {
        send(callbackContext, new QrCode().Print(value));
    }

    /**
     * Prints the sales ticket of args[1] on the printer at address args[0], after the image at the
     * ticket's "logo" path when one is given.
     */
    void print(CordovaPlugin plugin, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // args[0] is the printer address and args[1] the ticket JSON, parsed twice: into
        // SalesTicket for the ticket body, and as a JsonObject to read the "logo" field that
        // SalesTicket does not hold.
        String address = args.getString(0);
        String msg = args.getString(1);
        SalesTicket salesTicket = new Gson().fromJson(msg, SalesTicket.class);
        JsonObject jsonObject = new Gson().fromJson(msg, JsonObject.class);
        BluetoothSocket socket = BluetoothPrinterReceiptUtil.getInstance().connectReceipt(plugin, callbackContext, address);
        // A null socket and an unconnected one are both reported as a missing device, and nothing
        // is written.
        if (socket == null || !socket.isConnected()) {
            callbackContext.error("BLUETOOTH DEVICE NOT FOUND: " + address);
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            // The logo is a file path on the device; an absent or empty value skips it.
            if (jsonObject.has("logo") && !TextUtils.isEmpty(jsonObject.get("logo").getAsString())) {
                out.write(new Image().Print(BitmapFactory.decodeFile(jsonObject.get("logo").getAsString())));
            }
            new PrintPosHelper().print(out, salesTicket);
            // Disconnects before success is reported; an IOException from any write skips this
            // call, and its message becomes the error.
            BluetoothPrinterReceiptUtil.getInstance().disconnectReceipt(callbackContext, socket, out);
            callbackContext.success("Data Sent");
        } catch (IOException e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Alignment prefix, then the image bytes, in one buffer.
     */
    private void printImage(CallbackContext callbackContext, Bitmap bitmap, int align) {
        send(callbackContext, sysCopy(Arrays.asList(selAlignTitle(align), new Image().Print(bitmap))));
    }

    /**
     * Common exit for the send path: success is reported only when sendData returns true.
     */
    private void send(CallbackContext callbackContext, byte[] data) {
        if (BluetoothPrinterReceiptUtil.getInstance().sendData(callbackContext, data)) {
            callbackContext.success("Data Sent");
        }
    }

    /**
     * "1B40" gives {0x1B, 0x40}.
     */
    static byte[] hexStringToBytes(String hexString) {
        // Two hex digits make one byte; an odd trailing character is dropped because length / 2
        // rounds down, so "1B4" gives {0x1B}. A non-hex digit makes parseInt throw
        // NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so "FF" (255) becomes -1.
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The ESC ! command whose name carries the digits of size: 31 gives CHAR_SIZE_31. Sizes without
     * a constant give CHAR_SIZE_00.
     */
    static byte[] selFontSize(int size) {
        switch (size) {
            case 1:
                return BluetoothPrinter.CHAR_SIZE_01;
            case 8:
                return BluetoothPrinter.CHAR_SIZE_08;
            case 10:
                return BluetoothPrinter.CHAR_SIZE_10;
            case 11:
                return BluetoothPrinter.CHAR_SIZE_11;
            case 20:
                return BluetoothPrinter.CHAR_SIZE_20;
            case 30:
                return BluetoothPrinter.CHAR_SIZE_30;
            case 31:
                return BluetoothPrinter.CHAR_SIZE_31;
            case 51:
                return BluetoothPrinter.CHAR_SIZE_51;
            case 61:
                return BluetoothPrinter.CHAR_SIZE_61;
            default:
                return BluetoothPrinter.CHAR_SIZE_00;
        }
    }

    /**
     * 0 left, 1 centre, 2 right; others left.
     */
    static byte[] selAlignTitle(int align) {
        switch (align) {
            case 1:
                return BluetoothPrinter.ESC_ALIGN_CENTER;
            case 2:
                return BluetoothPrinter.ESC_ALIGN_RIGHT;
            default:
                return BluetoothPrinter.ESC_ALIGN_LEFT;
        }
    }

    /**
     * Joins the arrays in order.
     */
    static byte[] sysCopy(List<byte[]> srcArrays) {
        // The first pass sums the lengths so dest is allocated once at its final size: arrays of
        // 3, 3 and 4 bytes give a 10-byte result. An empty list gives an empty array, and a null
        // element throws NullPointerException.
        int length = 0;
        for (byte[] src : srcArrays) {
            length += src.length;
        }
        byte[] dest = new byte[length];
        int position = 0;
        for (byte[] src : srcArrays) {
            // Each array is placed right after the previous one, so position ends equal to length.
            System.arraycopy(src, 0, dest, position, src.length);
            position += src.length;
        }
        return dest;
    }
}
