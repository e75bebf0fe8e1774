/*
 * Shows a dialog that follows a Bluetooth connection to a measuring device, switching between
 * progress, success and warning views as state messages arrive, and hands the parsed reading to an
 * OnBlueToothBack callback before closing itself. For type 1, a BluetoothChatService drives
 * mBloodService, which decodes blood pressure frames. For other types, spo2Handler is registered
 * with PicAppData and, for type 3, with a connector built from the stored address. On a connected
 * state either handler starts ThreadShow, which after a pause posts to handlertime so that the
 * request command for the type is sent. Replies and sent commands pass through appendCommand,
 * which logs them as HTML and, for oxygen or glucose data, reports and dismisses.
 */
package com.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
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

import com.ralvomex.healthylib.R;
import com.midefen.BluetoothChatService;
import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.BP;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;

import java.util.Date;

public class ConnectivityBluetoothDialog2 extends Dialog {

	/**
	 * The views are looked up only in onCreate, so every handler null-checks them; messages that
	 * arrive earlier change nothing on screen.
	 */
	private TextView title_text;
	private ProgressBar custom_image;
	private FrameLayout error_frame;
	private FrameLayout success_frame;
	private FrameLayout warning_frame;
	private SuccessTickView msuccessView;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;

	/**
	 * Newest-first HTML log of every sent and received line, built up by appendCommand.
	 */
	private String commandsCache = "";
	/**
	 * Name of the command last sent to the connector, which DataUtil uses to decode replies; an
	 * empty value means replies are shown as raw text. It is static, so all instances share it.
	 */
	private static String commandCache = "";
	// 1: blood pressure over BluetoothChatService, 2: WL-1, 3: connector device
	private int bluetoothType = 0;
	private OnBlueToothBack mcallback;

	// Message types sent by the Bluetooth services

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	/**
	 * Created only for type 1, in onStart, and stopped in dismiss.
	 */
	private BluetoothChatService mChatService = null;
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Shared holder of the adapter, connector, handler list and log colours used by types 2 and 3
	 * and by appendCommand.
	 */
	private PicAppData picAppdata;
	private String connectedDeviceName;
	private String connectedDeviceAddress;

	private Context context;
	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;

	/**
	 * Stores the device name and address used in every title and by setupConnector, and loads the
	 * fade and tick animations. For non-1 types it registers spo2Handler at once, so state
	 * messages can arrive before the views exist.
	 */
	public ConnectivityBluetoothDialog2(int theme, Context _context, int type,
			OnBlueToothBack callback, String _connectedDeviceName,
			String _connectedDeviceAddress) {
		super(_context, theme);
		bluetoothType = type;
		context = _context;
		picAppdata = new PicAppData(context);
		connectedDeviceName = _connectedDeviceName;
		connectedDeviceAddress = _connectedDeviceAddress;
		mcallback = callback;
		// 初始化打勾时的动画
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(_context, R.anim.alpha1);
		anim2 = AnimationUtils.loadAnimation(_context, R.anim.alpha2);
		findView();

	}

	/**
	 * Only passes the context to Dialog; the callback and all other fields stay unset.
	 */
	public ConnectivityBluetoothDialog2(Context context,
			OnBlueToothBack callback) {
		super(context);

	}

	/**
	 * Receives the reading as a Gson JSON string of BP or Spo2, or as the raw glucose text; the
	 * dialog dismisses itself around this call.
	 */
	public interface OnBlueToothBack {
		void onDataSet(ConnectivityBluetoothDialog2 dialog, String data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views exist only after this layout is set, so setView must follow it.
		setContentView(R.layout.connectivity_bluetooth_dialog);
		setView();

	}

