package com.selverio.midefen.abandon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.selverio.midefen.BluetoothChatService;

/**
 * This is the main Activity that displays the current chat session.
 */
public class BluetoothChat2 extends Activity {
	// Debugging
	private static final String TAG = "BluetoothChat";
	private static final boolean D = false;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	
	/**
	 * Once the command button is pressed, MESSAGE_READ shows decimal byte values instead of text.
	 * Nothing here sets it back to 0.
	 */
	private int states = 0;  // 1 代表GMD数据
	
	// Intent request codes
	private static final int REQUEST_ENABLE_BT = 3;



	// Layout Views
	private ListView mConversationView;


	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Array adapter for the conversation thread
	private ArrayAdapter<String> mConversationArrayAdapter;

	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	private Button mSendGMDButton;

	// get the local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set up the window layout
		setContentView(R.layout.jkjc_main);


		// Get the local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙不可用！",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();


		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mChatService == null && mBluetoothAdapter.isEnabled())
			setupChat();
		if (mChatService != null) {
			// Only if the state is 0 (none), do we know that we haven't
			// started already
			if (mChatService.getState() == 0) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	private void setupChat() {
		// Initialize the array adapter for the conversation thread
		mConversationArrayAdapter = new ArrayAdapter<String>(this,  
				R.layout.jkjc_message);
		mConversationView = (ListView) findViewById(R.id.in);
		mConversationView.setAdapter(mConversationArrayAdapter);

		// Initialize the send button for the GMD command
		mSendGMDButton = (Button) findViewById(R.id.button_sendGMD);
		mSendGMDButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send the GMD command
				sendMessage(new byte[]{0x47,0x4d, 0x44,0x00,0x00,0x00,0x00});
				// Set even when sendMessage returned early because there was no connection.
				states = 1;
			}
		});

		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(mHandler);
	}


	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
	}

	private void sendMessage(byte[] message) {
		// Check that we're actually connected (state 3) before trying anything
		if (mChatService.getState() != 3) {
			Toast.makeText(this, "未连接",Toast.LENGTH_SHORT).show();
			return;
		}

		// Empty arrays are never written.
		if (message.length > 0) {
			mChatService.write(message);

		}
	}


	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case 3: // connected
					Toast.makeText(getApplicationContext(),
								"连接到",
								Toast.LENGTH_SHORT).show();
					// A new connection clears the previous conversation.
					mConversationArrayAdapter.clear();
					break;
				case 2: // connecting
					Toast.makeText(getApplicationContext(),
							"正在连接到",
							Toast.LENGTH_SHORT).show();
					break;
				// Listening and none are both shown as not connected.
				case 1: // listening
				case 0: // none
					Toast.makeText(getApplicationContext(),
							"未连接到",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				mConversationArrayAdapter.add("Me:  " + writeMessage);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				if(states == 0){
					mConversationArrayAdapter.add(mConnectedDeviceName+":  " + readMessage);
				}else {
					String dd = "Read Data:";
					// Bytes print as signed decimals, each followed by a comma, e.g. 0x01,0xFF
					// gives "Read Data:1,-1,".
					for (int i = 0; i < 8 && i < msg.arg1; i++) {
						dd += String.format("%d,", readBuf[i]);
					}
					mConversationArrayAdapter.add(mConnectedDeviceName+":  " + dd);
				}

				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"连接到 " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};


}
