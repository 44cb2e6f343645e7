/*
 * Finds paired Bluetooth printers by hardware address, opens RFCOMM sockets to them and writes
 * receipt and label byte streams built from JSON passed in by Cordova calls. One path keeps its
 * connection in static fields, so its calls must run in order: findBluetoothByAddress picks the
 * device, connect opens the socket and streams, and sendData and disconnect use them. Other paths
 * hand the socket to the caller, or cache it per address in TApplication.bluetoothSocketMap, which
 * printReceipt checks and reopens before sending receipt bytes from getPrintReceiptData. Payloads
 * are built by joining arrays with subPackage and padding them with line feeds through addLine.
 */
package jalririx.cordova.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jalririx.TApplication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mideto.adev.printer.PrintTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Used through the single instance from getInstance, but the connection state below is static, so
 * every caller shares one open connection at a time.
 */
public class BluetoothPrinterReceiptUtil{
    private static final String LOG_TAG = "BluetoothPrinter";

    /**
     * Shared connection state: findBluetoothByAddress sets the adapter and mmDevice, connect sets
     * mmSocket and both streams, and sendData and disconnect only read them, so calling those
     * before connect has succeeded fails inside their try blocks and is reported as an error.
     */
    private static BluetoothAdapter mmBluetoothAdapter;
    private static BluetoothSocket mmSocket;
    private static BluetoothDevice mmDevice;
    private static OutputStream mmOutputStream;
    private static InputStream mmInputStream;
    private static Thread workerThread;
    private static byte[] readBuffer;
    private static int readBufferPosition;
    private static int counter;
    private static volatile boolean stopWorker;
    private static Bitmap bitmap;

    /**
     * The JVM creates the instance when Holder is first loaded, which happens on the first
     * getInstance call, and class initialization makes that creation happen once even under
     * concurrent calls.
     */
    private static class Holder {
        private static final BluetoothPrinterReceiptUtil instance = new BluetoothPrinterReceiptUtil();
    }

    public static BluetoothPrinterReceiptUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Returns true only when a bonded device's address equals the given one ignoring case, so an
     * address in lowercase matches the same address reported in uppercase; the match is kept in
     * mmDevice for connect.
     */
    public boolean findBluetoothByAddress( CordovaPlugin iBluetoothPrinter, CallbackContext callbackContext, String address) {
        try {
            mmBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mmBluetoothAdapter == null) {
                Log.e(LOG_TAG, "NO BLUETOOTH ADAPTER AVAILABLE");
                return false;
            } else if (!mmBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                iBluetoothPrinter.cordova.getActivity()
                        .startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mmBluetoothAdapter.getBondedDevices();
            // No bonded devices, like no match below, returns false without calling the Cordova
            // error callback; only thrown exceptions reach callbackContext.error.
            if (pairedDevices.isEmpty()) {
                Log.d(LOG_TAG, "BLUETOOTH DEVICE NOT FOUND: " + address);
                return false;
            }
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress().equalsIgnoreCase(address)) {
                    mmDevice = device;
                    Log.d(LOG_TAG, "BLUETOOTH DEVICE FOUND:" + mmDevice.getName());
                    return true;
                }
            }
            Log.d(LOG_TAG, "BLUETOOTH DEVICE NOT FOUND: " + address);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
        }
        return false;
    }

    /**
     * Requires a prior successful findBluetoothByAddress, because the socket is built from
     * mmDevice using the first service UUID the device reports; if the device reports none, the
     * indexing throws and the catch reports it.
     */
    public boolean connect( CallbackContext callbackContext) {
        try {
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(mmDevice.getUuids()[0].getUuid());
            Log.d(LOG_TAG, "BLUETOOTH BEFORE OPEN: " + mmDevice.getName() + "  ADDRESS:" + mmDevice.getAddress() + "  UUID:" + mmDevice.getUuids()[0].getUuid());
            // connect blocks until the link is up or throws, and the streams are taken only
            // afterwards so that they belong to an open socket.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            Log.d(LOG_TAG, "BLUETOOTH      OPENED: " + mmDevice.getName() + "  ADDRESS:" + mmDevice.getAddress() + "   UUID:" + mmDevice.getUuids()[0].getUuid());
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Writes the whole array to the stream opened by connect and flushes it; the debug log turns
     * the bytes into text with the platform default charset, so non-ASCII receipt text may look
     * garbled there while the bytes sent are unchanged.
     */
    public boolean sendData( CallbackContext callbackContext, byte[] byteArray) {
        try {
            Log.d(LOG_TAG, "PRINT POS COMMAND SENT  byteArray:" + new String(byteArray));
            mmOutputStream.write(byteArray);
            mmOutputStream.flush();
            Log.d(LOG_TAG, "BLUETOOTH sendData: " + mmDevice.getName());
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Closes output, then input, then the socket; if one close throws, the later closes are
     * skipped and the error is sent to the callback.
     */
    public boolean disconnect( CallbackContext callbackContext) {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
            Log.d(LOG_TAG, "BLUETOOTH disconnect:" + mmDevice.getName());
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Probes each address in turn by finding, connecting and disconnecting, stopping with false at
     * the first address that cannot be found or opened. An empty list returns true. Because the
     * state is shared, each printer's connection is closed before the next one is opened;
     * disconnect's result is not checked.
     */
    public boolean checkPrint(CordovaPlugin iBluetoothPrinter, CallbackContext callbackContext, List<String> printIdList) {
        Log.v(LOG_TAG, "checkPrint");
        for(String address : printIdList){
            Log.v(LOG_TAG, "checkPrint address:" + address);
            if (!findBluetoothByAddress( iBluetoothPrinter, callbackContext, address)) {
                return false;
            }
            if (!connect( callbackContext)) {
                return false;
            }
            disconnect(callbackContext);
        }
        return true;
    }

    /**
     * Returns a connected socket for the bonded device whose address matches, or null when there
     * is no adapter, no bonded device or no match. On an exception it reports the message to the
     * callback and returns whatever bluetoothSocket held at that moment.
     */
    public BluetoothSocket connectReceipt(CordovaPlugin iBluetoothPrinter, CallbackContext callbackContext, String address) {
        BluetoothSocket bluetoothSocket = null;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    iBluetoothPrinter.cordova.getActivity()
                            .startActivityForResult(enableBluetooth, 0);
                }
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                        .getBondedDevices();
                if (!pairedDevices.isEmpty()) {
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getAddress().equalsIgnoreCase(address)) {
                            Log.d(LOG_TAG, "BLUETOOTH DEVICE FOUND: " + device.getName());
                            bluetoothSocket = device.createRfcommSocketToServiceRecord(device.getUuids()[0].getUuid());
                            Log.d(LOG_TAG, "BLUETOOTH BEFORE OPEN: " + device.getName() + "  ADDRESS:" + device.getAddress() + "  UUID:" + device.getUuids()[0].getUuid());
                            bluetoothSocket.connect();
                            Log.d(LOG_TAG, "BLUETOOTH      OPENED: " + device.getName() + "  ADDRESS:" + device.getAddress() + "   UUID:" + device.getUuids()[0].getUuid());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
        }
        return bluetoothSocket;
    }

    /**
     * Unlike sendData this ends the Cordova call itself with "Data Sent" on success. On failure it
     * closes the given socket, so the caller must open a new one before sending again; an error
     * while closing is only logged.
     */
    public boolean sendDataReceipt( CallbackContext callbackContext, BluetoothSocket bluetoothSocket, byte[] byteArray) {
        try {
            OutputStream mmOutputStream = bluetoothSocket.getOutputStream();
            Log.d(LOG_TAG, "PRINT POS COMMAND SENT  byteArray:" + new String(byteArray));
            mmOutputStream.write(byteArray);
            mmOutputStream.flush();
            Log.d(LOG_TAG, "BLUETOOTH sendData: ");
            callbackContext.success("Data Sent");
            return true;
        } catch (Exception e) {
            try {
                bluetoothSocket.close();
            } catch (IOException er) {
                Log.e(LOG_TAG, er.getMessage());
            }
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * The caller passes the output stream it obtained, which is closed before the socket.
     */
    public boolean disconnectReceipt( CallbackContext callbackContext, BluetoothSocket bluetoothSocket, OutputStream mmOutputStream) {
        try {
            mmOutputStream.close();
            bluetoothSocket.close();
            Log.d(LOG_TAG, "BLUETOOTH disconnect:");
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Reads the receipt JSON string from args index 1. template defaults to "", printNum to 1 and
     * blankLine to 5, so a message with only data fields gets one copy with five line feeds added;
     * for example 100 bytes from PrintTool become 105.
     */
    public byte[] getDataReceipt( JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(LOG_TAG, "getDataReceipt");
        byte[] dataByte = new byte[0];
        try{
            String msg = args.getString(1);
            Log.v(LOG_TAG, "printReceipt msg:" + msg);
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(msg, JsonObject.class);
            String template = "";
            int printNum = 1;
            int blankLine = 5;
            if (jsonObject.has("template")){
                template = jsonObject.get("template").getAsString();
            }
            if (jsonObject.has("printNum")){
                printNum = jsonObject.get("printNum").getAsInt();
            }
            if (jsonObject.has("blankLine")){
                blankLine = jsonObject.get("blankLine").getAsInt();
            }
            Log.d(LOG_TAG, jsonObject.toString());
            PrintTool printTool = new PrintTool();
            dataByte = printTool.getReceiptESCPOSByteData(jsonObject, template, printNum);
            dataByte = addLine(dataByte, blankLine);
            Log.d(LOG_TAG, "PRINT POS COMMAND SENT  byteArray:" + new String(dataByte));
            Log.d(LOG_TAG, "PRINT POS COMMAND SENT");
        }catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error("BLUETOOTH DEVICE NOT CONNECT ");
            Thread.currentThread().interrupt();
        }
        return dataByte;
    }

    public static byte[] addLine(byte[] source, int line){
        for(int i = 0;i < line; i++){
            source = subPackage(source, LINEFEED);
        }
        return source;
    }
    /**
     * 拼接两个byte数组
     */
    public static byte[] subPackage(byte[] byte1, byte[] byte2) {
        // Both null gives null; if only one is null, a new copy of the other is returned, so every
        // non-null result is a new array and never aliases an input.
        if (byte1 == null && byte2 == null) {
            return null;
        }
        if (byte1 == null) {
            byte[] byte3 = new byte[byte2.length];
            System.arraycopy(byte2, 0, byte3, 0, byte2.length);
            return byte3;
        }
        if (byte2 == null) {
            byte[] byte3 = new byte[byte1.length];
            System.arraycopy(byte1, 0, byte3, 0, byte1.length);
            return byte3;
        }
        // The second array is copied right after the first, for example lengths 3 and 2 give 5
        // bytes with byte2 starting at index 3.
        byte[] byte3 = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, byte3, 0, byte1.length);
        System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
        return byte3;
    }

    private static final String CHARSET          = "GBK";

    // ESC/POS command bytes (27 = ESC)
    public static final byte[] CODIFICATION = new byte[] {27, 0x4D, 1};

    public static final byte[] ESC_ALIGN_LEFT   = new byte[] {27, 0x61, 0};
    public static final byte[] ESC_ALIGN_RIGHT  = new byte[] {27, 0x61, 2};
    public static final byte[] ESC_ALIGN_CENTER = new byte[] {27, 0x61, 1};

    public static final byte[] CHAR_SIZE_00 = new byte[] {27, 0x21, 0};
    public static final byte[] CHAR_SIZE_01 = new byte[] {27, 0x21, 1};
    public static final byte[] CHAR_SIZE_08 = new byte[] {27, 0x21, 8};
    public static final byte[] CHAR_SIZE_10 = new byte[] {27, 0x21, 16};
    public static final byte[] CHAR_SIZE_11 = new byte[] {27, 0x21, 17};
    public static final byte[] CHAR_SIZE_20 = new byte[] {27, 0x21, 32};
    public static final byte[] CHAR_SIZE_30 = new byte[] {27, 0x21, 48};

    public static final byte[] CHAR_SIZE_31 = new byte[] {27, 0x21, 49};
    public static final byte[] CHAR_SIZE_51 = new byte[] {27, 0x21, 81};
    public static final byte[] CHAR_SIZE_61 = new byte[] {27, 0x21, 97};

    public static final byte[] UNDERL_OFF  = new byte[] {27, 0x2D, 0};
    public static final byte[] UNDERL_ON   = new byte[] {27, 0x2D, 1};
    public static final byte[] UNDERL2_ON  = new byte[] {27, 0x2D, 2};
    public static final byte[] BOLD_OFF    = new byte[] {27, 0x45, 0};
    public static final byte[] BOLD_ON     = new byte[] {27, 0x45, 1};
    public static final byte[] FONT_A      = new byte[] {27, 0x4D, 0};
    public static final byte[] FONT_B      = new byte[] {27, 0x4D, 1};
    /**
     * The single byte that addLine appends once per blank line; LINE_FEED below holds the same
     * value as a lone byte.
     */
    public static final byte[] LINEFEED    = new byte[] {0x0A};

    public static final byte LINE_FEED ='\n';
    /**
     * Chooses the CustomLabelPrinter call by the template string, passing each one a fixed label
     * size and fixed numbers taken as they stand. An unknown template yields an empty array, and a
     * null template makes the string switch throw NullPointerException, which the callers' try
     * blocks catch.
     */
    public byte[] getLabelByte( Print print, PrintLabel printLabel){
        byte[] labelSend = new byte[0];
        switch (print.getTemplate()) {
            // printChangeModeLabel and printChangeModeReceipt ignore printLabel and the print
            // count, so they are emitted once per content entry that the caller loops over.
            case "printChangeModeLabel":
                labelSend = CustomLabelPrinter.printChangeModeLabel();
                break;
            case "printLabelPrice":
                labelSend = CustomLabelPrinter.printLabelPrice(printLabel, print.getPrintNum(), 20, 0);
                break;
            case "printClothing4030LabelVertical":
                labelSend = CustomLabelPrinter.printClothingLabel(printLabel, print.getPrintNum(),  "40mm,30mm", 0, 50, 10, 27, 0);
                break;
            case "printClothing4060LabelVertical":
                labelSend = CustomLabelPrinter.printClothingLabel(printLabel, print.getPrintNum(), "40mm,60mm", 0, 20, 20, 40, 20);
                break;
            case "printClothing6040LabelVertical":
                labelSend = CustomLabelPrinter.printClothingLabel(printLabel, print.getPrintNum(), "60mm,40mm", 0, 20, 20, 37, 40);
                break;
            case "printClothing4030LabelHorizontal":
                labelSend = CustomLabelPrinter.printClothingLabel(printLabel, print.getPrintNum(), "40mm,30mm", 90, 300, 20, 31, 0);
                break;
            case "printClothing4060LabelHorizontal":
                labelSend = CustomLabelPrinter.printClothingLabel(printLabel, print.getPrintNum(), "40mm,60mm", 90, 300, 20, 37, 40);
                break;
            case "printClothing6040LabelHorizontal":
                labelSend = CustomLabelPrinter.printClothingLabel(printLabel, print.getPrintNum(), "60mm,40mm", 90, 460, 20, 40, 20);
                break;
            case "printPos6040LabelVertical":
                labelSend = CustomLabelPrinter.printPos6040LabelVertical(printLabel, print.getPrintNum(), 40, 20);
                break;
            case "printPos4060LabelHorizontal":
                labelSend = CustomLabelPrinter.printPos4060LabelHorizontal(printLabel, print.getPrintNum(), 300, 20);
                break;
            case "printPos4030LabelVertical":
                labelSend = CustomLabelPrinter.printPos4030LabelVertical(printLabel, print.getPrintNum(), 30, 20);
                break;
            case "printChangeModeReceipt":
                labelSend = CustomLabelPrinter.printChangeModeReceipt();
                break;
            default:
                break;
        }
        return labelSend;
    }

    /**
     * Each PrintLabel's bytes are appended in turn. An empty content list or an unknown template
     * yields an empty array.
     */
    public byte[] getDataLabel(JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(LOG_TAG, "getDataLabel");
        byte[] dataByte = new byte[0];
        try{
            // args index 1 must hold the Print JSON as a string; a parse failure or a missing
            // index is caught below and reported with the fixed message.
            String msg = args.getString(1);
            Log.v(LOG_TAG, "getDataLabel msg:" + msg);
            Gson gson = new Gson();
            Print printObj = gson.fromJson(msg, Print.class);
            for(PrintLabel printLabel : printObj.getPrintContent()){
                // Starting from an empty array means the first pass copies the first label's
                // bytes, and each later pass copies the whole buffer again with the next label
                // appended, so labels reach the printer in list order as one buffer.
                dataByte = subPackage(dataByte, getLabelByte(printObj, printLabel));
            }
            Log.d(LOG_TAG, "PRINT COMMAND SENT  byteArray:" + new String(dataByte));
            Log.d(LOG_TAG, "PRINT COMMAND SENT");
        }catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error("BLUETOOTH DEVICE NOT CONNECT ");
            Thread.currentThread().interrupt();
        }
        return dataByte;
    }

    /**
     * Unlike sendDataReceipt this does not call success, leaving that to printLabel. A failed
     * write closes the socket, so later writes on the same socket in the printLabel loop fail as
     * well.
     */
    public boolean sendDataLabel( CallbackContext callbackContext, BluetoothSocket bluetoothSocket, byte[] byteArray) {

        try {
            OutputStream mmOutputStream = bluetoothSocket.getOutputStream();
            Log.d(LOG_TAG, "PRINT COMMAND SENT  byteArray:" + new String(byteArray));
            mmOutputStream.write(byteArray);
            mmOutputStream.flush();
            Log.d(LOG_TAG, "BLUETOOTH sendDataLabel: ");
            return true;
        } catch (Exception e) {
            try {
                bluetoothSocket.close();
            } catch (Exception er) {
                Log.e(LOG_TAG, er.getMessage());
                Thread.currentThread().interrupt();
            }
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Sends each label as its own write with a 300 ms pause after it, instead of one joined buffer
     * as getDataLabel builds. The result of sendDataLabel is not checked, so the loop goes on
     * after a failed label, and the finally block reports "Data Sent" once the loop ends or fails.
     */
    public boolean printLabel( JSONArray args, CallbackContext callbackContext, BluetoothSocket bluetoothSocket) {
        Log.v(LOG_TAG, "printLabel");
        byte[] dataByte = new byte[0];
        try{
            String msg = args.getString(1);
            Log.v(LOG_TAG, "printLabel msg:" + msg);

            Gson gson = new Gson();
            Print printObj = gson.fromJson(msg, Print.class);
            for(PrintLabel printLabel : printObj.getPrintContent()){
                dataByte = getLabelByte(printObj, printLabel);
                sendDataLabel(callbackContext, bluetoothSocket, dataByte);
                // If the thread's interrupt flag is already set, for example by an earlier failure
                // handled on this thread, sleep throws InterruptedException at once and the catch
                // below ends the loop.
                Thread.sleep(300);
            }
            // dataByte is replaced each pass, so only the last label's bytes are logged.
            Log.d(LOG_TAG, "PRINT POS COMMAND SENT  byteArray:" + new String(dataByte));
            Log.d(LOG_TAG, "PRINT POS COMMAND SENT");
        }catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error("BLUETOOTH DEVICE NOT CONNECT ");
            Thread.currentThread().interrupt();
        }finally {
            callbackContext.success("Data Sent");
        }
        return false;
    }
        /**
         * Same lookup as connectReceipt, but errors propagate to the caller instead of going to a
         * callback. A socket whose connect fails is closed before the exception is rethrown. A
         * null result means no adapter, no bonded devices or no address match, which printReceipt
         * turns into an IOException.
         */
        public BluetoothSocket connectPrintReceipt(CordovaPlugin iBluetoothPrinter, String address) throws Exception
        {
            BluetoothSocket bluetoothSocket = null;

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        iBluetoothPrinter.cordova.getActivity()
                                .startActivityForResult(enableBluetooth, 0);
                    }
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                            .getBondedDevices();
                    if (!pairedDevices.isEmpty())
                    {
                        for (BluetoothDevice device : pairedDevices) {
                            if (device.getAddress().equalsIgnoreCase(address))
                            {
                                Log.d(LOG_TAG, "BLUETOOTH DEVICE FOUND: " + device.getName());
                                bluetoothSocket = device.createRfcommSocketToServiceRecord(device.getUuids()[0].getUuid());
                                Log.d(LOG_TAG, "BLUETOOTH BEFORE OPEN: " + device.getName() + "  ADDRESS:" + device.getAddress() + "  UUID:" + device.getUuids()[0].getUuid());
                                try {
                                    bluetoothSocket.connect();
                                } catch (IOException e) {
                                    bluetoothSocket.close();
                                    throw e;
                                }
                                Log.d(LOG_TAG, "BLUETOOTH      OPENED: " + device.getName() + "  ADDRESS:" + device.getAddress() + "   UUID:" + device.getUuids()[0].getUuid());
                            }
                        }
                    }
                }

            return bluetoothSocket;
        }


        /**
         * Same defaults as getDataReceipt, template "", one copy and five trailing line feeds, but
         * it takes an already parsed object and lets any failure propagate to printReceipt.
         */
        public byte[] getPrintReceiptData(JsonObject jsonObject) throws Exception {
            Log.v(LOG_TAG, "getPrintDataReceipt");
            byte[] dataSend = new byte[0];
            String template = "";
            int printNum = 1;
            int blankLine = 5;
            if(jsonObject.has("template")){
                template = jsonObject.get("template").getAsString();
            }
            if(jsonObject.has("printNum")){
                printNum = jsonObject.get("printNum").getAsInt();
            }
            if(jsonObject.has("blankLine")){
                blankLine = jsonObject.get("blankLine").getAsInt();
            }
            Log.d(LOG_TAG, jsonObject.toString());
            PrintTool printTool = new PrintTool();
            dataSend = printTool.getReceiptESCPOSByteData(jsonObject, template, printNum);
            dataSend = addLine(dataSend, blankLine);
            Log.d(LOG_TAG, "PRINT DATA  byteArray:" + new String(dataSend));
            return dataSend;
        }
        /**
         * Does not close the socket when the write fails; the next printReceipt call sees a closed
         * or broken socket through isConnected and opens a new one.
         */
        public boolean sendPrintReceiptData( BluetoothSocket bluetoothSocket, byte[] byteArray) throws Exception {
            OutputStream mmOutputStream = bluetoothSocket.getOutputStream();
            Log.d(LOG_TAG, "PRINT COMMAND SENT  byteArray:" + new String(byteArray));
            mmOutputStream.write(byteArray);
            mmOutputStream.flush();
            Log.d(LOG_TAG, "BLUETOOTH sendData: ");
            return true;
        }
        /**
         * args index 1 holds a JSON array of receipts, each naming its printer address in
         * "printername"; a missing name leaves "", which matches no bonded device and fails with
         * IOException. Receipts are sent in order and the run stops at the first failure. Success
         * and error both send the JSON list of addresses already printed, so for three receipts
         * where the second fails, the error payload lists only the first address.
         */
        public  void printReceipt(CordovaPlugin iBluetoothPrinter, JSONArray args, CallbackContext callbackContext){
            try {
                Log.v(LOG_TAG, "printReceipt");
                String msg = args.getString(1);
                Gson gson = new Gson();
                ArrayList<JsonObject> jsonObjectList = gson.fromJson(msg, new TypeToken<List<JsonObject>>(){}.getType());
                // Reset at the start of each run so the reported list covers only this call.
                BluetoothPrinter.printedReceipt = new ArrayList<>();
                for(int i = 0;i < jsonObjectList.size();i++){
                    String address = "";
                    if(jsonObjectList.get(i).has("printername")){
                        address = jsonObjectList.get(i).get("printername").getAsString();
                    }
                    // reuse a cached socket per printer, reconnecting when missing or closed
                    if(!TApplication.bluetoothSocketMap.containsKey(address) || !TApplication.bluetoothSocketMap.get(address).isConnected()){
                        Log.v(LOG_TAG, "printReceipt()  connectPrintReceipt");
                        // A stale socket for the address is closed before being replaced in the
                        // map, so the old connection is released rather than only dropped from the
                        // map.
                        if (TApplication.bluetoothSocketMap.containsKey(address)) {
                            TApplication.bluetoothSocketMap.get(address).close();
                        }
                        BluetoothSocket bluetoothSocket = BluetoothPrinterReceiptUtil.getInstance().connectPrintReceipt(iBluetoothPrinter, address);
                        // connectPrintReceipt returns null instead of throwing when no device
                        // matches, so this turns that case into a failure that stops the run like
                        // any other.
                        if (bluetoothSocket == null) {
                            throw new IOException("BLUETOOTH DEVICE NOT FOUND: " + address);
                        }
                        TApplication.bluetoothSocketMap.put(address, bluetoothSocket);
                    }
                    Log.v(LOG_TAG, "printReceipt()  getPrintReceiptData");
                    byte[] dataSend = BluetoothPrinterReceiptUtil.getInstance().getPrintReceiptData(jsonObjectList.get(i));
                    // Reads the socket back from the map, which covers both a newly opened socket
                    // and one reused from an earlier call or an earlier receipt for the same
                    // printer.
                    BluetoothPrinterReceiptUtil.getInstance().sendPrintReceiptData(TApplication.bluetoothSocketMap.get(address), dataSend);
                    BluetoothPrinter.printedReceipt.add(address);
                    // Pauses 200 ms after each receipt before sending to the next one.
                    Thread.sleep(200);
                }
                Log.i(LOG_TAG, gson.toJson(BluetoothPrinter.printedReceipt));
                callbackContext.success(gson.toJson(BluetoothPrinter.printedReceipt));
            }catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Log.e(LOG_TAG, new Gson().toJson(BluetoothPrinter.printedReceipt));
                callbackContext.error(new Gson().toJson(BluetoothPrinter.printedReceipt));
                Thread.currentThread().interrupt();
            }
        }
}
