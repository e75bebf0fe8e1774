/*
 * Shows a small draggable overlay window during a SIP call that displays the call's elapsed time;
 * a tap returns to the in-call screen and stops the service. onCreate first builds and adds the
 * window in createToucher, then attaches the click and touch listeners. It then registers a SIP
 * call listener and, if the current call is in call, on hold or accepted, starts a refresh loop.
 * The Handler reposts itself every second to update the time text, and some call status updates
 * also post a refresh. The service stops itself once no SIP call IDs remain in the cache, and
 * onDestroy removes the window, the listener and any pending refresh messages.
 */
package com.belrozo.videobox.sip;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

public class FloatWindowService extends Service {
	private static final String TAG = "FloatWindowService";
	/**
	 * Message code for the Handler's once-per-second elapsed-time refresh.
	 */
	private static final int MSG_REFRESH_CALL_TIME = 1;

	ImageView imageButton1;
	TextView timeState;
	WindowManager wm;
	WindowManager.LayoutParams params;
	RelativeLayout toucherLayout;
	/**
	 * Stays -1 until createToucher reads the platform status bar dimension.
	 */
	int statusBarHeight = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		createToucher();
		toucherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当用户单击floatview的时候跳转
				SipInCallActivity.returnToSip(FloatWindowService.this);
				stopSelf();
			}
		});
		toucherLayout.setOnTouchListener(new View.OnTouchListener() {
			private long startTime = 0;

			private long endTime = 0;

			// 按下时的位置
			int lastX, lastY;
			private boolean isclick;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// On DOWN the listener returns false, so the view still receives the press and
					// can later perform a click.
					isclick = false;
					startTime = System.currentTimeMillis();

					// 获取y轴和x轴的位置
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Example: WIDTH/2 is 27.5 dp, so after conversion the window's left edge sits
					// half a window width left of the finger and the window is centred under it.
					isclick = true;
					// 以手指位置为中心计算窗口位置
					params.x = (int) event.getRawX()
							- UIUtil.dip2px(VideoBoxApplication.getInstance(),
									(WIDTH / 2));
					// If the status bar dimension was not found, statusBarHeight is -1, and
					// subtracting it moves the window down by 1 px.
					params.y = (int) event.getRawY()
							- UIUtil.dip2px(VideoBoxApplication.getInstance(),
									(HEIGHT / 2)) - statusBarHeight;
					// 更新悬浮球控件的位置
					wm.updateViewLayout(toucherLayout, params);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					endTime = System.currentTimeMillis();
					// 按下时间不超过100毫秒时视为点击事件
					if ((endTime - startTime) > 0.1 * 1000L) {
						isclick = true;
					} else {
						isclick = false;
					}

				}
				// Returning true consumes the event and stops the view's own click handling.
				return isclick; // 返回false, 事件就触发了click的处理
			}

		});
		CmmSIPCallManager.getInstance().addListener(mOnSipCallEventListener);
		initTimeState();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_NOT_STICKY stops the system from recreating the service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// imageButton1 is set at the end of createToucher, after addView has run, so its presence
		// means the window was added.
		if (imageButton1 != null) {
			wm.removeView(toucherLayout);
		}
		CmmSIPCallManager.getInstance().removeListener(mOnSipCallEventListener);
		// Removes the pending refresh so the Handler stops reposting itself after the service is
		// gone.
		mHandler.removeMessages(MSG_REFRESH_CALL_TIME);
		super.onDestroy();
	}

	private final float WIDTH = 55f;

	private final float HEIGHT = 80f;

	// 创建浮动窗口设置布局参数的方法
	@SuppressWarnings("deprecation")
	private void createToucher() {
		// 赋值WindowManager&LayoutParam.
		params = new WindowManager.LayoutParams();
		// 赋值WindowManager
		wm = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);

		// 设置type.系统提示型窗口，一般都在应用程序窗口之上.
		if (OsUtil.isAtLeastO()) {
			// From Android O onward, app overlays must use TYPE_APPLICATION_OVERLAY; older
			// versions use TYPE_SYSTEM_ALERT.
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		// 设置效果为背景透明.
		params.format = PixelFormat.RGBA_8888;
		// 设置flags.不可聚焦.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 设置窗口初始停靠位置.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// The window starts at the top-left corner, and the touch listener moves it later by
		// changing x and y.
		params.x = 0;
		params.y = 0;

		// 设置悬浮窗口长宽数据.
		params.width = UIUtil
				.dip2px(VideoBoxApplication.getInstance(), WIDTH);
		params.height = UIUtil.dip2px(VideoBoxApplication.getInstance(),
				HEIGHT);

		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// 获取浮动窗口视图所在布局.
		toucherLayout = (RelativeLayout) inflater.inflate(
				R.layout.zm_sip_float_window, null);
		// 添加toucherlayout

		wm.addView(toucherLayout, params);
		toucherLayout.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		// 状态栏高度.
		statusBarHeight = -1;
		// Looks up the platform dimen by name. A result of 0 means it was not found, and the
		// height stays -1.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		// 浮动窗口按钮.
		imageButton1 = (ImageView) toucherLayout
				.findViewById(R.id.imageButton1);
		timeState = (TextView) toucherLayout.findViewById(R.id.time);
		// Called after the time view is found, so its text scrolls instead of being cut off when
		// it is too long.
		setTextMarquee(timeState);

	}

	/**
	 * A marquee scrolls only while the view is selected and single-line, which is why every one of
	 * these setters is applied. A null view is ignored.
	 */
	public void setTextMarquee(TextView tv) {
		if (tv != null) {
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setSingleLine(true);
			tv.setSelected(true);
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
		}
	}

	private SIPCallEventListenerUI.ISIPCallEventListener mOnSipCallEventListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
		@Override
		public void OnCallTerminate(String callID, int reason) {
			super.OnCallTerminate(callID, reason);
			// Stops only when no call IDs remain in the cache, so ending one of several calls
			// keeps the window open.
			if (CmmSIPCallManager.getInstance().getSipIdCountInCache() <= 0) {
				stopSelf();
			}
		}

		@Override
		public void OnCallStatusUpdate(String callId, int newStatus) {
			// For these status values, a refresh is posted one second later.
			switch (newStatus) {
			case 27:
			case 30:
			case 31:
			case 28:
			case 26:
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALL_TIME, 1000);
				break;
			}
		}
	};

	/**
	 * Starts the refresh loop at once, but only when the current call is in call, on hold or
	 * accepted. Without a current call item, nothing is posted.
	 */
	private void initTimeState() {
		CmmSIPCallManager cm = CmmSIPCallManager.getInstance();
		CmmSIPCallItem call = cm.getCallItemByCallID(cm.getCurrentCallID());
		if (call == null) {
			return;
		}
		boolean isInCall = cm.isInCall(call) || cm.isInHold(call)
				|| cm.isAccepted(call);
		if (isInCall) {
			mHandler.sendEmptyMessage(MSG_REFRESH_CALL_TIME);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The elapsed time of the current call is formatted when positive; zero or a negative
			// value shows empty text. The Handler then reposts itself, so the loop runs until
			// onDestroy removes the message.
			if (msg.what == MSG_REFRESH_CALL_TIME) {
				long duration = CmmSIPCallManager.getInstance()
						.getCallElapsedTime(
								CmmSIPCallManager.getInstance()
										.getCurrentCallID());
				if (duration > 0) {
					String strElapsedTime = TimeUtil
							.formateDuration(duration);
					timeState.setText(strElapsedTime);
				} else {
					timeState.setText("");
				}
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALL_TIME, 1000);
			}
		}
	};
}
