/*
 * Shows a dialog that connects to a Bluetooth measuring device, reports the connection state with
 * a progress bar and success or warning frames, and hands the first reading it decodes to the
 * OnBlueToothBack callback before dismissing itself. Type 1 devices go through a
 * BluetoothChatService that feeds mBloodService, which decodes blood pressure bytes into a BP
 * object. Other types register spo2Handler with PicAppData's connector, and readings are decoded
 * by DataUtil and then matched by text in appendCommand. After a connected state, ThreadShow waits
 * and then posts message 1 to handlertime, which sends the type-specific request whose answer
 * comes back as MESSAGE_READ.
 */
package com.selverio.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.selverio.midefen.BluetoothChatService;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.Date;

/**
 * Views are only looked up in onCreate, so every handler checks them for null because connector
 * messages can arrive before the dialog is shown.
 */
public class ConnectivityBluetoothDialog2 extends Dialog {

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	private Context context;
	/**
	 * Static, so it is shared by every instance of this dialog. It holds the name of the last
	 * command sent; when it is empty, incoming bytes are treated as plain text instead of a
	 * decoded reply.
	 */
	private static String commandCache = "";
	private OnBlueToothBack mcallback;

	/**
	 * HTML log of sent and received lines, newest line first.
	 */
	private String commandsCache = "";
	// 设备类型，1 为血压设备
	private int bluetoothType = 0;
	private String connectedDeviceName;
	private String connectedDeviceAddress;
	private PicAppData picAppdata;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;

	private TextView title_text;
	private ProgressBar custom_image;
	private FrameLayout warning_frame;
	private FrameLayout success_frame;
	private FrameLayout error_frame;

	private SuccessTickView msuccessView;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;

	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation anim1;
	private Animation anim2;

	/**
	 * Receives a JSON string of a BP or Spo2 object, or the raw log line for glucose messages; the
	 * dialog dismisses itself right before or after the call.
	 */
	public interface OnBlueToothBack {
		void onDataSet(ConnectivityBluetoothDialog2 dialog, String DataJson);
	}

	public ConnectivityBluetoothDialog2(Context context, OnBlueToothBack back) {
		super(context);
	}

	/**
	 * threadtype picks the transport: 1 uses the chat service, and any other value uses the
	 * PicAppData connector. Animations are loaded here, before onCreate, and findView registers
	 * spo2Handler right away so no connector message is missed.
	 */
	public ConnectivityBluetoothDialog2(int themeResId, Context context, int threadtype, OnBlueToothBack back,
			String name, String address) {
		super(context, themeResId);
		this.bluetoothType = threadtype;
		this.context = context;
		picAppdata = new PicAppData(context);
		this.connectedDeviceName = name;
		this.connectedDeviceAddress = address;
		this.mcallback = back;
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
		findView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
		setView();
	}

