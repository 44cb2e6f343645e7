/*
 * Bridges JavaScript calls from a Cordova app to Bluetooth printers. execute matches the action
 * name and hands the work to BluetoothPrinterUtil, BluetoothUtil, BluetoothPrinterReceiptUtil or
 * NotificationUtil, passing along the Cordova callback so results go back to the caller. Several
 * actions run on the Cordova thread pool and the rest run on the calling thread. Label printing
 * and status checks share the per-address socket cache in TApplication.bluetoothSocketMap,
 * reconnecting when a cached socket is absent or disconnected. When a runtime permission is
 * missing, the request is issued and the pending work resumes in onRequestPermissionResult, using
 * the args and callback that execute last stored in fields.
 */
package jalririx.cordova.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jalririx.TApplication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BluetoothPrinter extends CordovaPlugin {

    private static final String LOG_TAG = "BluetoothPrinter";
    private static final String CHARSET = "GBK";
    public final static byte LINE_FEED = 0x0A;
    /**
     * These static sockets and helpers are shared by every plugin instance; the local variables
     * named bluetoothSocket1 inside execute shadow this field rather than assigning it.
     */
    static BluetoothSocket bluetoothSocket1;
    static BluetoothPrinterReceiptUtil bluetoothPrinterReceiptUtil1;
    static BluetoothSocket bluetoothSocket2;
    static BluetoothPrinterReceiptUtil bluetoothPrinterReceiptUtil2;
    static List<String> printedReceipt;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    int counter;
    volatile boolean stopWorker;
    BluetoothDevice mmDevice;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    InputStream mmInputStream;
    OutputStream mmOutputStream;

    Bitmap bitmap;

    /**
     * Overwritten on every execute call and read later by onRequestPermissionResult, so a
     * permission answer resumes the work with whatever arguments arrived most recently.
     */
    JSONArray args;

    /**
     * Same lifetime as args: replaced by each execute, and used by onRequestPermissionResult to
     * report a denial or the resumed result.
     */
    CallbackContext callbackContext;
    String addressXP330B = "00:00:5E:00:53:01";
    String addressPrinter001 = "00:00:5E:00:53:02";
    String addressPrinter_B2A0 = "00:00:5E:00:53:03";
    String addressMHT_P29L = "00:00:5E:00:53:04";

    /**
     * Holds the same three bytes as FONT_B below.
     */
    public static final byte[] CODIFICATION = {0x1B, 0x4D, 0x01};

    public static final byte[] ESC_ALIGN_LEFT = {0x1b, 'a', 0x00};
    public static final byte[] ESC_ALIGN_RIGHT = {0x1b, 'a', 0x02};
    public static final byte[] ESC_ALIGN_CENTER = {0x1b, 'a', 0x01};

    public static final byte[] CHAR_SIZE_00 = {0x1B, 0x21, 0x00};
    public static final byte[] CHAR_SIZE_01 = {0x1B, 0x21, 0x01};
    public static final byte[] CHAR_SIZE_08 = {0x1B, 0x21, 0x08}; // 加粗

    public static final byte[] CHAR_SIZE_10 = {0x1B, 0x21, 0x10}; // 加高两倍
    public static final byte[] CHAR_SIZE_11 = {0x1B, 0x21, 0x11};
    public static final byte[] CHAR_SIZE_20 = {0x1B, 0x21, 0x20};

    public static final byte[] CHAR_SIZE_30 = {0x1B, 0x21, 0x30}; // 加高加宽两倍
    public static final byte[] CHAR_SIZE_31 = {0x1B, 0x21, 0x31};
    public static final byte[] CHAR_SIZE_51 = {0x1B, 0x21, 0x51};

    public static final byte[] CHAR_SIZE_61 = {0x1B, 0x21, 0x61};

    public static final byte[] UNDERL_OFF = {0x1B, 0x2D, 0x00}; // 关闭下划线
    public static final byte[] UNDERL_ON = {0x1B, 0x2D, 0x01}; // 打开下划线
    public static final byte[] UNDERL2_ON = {0x1B, 0x2D, 0x02}; // 打开下划线，两点宽

    public static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00}; // 关闭加粗
    public static final byte[] BOLD_ON = {0x1B, 0x45, 0x01}; // 打开加粗

    public static final byte[] FONT_A = {0x1B, 0x4D, 0x00}; // 标准ASCII字体(12x24)，字符间默认空一个点
    public static final byte[] FONT_B = {0x1B, 0x4D, 0x01}; // 压缩ASCII字体(9x17)，字符间默认无空

    // Storage Permissions; from API 33 the legacy storage pair is never granted, and images are read
    // under READ_MEDIA_IMAGES
    private static String[] OTHER_PERMISSIONS = Build.VERSION.SDK_INT >= 33 ? new String[]{
            "android.permission.INTERNET",
            "android.permission.READ_MEDIA_IMAGES",} : new String[]{
            "android.permission.INTERNET",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",};

    /**
     * Checked as a set from API 31 on before listing devices; verifyOtherPermissionsBluetooth
     * counts the set as granted only when both names are granted.
     */
    private static String[] OTHER_PERMISSIONS_BLUETOOTH = {
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_CONNECT",};

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Kept in fields because a deferred permission request finishes outside this call and
        // needs the original arguments and callback.
        this.args = args;
        this.callbackContext = callbackContext;
        Log.v(LOG_TAG, "action：" + action);
        // status takes no arguments; the check and the callback reply happen in
        // BluetoothPrinterUtil.
        if (action.equals("status")) {
            BluetoothPrinterUtil.getInstance().checkBTStatus(callbackContext);
            return true;
        }
        if (action.equals("list")) {
            Log.v(LOG_TAG, "list");
            // From API 31, listing waits for Bluetooth permissions. When
            // verifyOtherPermissionsBluetooth returns false it has already issued the request, the
            // callback gets nothing yet, and listBT runs from onRequestPermissionResult once every
            // permission is granted.
            if (Build.VERSION.SDK_INT >= 31) {
                if (verifyOtherPermissionsBluetooth()) {
                    BluetoothUtil.getInstance().listBT(this, callbackContext);
                }
            } else {
                BluetoothUtil.getInstance().listBT(this, callbackContext);

            }
            return true;
        }
        if (action.equals("connect")) {
            Log.v(LOG_TAG, "connect");
            // args[0] is the device address; a missing argument throws JSONException, which is not
            // caught here and propagates out of execute.
            String address = args.getString(0);
            // findBluetoothByAddress returning false means the address was not found, and the error is reported
            // here. Connection errors are only logged.
            if (BluetoothPrinterReceiptUtil.getInstance().findBluetoothByAddress(this, callbackContext, address)) {
                try {
                    BluetoothPrinterUtil.getInstance().connectBT(callbackContext);
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.getMessage());
                    e.printStackTrace();
                }
            } else {
                callbackContext.error("BLUETOOTH DEVICE NOT FOUND: " + address);
            }

            return true;
        }
        if (action.equals("disconnect")) {
            Log.v(LOG_TAG, "disconnect");
            try {
                // A failing disconnect is only logged, so the callback receives nothing from this
                // branch.
                BluetoothPrinterUtil.getInstance().disconnectBT(callbackContext);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printText")) {
            Log.v(LOG_TAG, "printText");
            try {
                // The text is passed unchanged; encoding and sending happen in
                // BluetoothPrinterUtil.
                String text = args.getString(0);
                BluetoothPrinterUtil.getInstance().printText(callbackContext, text);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printTextSizeAlign")) {
            Log.v(LOG_TAG, "printTextSizeAlign");
            try {
                String text = args.getString(0);
                // Size and align arrive as strings, for example "2" becomes 2. Only IOException is
                // caught in these print branches, so a JSONException from args or a
                // NumberFormatException from parseInt leaves execute.
                Integer size = Integer.parseInt(args.getString(1));
                Integer align = Integer.parseInt(args.getString(2));

                BluetoothPrinterUtil.getInstance().printTextSizeAlign(callbackContext, text, size, align);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printBase64")) {
            try {
                // args[0] carries the image as a Base64 string and args[1] the alignment as a
                // numeric string.
                String base64 = args.getString(0);
                Integer align = Integer.parseInt(args.getString(1));
                BluetoothPrinterUtil.getInstance().printBase64(callbackContext, base64, align);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printImageUrl")) {
            try {
                // The image location is passed as given; loading it and turning it into printer
                // data happen in BluetoothPrinterUtil.
                String imageUrl = args.getString(0);
                Integer align = Integer.parseInt(args.getString(1));
                BluetoothPrinterUtil.getInstance().printImageUrl(callbackContext, imageUrl, align);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printTitle")) {
            try {
                String text = args.getString(0);
                Integer size = Integer.parseInt(args.getString(1));
                Integer align = Integer.parseInt(args.getString(2));

                BluetoothPrinterUtil.getInstance().printTitle(callbackContext, text, size, align);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printPOSCommand")) {
            try {
                String hexString = args.getString(0);
                // The command arrives as a hex string and is turned into raw bytes by
                // hexStringToBytes before being written as-is to the printer.
                byte[] command = BluetoothPrinterUtil.hexStringToBytes(hexString);

                BluetoothPrinterUtil.getInstance().printPOSCommand(callbackContext, command);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printQRCode")) {
            try {
                // args[0] is the value to encode; building the QR code and sending it happen in
                // BluetoothPrinterUtil.
                String value = args.getString(0);
                BluetoothPrinterUtil.getInstance().printQRCode(callbackContext, value);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        if (action.equals("printJson")) {
            // printJson prints nothing; it echoes the second argument straight back as the success
            // value.
            callbackContext.success(args.getString(1));
        } else if (action.equals("printPOS")) {

            Log.v(LOG_TAG, "printPOS");
            // args[1] holds JSON text and args[0] the printer address used by the branches below.
            // Missing keys leave empty strings, so for example {"template":"x"} with no
            // printCurrentMode matches neither mode nor the shopping template and falls through to
            // the final else.
            String msg = args.getString(1);
            JsonObject jsonObject = new Gson().fromJson(msg, JsonObject.class);
            String printTemplate = "";
            String printCurrentMode = "";
            if (jsonObject.has("template")) {
                printTemplate = jsonObject.get("template").getAsString();
            }
            if (jsonObject.has("printCurrentMode")) {
                printCurrentMode = jsonObject.get("printCurrentMode").getAsString();
            }

            Log.v(LOG_TAG, "PRINT_CURRENT_MODE:" + printCurrentMode);
            if (!TextUtils.isEmpty(printCurrentMode) && "printReceipt".equals(printCurrentMode)) {


                // Receipt mode runs on the pool thread. Any exception reaches the callback as the
                // generic not-connected error, while the real message is only logged.
                cordova.getThreadPool().execute(() -> {
                    try {
                        Log.v(LOG_TAG, "printReceipt msg:" + msg);
                        BluetoothUtil.getInstance().printReceipt(BluetoothPrinter.this, callbackContext, args.getString(0), args);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                        callbackContext.error("BLUETOOTH DEVICE NOT CONNECT ");
                        Thread.currentThread().interrupt();
                    }
                });
            } else if (!TextUtils.isEmpty(printCurrentMode) && "printLabel".equals(printCurrentMode)) {
                cordova.getThreadPool().execute(() -> {
                    try {

                        Log.v(LOG_TAG, "printLabel()   BluetoothAddress:" + args.getString(0));

                        // A cached socket is reused only when an entry exists for this address and
                        // it still reports isConnected().
                        if (TApplication.bluetoothSocketMap.containsKey(args.getString(0)) && TApplication.bluetoothSocketMap.get(args.getString(0)).isConnected()) {
                            Log.v(LOG_TAG, "printLabel() 111 containsKey");
                            BluetoothPrinterReceiptUtil.getInstance().printLabel(args, callbackContext, TApplication.bluetoothSocketMap.get(args.getString(0)));
                        } else {
                            Log.v(LOG_TAG, "printLabel() 222 containsKey");
                            // A cached socket that is no longer connected is closed before it is replaced.
                            if (TApplication.bluetoothSocketMap.containsKey(args.getString(0))) {
                                TApplication.bluetoothSocketMap.get(args.getString(0)).close();
                            }
                            // connectReceipt returning null is treated as the device not being
                            // found.
                            BluetoothSocket bluetoothSocket1 = BluetoothPrinterReceiptUtil.getInstance().connectReceipt(BluetoothPrinter.this, callbackContext, args.getString(0));
                            if (bluetoothSocket1 == null) {
                                // This exception is caught below, so the caller sees the generic
                                // not-connected error instead of this message.
                                throw new IOException("BLUETOOTH DEVICE NOT FOUND: " + args.getString(0));
                            }
                            // Storing the new socket lets the next printLabel or printStatus call
                            // for the same address reuse it.
                            TApplication.bluetoothSocketMap.put(args.getString(0), bluetoothSocket1);
                            BluetoothPrinterReceiptUtil.getInstance().printLabel(args, callbackContext, TApplication.bluetoothSocketMap.get(args.getString(0)));
                        }
                    } catch (Exception e) {
                        Log.d(LOG_TAG, e.getMessage());
                        callbackContext.error("BLUETOOTH DEVICE NOT CONNECT ");
                    }
                });

            } else if ("sc_shopping_receipt_template".equals(printTemplate)) {
                // Unlike the other printPOS branches, the shopping-receipt template is printed
                // synchronously on the calling thread.
                Log.v(LOG_TAG, "print()  printName:" + args.getString(0));
                String printLogo = "";
                if (jsonObject.has("logo")) {
                    printLogo = jsonObject.get("logo").getAsString();
                }
                // Without a logo, no storage or media permission is needed. With one, printing
                // waits until verifyOtherPermissions succeeds; if it returns false, printing is
                // resumed from onRequestPermissionResult after a grant.
                if (TextUtils.isEmpty(printLogo)) {
                    BluetoothPrinterUtil.getInstance().print(BluetoothPrinter.this, args, callbackContext);
                } else {
                    if (verifyOtherPermissions()) {
                        BluetoothPrinterUtil.getInstance().print(BluetoothPrinter.this, args, callbackContext);
                    }
                }
            } else {
                // Covers every other template and mode combination, including empty ones, by
                // printing through BluetoothUtil.printLabel on the pool.
                cordova.getThreadPool().execute(() -> {
                    try {
                        Log.v(LOG_TAG, "printLabel msg:" + msg);
                        BluetoothUtil.getInstance().printLabel(BluetoothPrinter.this, callbackContext, args.getString(0), args);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                        callbackContext.error("BLUETOOTH DEVICE NOT CONNECT ");
                        Thread.currentThread().interrupt();
                    }
                });

            }
        } else if (action.equals("printStatus")) {
            // Uses the same cache and reconnect steps as label printing, but only reports the
            // connection state. On failure the exception's own message is sent, so a null socket
            // reaches the caller as "BLUETOOTH DEVICE NOT FOUND: " plus the address.
            cordova.getThreadPool().execute(() -> {
                try {

                    Log.v(LOG_TAG, "PRINT_STATUS()   BluetoothAddress:" + args.getString(0));

                    if (TApplication.bluetoothSocketMap.containsKey(args.getString(0)) && TApplication.bluetoothSocketMap.get(args.getString(0)).isConnected()) {
                        Log.v(LOG_TAG, "PRINT_STATUS() Bluetooth  Connected  success  ");
                        callbackContext.success("Bluetooth  Connected  success ");
                    } else {
                        Log.v(LOG_TAG, "PRINT_STATUS() Bluetooth  Connected  again  ");
                        if (TApplication.bluetoothSocketMap.containsKey(args.getString(0))) {
                            TApplication.bluetoothSocketMap.get(args.getString(0)).close();
                        }
                        BluetoothSocket bluetoothSocket1 = BluetoothPrinterReceiptUtil.getInstance().connectReceipt(BluetoothPrinter.this, callbackContext, args.getString(0));
                        if (bluetoothSocket1 == null) {
                            throw new IOException("BLUETOOTH DEVICE NOT FOUND: " + args.getString(0));
                        }
                        TApplication.bluetoothSocketMap.put(args.getString(0), bluetoothSocket1);
                        Log.v(LOG_TAG, "PRINT_STATUS() Bluetooth  Connected  success  ");
                        callbackContext.success("Bluetooth  Connected  success ");
                    }
                } catch (Exception e) {
                    Log.v(LOG_TAG, "PRINT_STATUS() Bluetooth  Connected  fail  ");
                    callbackContext.error(e.getMessage());
                    Log.d(LOG_TAG, e.getMessage());
                }
            });
        } else if (action.equals("printReceipt")) {
            Log.i(LOG_TAG, "printReceipt");

            // The whole receipt job, including any reply to the callback, is handed to
            // BluetoothPrinterReceiptUtil on the pool thread.
            cordova.getThreadPool().execute(() -> BluetoothPrinterReceiptUtil.getInstance().printReceipt(BluetoothPrinter.this, args, callbackContext));
        } else if (action.equals("printNotification")) {
            cordova.getThreadPool().execute(() -> {
                // Opens the system notification settings only when notifications are off; this
                // branch never calls the callback.
                if (!NotificationUtil.checkNotificationSetting(cordova.getContext())) {
                    Log.i(LOG_TAG, "checkNotificationSetting: " + NotificationUtil.checkNotificationSetting(cordova.getContext()));
                    NotificationUtil.openNotificationSetting(cordova.getContext());
                    Log.i(LOG_TAG, "openNotificationSetting ");
                }
            });
        } else if (action.equals("openIgnoredDoze")) {
            Log.i(LOG_TAG, "openIgnoredDoze");
            // Runs on the pool and, like printNotification, sends nothing to the callback.
            cordova.getThreadPool().execute(() -> NotificationUtil.openIgnoredDoze(cordova.getContext()));
        }
        // Returns true for every action, including names not matched above, which get no callback
        // at all.
        return true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        Log.v(LOG_TAG, "onRequestPermissionResult ");

        // If any requested permission is denied, nothing is printed and the stored callback gets
        // the error. Codes 102 and 103 match the requests made in verifyOtherPermissions and
        // verifyOtherPermissionsBluetooth.
        if (requestCode == PrinterConstant.OTHER_PERMISSIONS_REQUEST_CODE) {
            // grantResults is read by the same index as permissions. The first denial ends
            // handling and names that permission. If both arrays are empty, as Android delivers
            // for an interrupted request, no denial is found and printing proceeds.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.v(LOG_TAG, "Permission Denied: " + permissions[i]);
                    callbackContext.error("Permission Denied: " + permissions[i]);
                    return;
                }
            }
            try {
                // A JSONException while printing is only logged, so the stored callback receives
                // no reply in that case.
                BluetoothPrinterUtil.getInstance().print(BluetoothPrinter.this, args, callbackContext);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }

        if (requestCode == PrinterConstant.OTHER_PERMISSIONS_REQUEST_CODE_BLUETOOTH) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.v(LOG_TAG, "Permission Denied: " + permissions[i]);
                    callbackContext.error("Permission Denied: " + permissions[i]);
                    return;
                }
            }
            try {
                Log.v(LOG_TAG, "listBT: ");
                // Resumes the list action that was held back in execute while the Bluetooth
                // permissions were requested.
                BluetoothUtil.getInstance().listBT(BluetoothPrinter.this, callbackContext);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }

    }

    public boolean verifyOtherPermissions() {
        // permissionCheck works as a boolean. It starts at 1 and drops to 0 at the first missing
        // permission, then stays 0 because the != 0 test skips further hasPermission calls. For
        // example, INTERNET granted and READ_MEDIA_IMAGES missing gives 1, then 0.
        int permissionCheck = 1;
        for (String permission : OTHER_PERMISSIONS) {
            permissionCheck = (permissionCheck != 0 && cordova.hasPermission(permission)) ? 1 : 0;
        }

        if (permissionCheck == 0) {
            // We don't have permission so prompt the user
            cordova.requestPermissions(this, PrinterConstant.OTHER_PERMISSIONS_REQUEST_CODE, OTHER_PERMISSIONS);
            // false tells the caller to stop now; the work continues only from the permission
            // callback.
            return false;
        }

        return true;
    }

    public boolean verifyOtherPermissionsBluetooth() {
        // Same all-granted check as verifyOtherPermissions, applied to the two Bluetooth
        // permission names.
        int permissionCheck = 1;
        for (String permission : OTHER_PERMISSIONS_BLUETOOTH) {
            permissionCheck = (permissionCheck != 0 && cordova.hasPermission(permission)) ? 1 : 0;
        }

        if (permissionCheck == 0) {
            // We don't have permission so prompt the user
            cordova.requestPermissions(this, PrinterConstant.OTHER_PERMISSIONS_REQUEST_CODE_BLUETOOTH, OTHER_PERMISSIONS_BLUETOOTH);
            return false;
        }

        return true;
    }


}
