package cn.jalririx;

import android.app.Application;
import android.bluetooth.BluetoothSocket;

import java.util.HashMap;
import java.util.Map;

public class TApplication extends Application {

    /**
     * Connected printer sockets, keyed by Bluetooth address, reused across print jobs.
     */
    public static Map<String, BluetoothSocket> bluetoothSocketMap = new HashMap<>();
}
