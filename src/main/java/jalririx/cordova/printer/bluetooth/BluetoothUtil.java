/*
 * Connects to a paired Bluetooth printer through MainActivity.myBinder and sends receipt or label
 * bytes, reporting each outcome to a Cordova CallbackContext. A print request first drops any
 * current connection via disConnect and pauses one second. It then calls ConnectBtPort, and only
 * inside that call's success callback are the bytes built and handed to printContent, which writes
 * them through WriteSendData. The static ISCONNECT and BTADRESS fields are the shared connection
 * state: connect and disconnect callbacks write them, and printContent reads ISCONNECT to decide
 * whether to write at all. listBT separately returns the bonded devices as a flat JSON array.
 */
package jalririx.cordova.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import cn.jalririx.dingdingke.industry.MainActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.StatusCallBack;
import net.posprinter.posprinterface.TaskCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

class BluetoothUtil {
    private static final String LOG_TAG = "BluetoothUtil";

    public static final byte[] BOLD_OFF = {0x1B, 0x45, 0};

    /**
     * Address of the printer from the latest successful ConnectBtPort, reset to empty when a
     * connect fails. It is static, so all callers of the singleton share it.
     */
    public static String BTADRESS = "";

    /**
     * Becomes true after ConnectBtPort succeeds and false after a disconnect succeeds or a connect
     * fails. A failed disconnect leaves it true. printContent refuses to write while it is false.
     */
    public static boolean ISCONNECT = false;

    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Filled by findAvalibleDevice with one "name\naddress" string per bonded device, or with a
     * single message string when none are bonded.
     */
    private List<String> btList = new ArrayList<>();

    private int portType = 0;

    /**
     * Holder is loaded, and the instance built, only on the first getInstance call. JVM class
     * initialisation runs once, so every caller shares one object.
     */
    private static class Holder {
        private static final BluetoothUtil instance = new BluetoothUtil();
    }

    private BluetoothUtil() {
    }

    public static BluetoothUtil getInstance() {
        return Holder.instance;
    }