	private void setView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);

		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);

		msuccessView = (SuccessTickView) success_frame
				.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

	}

	/**
	 * Stops any running mask animation so that the next success sequence starts from the
	 * beginning.
	 */
	private void restore() {
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * Plays the tick drawing and the rotation on the right mask; it is called only after the
	 * success frame is shown.
	 */
	private void playAnimation() {

		if (msuccessView != null)
			msuccessView.startTickAnim();
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * Type 1 gets its messages from BluetoothChatService through mBloodService, so only the other
	 * types need PicAppData to forward messages to spo2Handler.
	 */
	private void findView() {
		if (bluetoothType != 1) {
			picAppdata.addHandler(spo2Handler);
		}

	}

	private Animation anim1;
	private Animation anim2;
	/**
	 * Handles state and data messages forwarded by PicAppData or the connector for types 2 and 3;
	 * arg1 carries the state for state changes and the byte count for reads.
	 */
	private final Handler spo2Handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// Each state change drops the pending command, so replies are read as plain text
				// until handlertime sends the next one.
				commandCache = "";
				switch (msg.arg1) {
				case 2: // connected
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.startAnimation(anim2);
						success_frame.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null)
						warning_frame.setVisibility(View.GONE);
					if (title_text != null) {
						title_text.setText("成功连接到" + connectedDeviceName);
					}

					playAnimation();

					// Setting time to 1 makes ThreadShow loop once, after which it asks
					// handlertime to send the request for this type.
					time = 1;
					new Thread(new ThreadShow()).start();

					break;
				case 1: // connecting
					if (custom_image != null)
						custom_image.setVisibility(View.VISIBLE);
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (warning_frame != null)
						warning_frame.setVisibility(View.GONE);

					if (title_text != null)
						title_text.setText("尝试与" + connectedDeviceName + "连接");
					break;

				case 0: // not connected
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
			case MESSAGE_DEVICE_NAME:
				if (custom_image != null)
					custom_image.setVisibility(View.VISIBLE);
				if (warning_frame != null)
					warning_frame.setVisibility(View.GONE);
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
			// What 6 is handled here as a connection failure, alongside the named constants.
			case 6: // connection failed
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
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				String receivedMsg = "";

				// With a command pending, DataUtil decodes the reply against that command's name.
				// After a non-empty result for the blood pressure command, the follow-up
				// _command_4r is sent.
				if (commandCache.length() > 0) {
					String result = DataUtil.getResults(commandCache, readBuf,
							msg.arg1);
					
					if (commandCache == "倍泰血压数据" && result.length()>0) {
						sendCommandByte(DataUtil._command_4r);
					}
					receivedMsg = result;

				} else {
					// Without a pending command, the bytes are taken as text, and a READY line is
					// answered with _command_tok.
					String readMessage = new String(readBuf, 0, msg.arg1);
					if (readMessage.equals("READY")) {
						sendCommandByte(DataUtil._command_tok);
					}
					receivedMsg = readMessage;
				}
				// Only the first arg1 bytes go into the hex dump, matching the length used for the
				// text.
				String hexStr = Convert.toHexString(readBuf, 0, msg.arg1, " ");
				String readMessage = receivedMsg + "    ==>    " + "["
						+ hexStr + "]";

				// appendCommand may report the reading and dismiss the dialog.
				appendCommand(readMessage, MESSAGE_READ);
				break;
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// The service is reused across starts and started only from STATE_NONE, so a second
		// onStart does not start it again.
		if (bluetoothType == 1) {
			if (mChatService == null)
				mChatService = new BluetoothChatService(mBloodService);
			if (mChatService != null) {
				// Only if the state is STATE_NONE, do we know that we haven't
				// started already
				if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
					// Start the Bluetooth chat services
					mChatService.start();
				}
			}
		} else if (bluetoothType == 3) {
			// Type 3 builds a connector only when PicAppData holds none; type 2 creates nothing
			// here.
			if (picAppdata.getConnector() == null) {
				setupConnector();
			}
		}
	}

	/**
	 * Loop counter for ThreadShow, shared with the background thread and set to 1 before each
	 * start.
	 */
	int time = 1;
	/**
	 * Runs the request step once ThreadShow has waited: what 1 sends the command that matches
	 * bluetoothType.
	 */
	Handler handlertime = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (bluetoothType == 3) {
					// Setting commandCache before sending lets spo2Handler decode the reply
					// against this command.
					commandCache = "使能发参数";
					sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				} else if (bluetoothType == 2) {
					commandCache = "WL-1测试";
					sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				} else if (bluetoothType == 1) {
					// Type 1 writes the same seven-byte request seven times through the chat
					// service, not through the connector.
					for (int i = 0; i < 7; i++) {
						byte[] send = { 0x47, 0x4D, 0x44, 0x00, 0x00, 0x00, 0x00 };
						if (send.length > 0) {
							mChatService.write(send);
						}
					}
				}
			}
		}
	};

	/**
	 * Shows a waiting title, sleeps 300 ms for type 1 or 2000 ms otherwise, decrements time and
	 * posts what 1 to handlertime; with time at 1, this happens once.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// This loop runs off the UI thread. title_text is written through its own post, and
			// the Handler post brings the poll back to the main thread.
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

	/**
	 * Handles BluetoothChatService messages for type 1 and turns blood pressure frames into a BP
	 * reading.
	 */
	private final Handler mBloodService = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					if (custom_image != null) {

						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.startAnimation(anim2);
						success_frame.setVisibility(View.VISIBLE);

					}
					if (warning_frame != null)
						warning_frame.setVisibility(View.GONE);
					if (title_text != null) {
						title_text.setText("成功连接" + connectedDeviceName);
					}

					playAnimation();

					// Here bluetoothType is 1, so the request follows after a 300 ms wait.
					time = 1;
					new Thread(new ThreadShow()).start();

					break;
				case BluetoothChatService.STATE_CONNECTING:
					if (custom_image != null)
						custom_image.setVisibility(View.VISIBLE);
					if (warning_frame != null)
						warning_frame.setVisibility(View.GONE);

					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}

					if (title_text != null)
						title_text.setText("尝试" + connectedDeviceName + "连接");
					break;

				// Listening and idle both count as not connected.
				case BluetoothChatService.STATE_LISTEN:
				case BluetoothChatService.STATE_NONE:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.VISIBLE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
						warning_frame.startAnimation(anim2);
					}
					if (title_text != null)
						title_text.setText("未连接" + connectedDeviceName);
					break;
				}
				restore();
				break;
			case MESSAGE_DEVICE_NAME:
				// The device-name message also starts ThreadShow, separately from the
				// connected-state branch.
				time = 1;
				new Thread(new ThreadShow()).start();
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				String readMessage = new String(readBuf, 0, msg.arg1);

				// First 8 bytes as signed decimal values, comma separated
				String s = "";
				for (int i = 0; i < 8; ++i) {
					s += String.format("%d,", readBuf[i]);
				}
				// For example, bytes 0,0,120,80,72 give "0,0,120,80,72,..." and a holds one string
				// per byte, eight in all.
				String[] a = s.split(",");
				BP bp = new BP();
				// Four layouts are told apart by fixed header bytes, tried in order, so a frame
				// starting 0,0 always takes the first branch; each layout reads systolic,
				// diastolic and pulse from its own offsets.
				if (a != null && 1 < a.length) {
					if ("0".equals(a[0]) && "0".equals(a[1])) {
						// A negative value is a byte above 127. Systolic is rebuilt from its high
						// nibble times 16 plus 1, so -112 gives -7 & 0x0F = 9, and 9 * 16 + 1 =
						// 145.
						if (Integer.parseInt(a[2]) < 0)
							bp.setSbp((Integer.parseInt(a[2]) >> 4 & 0x0F)
									* 16 + 1 + "");
						else
							bp.setSbp((a[2]));

						if (Integer.parseInt(a[3]) < 0)
							bp.setDbp((Integer.parseInt(a[3]) >> 4 & 0xF1) + "");
						else
							bp.setDbp((a[3]));
						bp.setPulse(a[4]);

						// The callback gets the BP as JSON; dismiss then stops the chat service.
						mcallback.onDataSet(ConnectivityBluetoothDialog2.this,
								new Gson().toJson(bp));
						dismiss();
					} else if ("24".equals(a[0]) && "0".equals(a[1])) {
						// Header 24,0 shifts every field one byte right: systolic is at a[3],
						// diastolic at a[4] and pulse at a[5].
						if (Integer.parseInt(a[3]) < 0)
							bp.setSbp((Integer.parseInt(a[3]) >> 4 & 0x0F)
									* 16 + 1 + "");
						else
							bp.setSbp(a[3]);

						if (Integer.parseInt(a[4]) < 0)
							bp.setDbp((Integer.parseInt(a[4]) >> 4 & 0xF1) + "");
						else
							bp.setDbp((a[4]));
						bp.setPulse(a[5]);
						dismiss();
						mcallback.onDataSet(ConnectivityBluetoothDialog2.this,
								new Gson().toJson(bp));
					} else {
						// Zeros at a[4] and a[5] mark this frame, with systolic, diastolic and
						// pulse in a[1] to a[3].
						if ("0".equals(a[0]) && "0".equals(a[4])
								&& "0".equals(a[5])) {
							if (Integer.parseInt(a[1]) < 0)
								bp.setSbp((Integer.parseInt(a[1]) >> 4 & 0x0F)
										* 16 + 1 + "");
							else
								bp.setSbp((a[1]));

							if (Integer.parseInt(a[2]) < 0)
								bp.setDbp((Integer.parseInt(a[2]) >> 4 & 0xF1)
										+ "");
							else
								bp.setDbp((a[2]));
							bp.setPulse(a[3]);
							mcallback.onDataSet(
									ConnectivityBluetoothDialog2.this,
									new Gson().toJson(bp));
							dismiss();
						} else if ("78".equals(a[0]) && "79".equals(a[1])
								&& "0".equals(a[5]) && "0".equals(a[6])) {
							// Header 78,79 with zeros at a[5] and a[6] keeps the values at a[2] to
							// a[4], as in the first layout.
							if (Integer.parseInt(a[2]) < 0)
								bp.setSbp((Integer.parseInt(a[2]) >> 4 & 0x0F)
										* 16 + 1 + "");
							else
								bp.setSbp((a[2]));

							if (Integer.parseInt(a[3]) < 0)
								bp.setDbp((Integer.parseInt(a[3]) >> 4 & 0xF1)
										+ "");
							else
								bp.setDbp((a[3]));
							bp.setPulse(a[4]);
							mcallback.onDataSet(
									ConnectivityBluetoothDialog2.this,
									new Gson().toJson(bp));
							dismiss();
						}
					}
				}
				// Frames that match no layout are dropped without a callback.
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
				// The title names the text from the toast entry of the message bundle.
				if (title_text != null)
					title_text.setText("连接到" + msg.getData().getString("toast")
							+ "失败");
				restore();
				break;
			}
		}
	};

	/**
	 * Releases the link for the type. Type 1 stops the chat service; the others unregister
	 * spo2Handler and stop and delete the shared connector, so a later dialog must build a new
	 * one.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (bluetoothType == 1) {
			if (mChatService != null) {
				mChatService.stop();
			}

		} else {
			picAppdata.removeHandler(spo2Handler);
			if (picAppdata.getConnector() != null) {
				picAppdata.getConnector().stop();
				picAppdata.deleteConnector();
			}
		}

	}

	/**
	 * Replaces any connector with one for connectedDeviceAddress, attaches spo2Handler to it and
	 * starts connecting; the outcome comes back as state messages.
	 */
	private void setupConnector() {

		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		BluetoothDevice device;
		// Any exception here, including one from the address lookup, shows the same not-found
		// warning as a null device.
		try {
			device = picAppdata.getAdapter()
					.getRemoteDevice(connectedDeviceAddress);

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
		} catch (Exception ex) {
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

	/**
	 * Writes through the chat service only while it is connected and the array is non-empty;
	 * otherwise it returns silently.
	 */
	private void sendMessage(byte[] message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			return;
		}

		// Check that there's actually something to send
		if (message.length > 0) {
			mChatService.write(message);
		}
	}

	/**
	 * Joins the context's date format with a 24-hour time, for the optional log prefix.
	 */
	private String getFormattedDateTime() {
		Date curDate = new Date();
		String dt = String.format("%s %s",
				DateFormat.getDateFormat(context).format(curDate),
				DateFormat.format("HH:mm:ss", curDate));
		return dt;
	}

	/**
	 * Writes only while PicAppData reports connector state 2 and cmd is non-empty, then logs the
	 * bytes as text plus hex.
	 */
	private void sendCommandByte(byte[] cmd) {
		// connector state 2: connected
		if (picAppdata.getConnectorState() == 2 && cmd.length > 0) {
			picAppdata.getConnector().writeByte(cmd);

			String message = new String(cmd);
			String hexStr = Convert.toHexString(cmd, " ");
			message += "    ==>    " + "[" + hexStr + "]";
			appendCommand(message, MESSAGE_WRITE);
		}
	}

	/**
	 * Adds one HTML line to commandsCache, newest first, and is also the point where oxygen and
	 * glucose readings leave the dialog.
	 */
	private void appendCommand(String message, int type) {
		String ub = "";

		// The line ending is checked before trim removes it, and it is shown as a blue label.
		if (message.endsWith("\r\n"))
			ub = " CR+LF";
		else if (message.endsWith("\r"))
			ub = " CR";
		else if (message.endsWith("\n"))
			ub = " LF";

		String messTrim = message.trim();

		int txtColor = Color.TRANSPARENT;
		// Exact OK or ERROR replies get green or red text; all others keep only the direction
		// colour.
		if (messTrim.equals("OK"))
			txtColor = 0xFF009900;
		if (messTrim.equals("ERROR"))
			txtColor = 0xFF990000;
		String fgColor = "";
		if (txtColor != Color.TRANSPARENT) {
			fgColor = ColorPickerPreference.convertToRGB(txtColor);
		}

		String msgColor = ColorPickerPreference.convertToRGB(type == MESSAGE_READ ? picAppdata.receivedMessageColor
				: picAppdata.sentMessageColor);
		String infoColor = ColorPickerPreference.convertToRGB(Color.BLUE);
		String commandDateFormatted = "";

		// Reads are labelled with the device name, and writes with ME.
		String commandName = type == MESSAGE_READ ? connectedDeviceName : "ME";
		String newCommand = "";
		commandDateFormatted = getFormattedDateTime();
		newCommand = String.format(
				"<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
				msgColor, commandName,
				fgColor.equals("") ? message : String.format(
						"<font color='%s'>%s</font>", fgColor, message),
				infoColor, ub);
		if (picAppdata.showDateTimeLabels) {
			newCommand = String.format("%s %s", commandDateFormatted,
					newCommand);
		}
		commandsCache = newCommand + commandsCache;
		if (mcallback != null) {
			// Lines carrying the blood oxygen keyword are parsed: for example, "x:98,y:72    ==>
			// [..]" gives spo2 98 and pulse 72, sent as JSON before dismiss. Logged sent commands
			// pass through this check too.
			if (message.contains("血氧")) {
				String[] bps = message.split("    ==>    ")[0].split(",");
				Spo2 spo = new Spo2();
				spo.setSpo2(bps[0].split(":")[1]);
				spo.setPulse(bps[1].split(":")[1]);
				mcallback.onDataSet(ConnectivityBluetoothDialog2.this,
						new Gson().toJson(spo));
				dismiss();
			} else if (message.contains("血糖")) {
				// Glucose lines go to the callback as the whole logged text, hex part included.
				mcallback.onDataSet(ConnectivityBluetoothDialog2.this, message);
				dismiss();
			}
		}
	}

}
