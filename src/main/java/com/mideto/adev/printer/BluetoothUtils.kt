/*
 * Manages one Bluetooth adapter and a single RFCOMM client connection, held in shared object
 * fields. getBluetoothAdapter refreshes the cached adapter that the enable, discovery and status
 * methods use. startClientThread creates a ClientThread. Its constructor stores the socket in
 * mSocket, and its run connects that socket in the background. Both sendMessageHandle overloads
 * then write to that same socket. shutdownClient clears the thread reference and closes the
 * socket, so that a new connection can be started.
 */
package com.mideto.adev.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.UUID

/**
 * 蓝牙工具类
 */
object BluetoothUtils {

    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mServerSocket: BluetoothServerSocket? = null
    private var mSocket: BluetoothSocket? = null
    /**
     * Looks up the system BluetoothManager on every call and caches its adapter in
     * mBluetoothAdapter; null means the phone has no Bluetooth.
     */
    fun getBluetoothAdapter(context: Context): android.bluetooth.BluetoothAdapter? {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE)
                as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        return mBluetoothAdapter
    }

    /**
     * 检验蓝牙设备是否可用
     */
    fun checkBleDevice(context: Context): Boolean {
        if (getBluetoothAdapter(context) == null) {//查询手机是否有蓝牙设备，没有就返回false
            return false
        }
        return getBluetoothAdapter(context)!!.isEnabled//蓝牙设备存在，返回是否已开启
    }

    /**
     * 跳转，开启本地蓝牙并打开其可查看
     * time 蓝牙打开时间 单位为秒
     */
    @JvmOverloads
    @Throws(SecurityException::class)
    fun openBluetooth(context: Context, time: Int = 3600) {
        val mBluetoothAdapter = getBluetoothAdapter(context)//本地蓝牙
        try {
            mBluetoothAdapter?.enable()
            var intent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
            // time is the discoverable duration in seconds, 3600 by default; enable() is requested
            // directly before the discoverability request screen is started.
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, time)
            context.startActivity(intent)
        } catch (e: SecurityException) {
            throw e
        }
    }

    /**
     * 搜索蓝牙
     */
    @Throws(SecurityException::class)
    fun searchBluetooth(context: Context): Boolean {
        try {
            // Acts as a toggle: if a scan is already running, this call cancels it and returns
            // false; otherwise it returns whether startDiscovery was accepted.
            if (getBluetoothAdapter(context)!!.isDiscovering) {//是否正在搜索
                stopSearthBltDevice(context)
                return false
            }
            return getBluetoothAdapter(context)!!.startDiscovery()
        } catch (e: SecurityException) {
            throw e
        }
    }

    /**
     * 停止搜索
     */
    @Throws(SecurityException::class)
    fun stopSearthBltDevice(context: Context): Boolean {
        try {
            return getBluetoothAdapter(context)!!.cancelDiscovery()//取消蓝牙设备的搜索过程
        } catch (e: SecurityException) {
            throw e
        }
    }

    /**
     * Set while a connection attempt is running or has finished; startClientThread creates a new
     * thread only when this is null.
     */
    private var mClientThread: ClientThread? = null

    /**
     * 客户端连接线程
     */
    class ClientThread : Thread {
        constructor(device: BluetoothDevice, uuid: UUID) {
            try {
                // The socket goes into the shared mSocket field, so both sendMessageHandle
                // overloads and shutdownClient use it, even before connect() finishes.
                mSocket = device.createRfcommSocketToServiceRecord(uuid)
            } catch (e: SecurityException) {
                throw e
            }
        }

        override fun run() {
            try {
                mSocket?.connect()//连接该设备
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: IOException) {
                // The printer is off or out of range: the next startClientThread tries again.
                e.printStackTrace()
                // The identity check stops a failed old thread from clearing a newer thread that
                // was started after shutdownClient.
                if (mClientThread === this) mClientThread = null
            }
        }
    }

    /**
     * 启动客户端连接线程
     * 通过一个设备连接另外一个设备
     */
    @Throws(SecurityException::class)
    fun startClientThread(device: BluetoothDevice) {
        // Only the first call starts a connection, until shutdownClient() or a failed connect
        // sets mClientThread back to null.
        if (mClientThread == null) {
            synchronized(this) {
                // Checked again under the lock, so two callers that pass the first check at the
                // same time still create only one thread.
                if (mClientThread == null) {
                    // Connects on the first service UUID the device reports.
                    val uuid = device.getUuids()[0].uuid//获取UUID
                    mClientThread = ClientThread(device, uuid)//线程初始化
                    mClientThread?.start()//启动线程
                }
            }
        }
    }

    /**
     * 关闭客户端连接
     */
    fun shutdownClient() {
        // Closing the socket is what ends a blocking connect(). Interrupting the thread alone does
        // not. Both are taken now, so that a startClientThread right after connects again.
        val clientThread = mClientThread
        val socket = mSocket
        mClientThread = null
        // The interrupt and close run on a separate thread, so the caller returns without waiting
        // for them.
        object : Thread() {
            override fun run() {
                if (clientThread != null) {
                    clientThread.interrupt()
                }
                if (socket != null) {
                    try {
                        socket.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        }.start()
    }

    /**
     * 发送数据到服务端
     */
    fun sendMessageHandle(context: Context, msg: String) {
        if (mSocket == null) {
            Toast.makeText(context, "没有连接", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            var os = mSocket?.getOutputStream()//获取输出流
            // String.toByteArray uses UTF-8 here, unlike the ibm850 encoding used in AddBytes.
            os?.write(msg.toByteArray())
            os?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 发送数据到服务端
     */
    @Throws(Exception::class)
    fun sendMessageHandle(msg: ByteArray) {
        if (mSocket == null) {
            throw Exception("没有连接")
        }
        try {
            var os = mSocket?.getOutputStream()//获取输出流
            os?.write(msg)
            os?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            // The IOException is logged and still passed to the caller, unlike the Toast overload.
            throw e
        }

    }


    fun getBtAddressByReflection(): String? {
        var bluetoothAdapter =BluetoothAdapter.getDefaultAdapter();//getDefaultAdapter
        try {
        // Reads the private mService field of the default adapter and calls its getAddress method
        // by name; null is returned when the field or the address is null, or when any of the
        // caught reflection exceptions occurs.
        var field = BluetoothAdapter::class.java.getDeclaredField("mService")
        // 参数值为true，禁用访问控制检查
        field.setAccessible(true)
        var bluetoothManagerService =field.get(bluetoothAdapter)
        if (bluetoothManagerService == null) return null
            var method = bluetoothManagerService.javaClass.getMethod("getAddress");
            method?.let {
                var address = it.invoke(bluetoothManagerService);
                if (address != null) {
                    return address.toString()
                }
            }
    } catch (e: NoSuchFieldException) {
        e.printStackTrace();
    } catch (e: IllegalAccessException) {
        e.printStackTrace();
    } catch (e: NoSuchMethodException) {
        e.printStackTrace();
    } catch (e: InvocationTargetException) {
        e.printStackTrace();
    }
    return null;
}
}
