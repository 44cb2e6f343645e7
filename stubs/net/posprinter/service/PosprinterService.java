/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: only the members this
 * app calls. See README.md.
 */
package net.posprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.StatusCallBack;
import net.posprinter.posprinterface.TaskCallback;

/**
 * Bound service whose binder keeps one RFCOMM connection to a paired printer.
 */
public class PosprinterService extends Service {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class MyBinder extends Binder implements IMyBinder {
        private BluetoothSocket socket;
        private StatusCallBack statusCallBack;

        @Override
        public synchronized void ConnectBtPort(String address, Context context, TaskCallback taskCallback, StatusCallBack statusCallBack) {
            BluetoothSocket connected = null;
            try {
                for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                    if (device.getAddress().equalsIgnoreCase(address)) {
                        BluetoothSocket candidate = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                        candidate.connect();
                        connected = candidate;
                        break;
                    }
                }
            } catch (IOException e) {
                // the printer refused the connection
            }
            if (connected == null) {
                taskCallback.OnFailed();
                return;
            }
            socket = connected;
            this.statusCallBack = statusCallBack;
            taskCallback.OnSucceed();
        }

        @Override
        public synchronized void DisconnectCurrentPort(TaskCallback taskCallback) {
            if (socket == null) {
                taskCallback.OnFailed();
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                taskCallback.OnFailed();
                return;
            }
            socket = null;
            taskCallback.OnSucceed();
        }

        @Override
        public synchronized void WriteSendData(TaskCallback taskCallback, ProcessData processData) {
            if (socket == null) {
                taskCallback.OnFailed();
                return;
            }
            try {
                OutputStream out = socket.getOutputStream();
                for (byte[] data : processData.processDataBeforeSend()) {
                    out.write(data);
                }
                out.flush();
            } catch (IOException e) {
                taskCallback.OnFailed();
                statusCallBack.onDsiconnect();
                return;
            }
            taskCallback.OnSucceed();
        }
    }
}
