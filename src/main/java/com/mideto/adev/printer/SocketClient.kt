/*
 * Sends raw bytes or UTF-8 text to a printer over a TCP socket. Call initConnect first, because
 * sendMessage returns false until the socket and both streams are set. closeConnect releases them
 * and resets the fields to null, so a later initConnect can reconnect.
 */
package com.mideto.adev.printer

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class SocketClient(private val ip: String, private val port: Int) {
    private var sc: Socket ?= null
    private var din: InputStream? = null
    private var dout: OutputStream? = null
    var progress: Progress? = null

    /**
     * 判断网络的连接信息
     */
    private val isConnect: Boolean
        get() = if (sc != null && din != null && dout != null) {
            true
        } else {
            false
        }

    /**
     * 建立网络连接并连接到打印机
     */
    fun initConnect(depth: Int = 0): Boolean {
        // Depths 0 to 3 are allowed, so at most four attempts run before this exception.
        if (depth > 3) throw Exception("连接打印机超时")
        try {
            sc = Socket(ip, port)
            //获得输入输出流
            din = sc?.getInputStream()
            dout = sc?.getOutputStream()
            // The timeout is 10000 ms and limits blocking reads on din.
            sc?.soTimeout = 10000
            if (!isConnect) {
                return initConnect(depth + 1)
            } else {
                return true
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * 发送数据到打印机
     */
    fun sendMessage(message: String?): Boolean {
        // A null message gives null bytes, which the byte overload rejects with false.
        val bytes = message?.toByteArray(Charsets.UTF_8)
        return sendMessage(bytes)
    }

    /**
     * 发送数据到打印机
     */
    fun sendMessage(message: ByteArray?): Boolean {
        try {
            if (isConnect && message != null) {
                //发送数据
                dout?.write(message)
                dout?.flush()
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 关闭网络连接
     */
    fun closeConnect(): Boolean {
        try {
            din?.close()
            dout?.close()
            sc?.close()
            // If any close throws, the fields are left as they are and false is returned.
            sc = null
            din = null
            dout = null
            return true
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        return false
    }

    interface Progress{
        fun notify(progressPercentage: Int)
    }
}
