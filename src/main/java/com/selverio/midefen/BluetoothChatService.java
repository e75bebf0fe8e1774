/*
 * Bluetooth serial server for one client at a time. start stops any earlier session, opens a
 * listening socket and hands it to a new thread that accepts one connection, closes the listener
 * and forwards every read to the handler. write sends on the accepted socket from the caller's
 * thread. stop closes the sockets, which also ends the blocked accept or read. State is shared
 * across threads through volatile fields, and listenThread tells a stale thread apart from the
 * current one.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙串口服务端：start 后等待设备连入，连上后读写；状态和数据发给 Handler
 * (1 状态变化 arg1: 0 无, 1 监听, 2 连接中, 3 已连接；2 收到数据；3 已发送；4 设备名 "device_name"；5 提示 "toast")。
 */
public class BluetoothChatService {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /**
     * The well-known Serial Port Profile UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler handler;
    private volatile int state = STATE_NONE;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    private OutputStream out;
    /**
     * The thread started by the latest start; start and stop replace it, so an older thread finds
     * it changed and stays silent.
     */
    private volatile Thread listenThread;

    public BluetoothChatService(Handler handler) {
        this.handler = handler;
    }

    public int getState() {
        return state;
    }

    private void setState(int s) {
        state = s;
        handler.obtainMessage(1, s, -1).sendToTarget();
    }

    public synchronized void start() {
        // Stopping first closes any earlier listener or connection, making the old thread's accept
        // or read fail quietly.
        stop();
        setState(STATE_LISTEN);
        final BluetoothServerSocket listening;
        try {
            listening = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("BluetoothChat", SPP_UUID);
        } catch (IOException | RuntimeException e) {
            toast("无法监听蓝牙连接");
            setState(STATE_NONE);
            return;
        }
        serverSocket = listening;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(listening);
            }
        }, "BluetoothChatService");
        listenThread.start();
    }

    private void listen(BluetoothServerSocket listening) {
        InputStream in;
        try {
            BluetoothSocket accepted = listening.accept();
            // Closing the listener after one accept means a second client needs another start.
            listening.close();
            synchronized (this) {
                // A stop or restart that came during accept has changed serverSocket, so this
                // connection is dropped instead of being kept.
                if (serverSocket != listening) {
                    accepted.close();
                    return;
                }
                socket = accepted;
            }
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            // Failures caused by stop are not reported: stop sets the state to NONE and clears
            // listenThread.
            if (state != STATE_NONE && Thread.currentThread() == listenThread) {
                toast("无法监听蓝牙连接");
                setState(STATE_NONE);
            }
            return;
        }
        Message name = handler.obtainMessage(4);
        Bundle b = new Bundle();
        b.putString("device_name", socket.getRemoteDevice().getName());
        name.setData(b);
        handler.sendMessage(name);
        setState(STATE_CONNECTED);
        byte[] buffer = new byte[1024];
        try {
            int n;
            // Stops when stop sets another state or the stream ends. Each chunk is copied so the
            // reused buffer cannot change data already sent to the handler.
            while (state == STATE_CONNECTED && (n = in.read(buffer)) >= 0) {
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                handler.obtainMessage(2, n, -1, chunk).sendToTarget();
            }
        } catch (IOException e) {
            // connection lost
        }
        // Only a drop the service did not cause is reported; after stop the state is already NONE.
        if (state == STATE_CONNECTED) {
            toast("设备连接已断开");
            setState(STATE_NONE);
        }
    }

    private void toast(String text) {
        Message m = handler.obtainMessage(5);
        Bundle b = new Bundle();
        b.putString("toast", text);
        m.setData(b);
        handler.sendMessage(m);
    }

    public void write(byte[] data) {
        // Writes made before a connection, or after it ends, are dropped without a message.
        if (state != STATE_CONNECTED || out == null) {
            return;
        }
        try {
            out.write(data);
            handler.obtainMessage(3, -1, -1, data).sendToTarget();
        } catch (IOException e) {
            toast("发送失败");
        }
    }

    public synchronized void stop() {
        // The state is set before the sockets are closed, so the threads woken by the close see
        // NONE.
        state = STATE_NONE;
        listenThread = null;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        serverSocket = null;
        socket = null;
        out = null;
    }
}
