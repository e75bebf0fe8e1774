/*
 * Manages one RFCOMM link to the device at a fixed address. connect starts a worker thread that
 * opens the socket, then loops reading into a buffer and posts each chunk to every registered
 * Handler. The state moves from NONE to CONNECTING to CONNECTED and back to NONE, and each change
 * is broadcast. The volatile state field also ends the read loop, so stop works by clearing it and
 * closing the socket underneath the worker. writeByte uses the output stream the worker opened and
 * does nothing before the connected state.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * 经典蓝牙(SPP)连接：在工作线程中连接、读取，把状态和数据以消息发给各 Handler：
 * what 1 状态变化(arg1: 0 未连接, 1 连接中, 2 已连接)，2 收到数据(obj 字节, arg1 长度)，3 已发送，
 * 4 连接失败，5 连接断开。
 */
public class DeviceConnector {
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_CONNECTION_FAILED = 4;
    public static final int MESSAGE_CONNECTION_LOST = 5;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /** Serial Port Profile */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;
    /**
     * Every Handler in this set receives every message. The set is kept as given, so callers
     * subscribe by adding a Handler to it.
     */
    private final Set<Handler> handlers;
    /**
     * Volatile because the worker reads it in its loop while stop changes it from another thread.
     */
    private volatile int state = STATE_NONE;
    private BluetoothSocket socket;
    private OutputStream out;
    private Thread worker;

    DeviceConnector(String address, Set<Handler> handlers) {
        this.address = address;
        this.handlers = handlers;
    }

    public String getAddress() {
        return address;
    }

    public Set<Handler> getHandlers() {
        return handlers;
    }

    public int getState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
        send(MESSAGE_STATE_CHANGE, newState, null);
    }

    /**
     * Sends one message to every handler, as the device connection does.
     */
    public void send(int what, int arg1, Object obj) {
        for (Handler h : handlers) {
            // Each Handler gets its own Message, with arg2 set to -1, delivered on that Handler's
            // thread.
            Message.obtain(h, what, arg1, -1, obj).sendToTarget();
        }
    }

    public synchronized void connect() {
        // A second connect while connecting or connected is ignored. connect and stop share the
        // object lock.
        if (state != STATE_NONE) {
            return;
        }
        setState(STATE_CONNECTING);
        // Socket connect blocks, so it runs on a new thread named after the address.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection();
            }
        }, "DeviceConnector-" + address);
        worker.start();
    }

    private void runConnection() {
        InputStream in;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Discovery is cancelled first because an active scan slows down a connection attempt.
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            // Any failure, including a RuntimeException from a missing adapter, closes the socket,
            // reports the failure, and then broadcasts a change to NONE. The field is reset before
            // the failure message so that handlers calling getState already see NONE.
            closeSocket();
            state = STATE_NONE;
            send(MESSAGE_CONNECTION_FAILED, 0, null);
            setState(STATE_NONE);
            return;
        }
        setState(STATE_CONNECTED);
        // Each read copies only the n bytes received into a new array, so handlers can keep their
        // chunk while the buffer is reused.
        byte[] buffer = new byte[1024];
        try {
            // The loop also ends when stop clears the state, and closing the socket makes a
            // blocked read throw an exception.
            while (state == STATE_CONNECTED) {
                int n = in.read(buffer);
                // A negative count means the stream has ended.
                if (n < 0) {
                    break;
                }
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                send(MESSAGE_READ, n, chunk);
            }
        } catch (IOException e) {
            // connection dropped
        }
        // A lost connection is reported only when the link dropped by itself. After stop the state
        // is already NONE, so nothing more is sent.
        if (state == STATE_CONNECTED) {
            send(MESSAGE_CONNECTION_LOST, 0, null);
            closeSocket();
            setState(STATE_NONE);
        }
    }

    /**
     * Writes a command to the device while connected.
     */
    public void writeByte(byte[] data) {
        // Writes before the connected state are dropped without any message.
        if (state != STATE_CONNECTED || out == null) {
            return;
        }
        try {
            out.write(data);
            // The written bytes are echoed to the handlers as a write message together with their
            // length.
            send(MESSAGE_WRITE, data.length, data);
        } catch (IOException e) {
            // A failed write only posts a lost-connection message.
            send(MESSAGE_CONNECTION_LOST, 0, null);
        }
    }

    public synchronized void stop() {
        // The state change is broadcast only if a connection was connecting or open, so repeated
        // calls to stop send nothing.
        boolean wasOpen = state != STATE_NONE;
        state = STATE_NONE;
        closeSocket();
        if (wasOpen) {
            send(MESSAGE_STATE_CHANGE, STATE_NONE, null);
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            // Cleared so that later calls do not try to close the same socket again.
            socket = null;
        }
    }
}