    /**
     * 从已配对蓝牙设备中找出可用设备，填入 btList
     */
    private void findAvalibleDevice() {
        Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();//获取已配对设备
        btList.clear();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.isDiscovering();
        }
        if (deviceSet.size() > 0) {//存在已配对设备
            for (BluetoothDevice device : deviceSet) {
                // Name and address are joined by a newline, so a device named P1 gives "P1", a
                // newline, then its address.
                String str = device.getName() + "\n" + device.getAddress();
                btList.add(str);
            }
        } else {//不存在已配对设备
            btList.add("No can be matched to use bluetooth");
        }
    }

    private void disConnect(CallbackContext callbackContext) {
        // Acts only while connected. The result arrives later in one of the callbacks, so
        // ISCONNECT may still be true when this method returns.
        if(ISCONNECT){
            MainActivity.myBinder.DisconnectCurrentPort(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    ISCONNECT=false;
                    Log.v(LOG_TAG, "DisconnectCurrentPort OnSucceed");
                }

                @Override
                public void OnFailed() {
                    ISCONNECT=true;
                    Log.v(LOG_TAG, "DisconnectCurrentPort OnFailed");
                }
            });
        }
    }

    /**
     * Answers success with the bonded devices as a flat JSONArray of name, address and type
     * triples, so two devices give six entries. With no adapter or no bonded device, it answers
     * with an error string instead.
     */
    void listBT(final CordovaPlugin plugin, final CallbackContext callbackContext) {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                String telemError = "NO BLUETOOTH ADAPTER AVAILABLE";
                Log.e(LOG_TAG, telemError);
                callbackContext.error(telemError);
                return;
            }

            // A disabled adapter only triggers the system enable request. The method does not wait
            // for the result and goes straight on to read the bonded set.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                plugin.cordova.getActivity().startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                JSONArray json = new JSONArray();
                for (BluetoothDevice device : pairedDevices) {
                    Log.v(LOG_TAG, "DEVICE getName-> " + device.getName());
                    Log.v(LOG_TAG, "DEVICE getAddress-> " + device.getAddress());
                    Log.v(LOG_TAG, "DEVICE getType-> " + device.getType());

                    json.put(device.getName());
                    json.put(device.getAddress());
                    json.put(device.getType());
                }

                callbackContext.success(json);
            } else {
                String telemError = "NO BLUETOOTH DEVICE FOUND";
                callbackContext.error(telemError);
            }
        } catch (Exception e) {
            // Any exception becomes an error reply that carries its message.
            String telemError = e.getMessage();
            Log.e(LOG_TAG, telemError);
            e.printStackTrace();
            callbackContext.error(telemError);
        }
    }
    /**
     * Parses the JSON string at args index 1 into Print before connecting, so malformed JSON fails
     * before any Bluetooth work starts. The receipt bytes themselves are built from args by
     * BluetoothPrinterReceiptUtil once the connection succeeds.
     */
    public void printReceipt(final CordovaPlugin plugin, final CallbackContext callbackContext, final String btAdress, final JSONArray args){
        String data = "";
        try {
            data = args.getString(1);
            Log.v(LOG_TAG, "printReceipt  BtAdress "+btAdress);
            // disConnect hands a callback to DisconnectCurrentPort and returns. The one-second
            // sleep then blocks the calling thread before the new connect is issued.
            disConnect(callbackContext);
            Thread.sleep(1000);
            final Print print = new Gson().fromJson(data, Print.class);
            MainActivity.myBinder.ConnectBtPort(btAdress, plugin.cordova.getActivity(), new TaskCallback() {
                @Override
                public void OnSucceed() {
                    try {
                        Log.v(LOG_TAG, "ConnectBtPort  true");
                        // State is recorded before printContent runs, because printContent writes
                        // only while ISCONNECT is true.
                        ISCONNECT=true;
                        BTADRESS=btAdress;
                        // A receipt is a single write, so it is always marked last, and the
                        // success reply comes from WriteSendData's success.
                        Boolean isLast =true;
                        byte[] data =BluetoothPrinterReceiptUtil.getInstance().getDataReceipt(args,callbackContext);
                        printContent(callbackContext,isLast,data);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                        callbackContext.error("ConnectBtPort  false");
                        Thread.currentThread().interrupt();
                    }
                }
                @Override
                public void OnFailed() {
                    Log.v(LOG_TAG, "ConnectBtPort  false "+btAdress);
                    ISCONNECT=false;
                    BTADRESS="";
                    callbackContext.error("ConnectBtPort  false");
                }
            }, new StatusCallBack() {
                @Override
                public void onDsiconnect() {
                    Log.v(LOG_TAG, "onDsiconnect BtAdress "+btAdress);
                    callbackContext.error("ConnectBtPort  false");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error("ConnectBtPort  false");
            // Sets the thread's interrupt flag for any exception caught here. This includes an
            // InterruptedException from Thread.sleep, which clears the flag when it is thrown.
            Thread.currentThread().interrupt();
        }
    }
    /**
     * Uses the same connect sequence as printReceipt, but each PrintLabel in the parsed Print
     * becomes its own label byte array and its own write. Only the write flagged last answers
     * success.
     */
    public void printLabel(final CordovaPlugin plugin, final CallbackContext callbackContext, final String btAdress, JSONArray args) {
        String data = "";
        try {
            data = args.getString(1);

            Log.v(LOG_TAG, "connectBT  BtAdress "+btAdress);
            disConnect(callbackContext);
            Thread.sleep(1000);
            final Print print = new Gson().fromJson(data, Print.class);

            MainActivity.myBinder.ConnectBtPort(btAdress, plugin.cordova.getActivity(), new TaskCallback() {
                @Override
                public void OnSucceed() {
                    Log.v(LOG_TAG, "ConnectBtPort  true BtAdress=="+btAdress);
                    ISCONNECT=true;
                    BTADRESS=btAdress;

                    // isLast turns true when the entry's index equals size-1. Three entries give
                    // false, false, true. An empty list sends nothing and answers at once.
                    Boolean isLast = false;
                    for (PrintLabel content : print.getPrintContent()) {
                        if(print.getPrintContent().size()-1==print.getPrintContent().indexOf(content)){
                            isLast=true;
                        }
                        byte[] labelByte =  BluetoothPrinterReceiptUtil.getInstance().getLabelByte(print,content) ;
                        printContent(callbackContext,isLast,labelByte);
                    }
                    if (print.getPrintContent().isEmpty()) {
                        callbackContext.success("Data Sent");
                    }
                }

                @Override
                public void OnFailed() {
                    Log.v(LOG_TAG, "ConnectBtPort  false BtAdress=="+btAdress);
                    ISCONNECT=false;
                    BTADRESS="";
                    callbackContext.error("ConnectBtPort  false");
                }
            }, new StatusCallBack() {
                @Override
                public void onDsiconnect() {
                    Log.v(LOG_TAG, "onDsiconnect ");
                    callbackContext.error("ConnectBtPort  false");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
            callbackContext.error("ConnectBtPort  false");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends one byte array as a single-element list through WriteSendData. Success is reported
     * only when isLast is set, while any failed write reports an error. Without a connection it
     * answers with an error at once and sends nothing.
     */
    private void printContent(CallbackContext callbackContext, boolean isLast,byte[] byteArray){
        Log.v(LOG_TAG, "printContent  isLast=="+isLast+";;ISCONNECT=="+ISCONNECT);
        if (ISCONNECT) {
            MainActivity.myBinder.WriteSendData(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    Log.v(LOG_TAG, "WriteSendData OnSucceed");
                    if (isLast) {
                        callbackContext.success("Data Sent");
                    }
                }

                @Override
                public void OnFailed() {
                    Log.v(LOG_TAG, "WriteSendData OnFailed");
                    callbackContext.error("Data Sent Fail");
                }
            }, new ProcessData() {
                @Override
                public List<byte[]> processDataBeforeSend() {
                    List<byte[]> list = new ArrayList<byte[]>();
                    list.add(byteArray);
                    return list;
                }
            });
        } else {
            Log.v(LOG_TAG, "WriteSendData OnFailed");
            callbackContext.error("Data Sent Fail");
        }
    }
}