	/**
	 * Must run after setContentView; the tick and mask views are searched inside success_frame,
	 * not in the whole dialog.
	 */
	private void setView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
	}

	/**
	 * Called after every state change and failure so that a bow animation left from an earlier
	 * success does not keep running on the mask.
	 */
	private void restore() {
		// clear the success mask animations
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	private void playAnimation() {
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * Handles messages from the PicAppData connector. Its arg1 state codes differ from the chat
	 * service codes used in mBloodService.
	 */
	private final Handler spo2Handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// Any state change drops the pending command, so bytes that arrive before the next
				// request are read as plain text.
				commandCache = "";
				// connector state: 0 not connected, 1 connecting, 2 connected
				switch (msg.arg1) {
				case 2:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.startAnimation(anim2);
						success_frame.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}

					if (title_text != null)
						title_text.setText("成功连接到" + connectedDeviceName);
					playAnimation();
					// time = 1 makes ThreadShow loop once: it waits, then asks handlertime to send
					// the first request.
					time = 1;
					new Thread(new ThreadShow()).start();
					break;
				case 1:
					if (custom_image != null) {
						custom_image.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (title_text != null)
						title_text.setText("尝试与" + connectedDeviceName + "连接");
					break;
				case 0:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.VISIBLE);
						warning_frame.startAnimation(anim2);
					}
					if (title_text != null)
						title_text.setText("未连接到" + connectedDeviceName);
					break;
				}
				restore();
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				String results = "";
				// A pending command means the bytes are a reply to it, so DataUtil decodes them
				// using the command name and the arg1 byte count. The decoded text then goes
				// through appendCommand, which may deliver the result.
				if (commandCache.length() > 0) {
					results = DataUtil.getResults(commandCache, readBuf, msg.arg1);

					if (commandCache == "倍泰血压数据" && results.length() > 0) {
						sendCommandByte(DataUtil._command_4r);
					}
				} else {
					// Without a pending command, only the first arg1 bytes are valid text; a
					// "READY" greeting is answered with the token command.
					results = new String(readBuf, 0, msg.arg1);
					if (results.equals("READY"))
						sendCommandByte(DataUtil._command_tok);
				}
				// Log line is the decoded text, a separator, and the hex dump; appendCommand later
				// splits on that same separator.
				String ss = results + "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
				appendCommand(ss, MESSAGE_READ);
				break;
			case MESSAGE_DEVICE_NAME:
				if (custom_image != null) {
					custom_image.setVisibility(View.VISIBLE);
				}
				if (warning_frame != null) {
					warning_frame.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (title_text != null)
					title_text.setText("与" + connectedDeviceName + "已建立连接响应");
				break;
			case MESSAGE_TOAST:
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.startAnimation(anim2);
					warning_frame.setVisibility(View.VISIBLE);
				}
				if (title_text != null)
					title_text.setText("无法连接到" + connectedDeviceName);
				restore();
				break;
			// Code 6 is a connect failure from the connector and gets the same warning display as
			// MESSAGE_TOAST, with its own title.
			case 6:
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.startAnimation(anim2);
					warning_frame.setVisibility(View.VISIBLE);
				}
				if (title_text != null)
					title_text.setText("连接到" + connectedDeviceName + "失败");
				restore();
				break;
			}
		}
	};

	/**
	 * Handles messages from the BluetoothChatService used by type 1 blood pressure devices.
	 */
	private final Handler mBloodService = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// chat service state: 0/1 not connected, 2 connecting, 3 connected
				switch (msg.arg1) {
				case 3:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.startAnimation(anim2);
						success_frame.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (title_text != null)
						title_text.setText("成功连接" + connectedDeviceName);
					playAnimation();
					time = 1;
					new Thread(new ThreadShow()).start();
					break;
				case 2:
					if (custom_image != null) {
						custom_image.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (title_text != null)
						title_text.setText("尝试" + connectedDeviceName + "连接");
					break;
				case 1:
				// States 0 and 1 both count as not connected; the progress bar stays visible and
				// the warning frame stays hidden.
				case 0:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
						warning_frame.startAnimation(anim2);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (title_text != null)
						title_text.setText("未连接" + connectedDeviceName);
					break;
				}
				restore();
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// The first eight bytes are turned into a comma-separated list of signed values,
				// for example 0,0,120,80,70,0,0,0, and the list is split again. The trailing empty
				// field is dropped, so there are eight entries.
				String readMessage = new String(readBuf, 0, msg.arg1);
				String str = "";
				for (int i = 0; i < 8; i++) {
					str += String.format("%d,", readBuf[i]);
				}

				String[] result = str.split(",");
				BP getbp = new BP();

				// Four frame layouts are told apart by their fixed bytes, and the order matters.
				// For example, a frame 0,0,120,80,70,... matches the first branch and gives sbp
				// 120, dbp 80 and pulse 70, even though the third branch would also fit it.
				if (result != null && 1 < result.length) {
					if ("0".equals(result[0]) && "0".equals(result[1])) {
						// Java bytes are signed, so a pressure above 127 arrives as a negative
						// number and is rebuilt from its high nibble. For example, -126 >> 4 is
						// -8, -8 & 0x0f is 8, and 8*16+1 gives 129.
						if (Integer.parseInt(result[2]) < 0) {
							getbp.setSbp(((Integer.parseInt(result[2]) >> 4 & 0x0f) * 16 + 1) + "");
						} else {
							getbp.setSbp(result[2]);
						}
						if (Integer.parseInt(result[3]) < 0) {
							getbp.setDbp(((Integer.parseInt(result[3]) >> 4 & 0xf1)) + "");
						} else {
							getbp.setDbp(result[3]);
						}
						getbp.setPulse(result[4]);
						mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(getbp));
						dismiss();
					} else if ("24".equals(result[0]) && "0".equals(result[1])) {
						if (Integer.parseInt(result[3]) < 0) {
							getbp.setSbp(((Integer.parseInt(result[3]) >> 4 & 0x0f) * 16 + 1) + "");
						} else {
							getbp.setSbp(result[3]);
						}
						if (Integer.parseInt(result[4]) < 0) {
							getbp.setDbp(((Integer.parseInt(result[4]) >> 4 & 0xf1)) + "");
						} else {
							getbp.setDbp(result[4]);
						}
						getbp.setPulse(result[5]);
						dismiss();
						mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(getbp));
					} else if ("0".equals(result[0]) && "0".equals(result[4]) && "0".equals(result[5])) {
						if (Integer.parseInt(result[1]) < 0) {
							getbp.setSbp(((Integer.parseInt(result[1]) >> 4 & 0x0f) * 16 + 1) + "");
						} else {
							getbp.setSbp(result[1]);
						}
						if (Integer.parseInt(result[2]) < 0) {
							getbp.setDbp(((Integer.parseInt(result[2]) >> 4 & 0xf1)) + "");
						} else {
							getbp.setDbp(result[2]);
						}
						getbp.setPulse(result[3]);
						mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(getbp));
						dismiss();
					} else if ("78".equals(result[0]) && "79".equals(result[1]) && "0".equals(result[5])
							&& "0".equals(result[6])) {
						if (Integer.parseInt(result[2]) < 0) {
							getbp.setSbp(((Integer.parseInt(result[2]) >> 4 & 0x0f) * 16 + 1) + "");
						} else {
							getbp.setSbp(result[2]);
						}
						if (Integer.parseInt(result[3]) < 0) {
							getbp.setDbp(((Integer.parseInt(result[3]) >> 4 & 0xf1)) + "");
						} else {
							getbp.setDbp(result[3]);
						}
						getbp.setPulse(result[4]);
						mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(getbp));
						dismiss();
					}
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// Device name arrival restarts the single polling round, so the request is sent
				// again.
				time = 1;
				new Thread(new ThreadShow()).start();
				break;
			case MESSAGE_TOAST:
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.VISIBLE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.startAnimation(anim2);
					warning_frame.setVisibility(View.GONE);
				}
				if (title_text != null)
					title_text.setText("连接到" + msg.getData().getString("toast") + "失败");
				restore();
				break;
			}
		}
	};

	/**
	 * Type 1 never registers with PicAppData, because its messages come through mBloodService
	 * instead.
	 */
	private void findView() {
		if (bluetoothType != 1) {
			picAppdata.addHandler(spo2Handler);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The chat service is created once per dialog and started only from state 0, so a second
		// onStart does not restart a running service.
		if (bluetoothType == 1) {
			if (mChatService == null) {
				mChatService = new BluetoothChatService(mBloodService);
			}
			if (mChatService != null && mChatService.getState() == 0) {
				mChatService.start();
			}
		} else if (bluetoothType == 3) {
			if (picAppdata.getConnector() == null) {
				setupConnector();
			}
		}
	}

	@Override
	public void dismiss() {
		// Cleanup follows the same type split as onStart. For connector types, the handler is
		// removed and the shared connector is stopped and deleted, so the next dialog has to
		// connect again.
		super.dismiss();
		if (bluetoothType == 1) {
			if (mChatService != null)
				mChatService.stop();
		} else {
			picAppdata.removeHandler(spo2Handler);
			if (picAppdata.getConnector() != null) {
				picAppdata.getConnector().stop();
				picAppdata.deleteConnector();
			}
		}
	}

	/**
	 * Any old connector is stopped first, so only one connection exists. The new one gets
	 * spo2Handler before connect() so that the first state change is delivered.
	 */
	private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		BluetoothDevice device = null;
		try {
			device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(spo2Handler);
				picAppdata.getConnector().connect();
			} else {
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.setVisibility(View.VISIBLE);
					warning_frame.startAnimation(anim2);
				}
				if (title_text != null)
					title_text.setText("未找到该设备配对的蓝牙");
			}
		} catch (Exception e) {
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}
			if (title_text != null)
				title_text.setText("未找到该设备配对的蓝牙");
		}

	}

	private void sendMessage(byte[] message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != 3) {
			return;
		}
		// Check that there's actually something to send
		if (message.length > 0) {
			// Get the message bytes and tell the BluetoothChatService to write
			mChatService.write(message);
		}
	}

	/**
	 * The locale date format from the dialog's context is combined with a 24-hour time, for
	 * example "<local date> 14:05:09".
	 */
	private String getFormattedDateTime() {
		Date currentDate;

		currentDate = new Date();
		return String.format("%s %s", DateFormat.getDateFormat(context).format(currentDate),
				DateFormat.format("HH:mm:ss", currentDate));
	}

	private void sendCommandByte(byte[] command) {
		// 2: connector is connected
		if (picAppdata.getConnectorState() == 2) {
			if (command.length > 0) {
				picAppdata.getConnector().writeByte(command);
				String ss = new String(command) + "    ==>    [" + Convert.toHexString(command, " ") + "]";
				appendCommand(ss, MESSAGE_WRITE);
			}
		}
	}

	/**
	 * Adds one HTML line to commandsCache and also acts as the result detector for connector
	 * devices.
	 */
	private void appendCommand(String message, int incomingOrOutgoing) {
		String eol = "";

		// The line ending is checked before trim() removes it, and it is shown as a CR, LF or
		// CR+LF label.
		if (message.endsWith("\r\n")) {
			eol = " CR+LF";
		} else if (message.endsWith("\r")) {
			eol = " CR";
		} else if (message.endsWith("\n")) {
			eol = " LF";
		}

		String trimmed = message.trim();

		String str = "";
		int bgcolor = 0;

		// A reply of exactly OK or ERROR gets a green or red highlight color wrapped around the
		// message.
		if (trimmed.equals("OK")) {
			bgcolor = 0xff009900;
		}
		if (trimmed.equals("ERROR")) {
			bgcolor = 0xff990000;
		}
		if (bgcolor != 0) {
			str = ColorPickerPreference.convertToRGB(bgcolor);
		}

		String color = ColorPickerPreference
				.convertToRGB((incomingOrOutgoing == MESSAGE_READ) ? picAppdata.receivedMessageColor
						: picAppdata.sentMessageColor);
		String timeColor = ColorPickerPreference.convertToRGB(0xff0000ff);
		String header = (incomingOrOutgoing == MESSAGE_READ) ? connectedDeviceName : "ME";
		String date = getFormattedDateTime();
		String cr = eol;

		String line = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", color, header,
				!str.equals("") ? String.format("<font color='%s'>%s</font>", str, message) : message, timeColor, cr);
		line = picAppdata.showDateTimeLabels ? String.format("%s %s", date, line) : line;

		commandsCache = String.format("%s%s", line, commandsCache);

		// Sent commands also pass through here, but only text that contains the oxygen or glucose
		// marker produces a result.
		if (mcallback != null) {
			if (message.contains("血氧")) {
				// Text before the separator must look like "label:98,label:72". Splitting on
				// commas and then on colons gives spo2 "98" and pulse "72".
				String[] result = message.split("    ==>    ")[0].split(",");
				Spo2 spo = new Spo2();
				spo.setSpo2(result[0].split(":")[1]);
				spo.setPulse(result[1].split(":")[1]);
				mcallback.onDataSet(this, new Gson().toJson(spo));
				dismiss();
			} else if (message.contains("血糖")) {
				mcallback.onDataSet(this, message);
				dismiss();
			}
		}
	}

	/**
	 * Runs on the thread that created the dialog and sends the request for the device type when
	 * ThreadShow posts what == 1.
	 */
	Handler handlertime = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (bluetoothType == 3) {
					// The command name is stored before sending, so the reply is decoded against
					// it in spo2Handler.
					commandCache = "使能发参数";
					sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				} else if (bluetoothType == 2) {
					commandCache = "WL-1测试";
					sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				} else if (bluetoothType == 1) {
					// Type 1 writes the seven-byte 'G','M','D' request seven times through the
					// chat service.
					for (int i = 0; i < 7; i++) {
						byte[] test = new byte[] { 'G', 'M', 'D', 0, 0, 0, 0 };
						if (test.length > 0) {
							mChatService.write(test);
						}
					}
				}
			}
		}
	};

	/**
	 * Number of rounds left for ThreadShow. Each starter sets it to 1, which gives one request per
	 * start.
	 */
	int time = 1;

	/**
	 * Background timer between a connection and the first request.
	 */
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			while (time > 0) {
				try {

					if (title_text != null)
						title_text.post(new Runnable() {
							@Override
							public void run() {
								title_text.setText("正在获取蓝牙数据");
							}
						});
					if (bluetoothType == 1) {
						// Type 1 devices wait 300 ms and the others wait 2000 ms before the
						// request. If the sleep is interrupted, time is not reduced, so the round
						// runs again.
						Thread.sleep(300);
					} else {
						Thread.sleep(2000);
					}
					time--;
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
