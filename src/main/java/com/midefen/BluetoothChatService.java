/*
 * Manages one RFCOMM server connection and reports it through a Handler. start closes earlier
 * sockets, opens a listening socket and starts a thread that accepts one device and forwards
 * everything it reads until the stream ends or fails. mServerSocket also acts as a generation
 * marker, so a thread left from an earlier start or a stop neither installs its socket nor reports
 * its end. write sends on the connected socket and echoes the bytes as message 3.
 */
package com.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serial (RFCOMM) link on which a meter connects to the phone: start listens, the accepted
 * device's bytes go to the handler as message 2 (arg1 length, obj bytes), state changes as
 * message 1 with arg1 the state.
 */
public class BluetoothChatService {

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_LISTEN = 3;

	private static final String NAME = "BluetoothChat";

	private final Handler mHandler;
	/**
	 * volatile because the accept thread and callers read it without holding the lock.
	 */
	private volatile int mState = STATE_NONE;
	private BluetoothServerSocket mServerSocket;
	private BluetoothSocket mSocket;

	public BluetoothChatService(Handler handler) {
		mHandler = handler;
	}

	public int getState() {
		return mState;
	}

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/** Listens for the meter. */
	public synchronized void start() {
		// Closes any earlier listener or connection first; that thread then sees a different
		// mServerSocket and stays quiet.
		stop();
		setState(STATE_LISTEN);
		final BluetoothServerSocket serverSocket;
		try {
			serverSocket = BluetoothAdapter.getDefaultAdapter()
					.listenUsingRfcommWithServiceRecord(NAME, PicAppData.SPP_UUID);
		} catch (Exception e) {
			// E.g. when Bluetooth is unavailable the call throws, and the service falls back to
			// STATE_NONE.
			setState(STATE_NONE);
			return;
		}
		mServerSocket = serverSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks until a device connects, or throws once stop closes the server
					// socket.
					BluetoothSocket socket = serverSocket.accept();
					// Closed after the first accept, so each start serves exactly one device.
					serverSocket.close();
					synchronized (BluetoothChatService.this) {
						// A stop or a new start happened during accept, so this connection is
						// dropped unused.
						if (mServerSocket != serverSocket) {
							socket.close();
							return;
						}
						mSocket = socket;
					}
					setState(STATE_CONNECTED);
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[1024];
					// read returns -1 at end of stream, which ends the loop; every chunk is copied
					// because the buffer is reused.
					for (int n; (n = in.read(buffer)) > 0;) {
						byte[] bytes = new byte[n];
						System.arraycopy(buffer, 0, bytes, 0, n);
						mHandler.obtainMessage(2, n, -1, bytes).sendToTarget();
					}
				} catch (Exception e) {
					// closed or failed
				}
				// Reports the end only if this thread's listen is still the current one and stop
				// has not already set STATE_NONE.
				if (mState != STATE_NONE && mServerSocket == serverSocket) {
					setState(STATE_NONE);
				}
			}
		}).start();
	}

	public synchronized void stop() {
		// Assigned directly instead of through setState, so stop itself posts no message.
		mState = STATE_NONE;
		try {
			if (mServerSocket != null) mServerSocket.close();
			if (mSocket != null) mSocket.close();
		} catch (IOException e) {
			// closed
		}
		mServerSocket = null;
		mSocket = null;
	}

	public void write(byte[] out) {
		// Read once into a local, since stop can clear the field from another thread.
		BluetoothSocket socket = mSocket;
		if (socket == null || mState != STATE_CONNECTED) {
			return;
		}
		try {
			socket.getOutputStream().write(out);
			mHandler.obtainMessage(3, -1, -1, out).sendToTarget();
		} catch (IOException e) {
			setState(STATE_NONE);
		}
	}
}
