/*
 * Shows the call video in a draggable overlay window. onCreate adds an inflated layout to the
 * WindowManager at offset (70, 210) from the top-left corner. onBind then moves the TRTC GL
 * surface from the view stored in Constents.mVideoViewLayout into the layout's float_videoview,
 * sets Constents.isShowFloatWindow and installs drag and tap handling. A tap without dragging
 * starts TencentVideoJoinActivity, and onDestroy removes the window and clears the flag.
 */
package com.dallavan.hcn.pub.video_base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dallavan.hcn.pub.R;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 视频悬浮窗服务
 */
public class TencentVideoWindowService extends Service {

    private LayoutInflater inflater;
    //WindowManager
    private WindowManager mWindowManager;
    //悬浮窗参数
    private WindowManager.LayoutParams wmParams;
    //悬浮窗布局
    private View mFloatingLayout;
    //视频布局
    private TXCloudVideoView mTXCloudVideoView;

    /**
     * Raw screen coordinates of the last touch point, reset after each move so the window shifts
     * only by the step since the previous event.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    /**
     * View-local coordinates at the down and up events, compared to tell a drag from a tap.
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;

    /**
     * Value returned by onTouch; it is reset on each down and set to true only on an up event that
     * moved.
     */
    private boolean isMove;

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
    }

    private void initWindow() {
        WindowManager windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager = windowManager;
        // getParams_2 also assigns wmParams itself. TOP|LEFT gravity makes x and y pixel offsets
        // from the screen's top-left corner.
        wmParams = getParams_2();//取得窗体参数
        wmParams.gravity = Gravity.TOP| Gravity.LEFT;//悬浮窗的开始位置
        wmParams.x = 70;//距离默认位置左边的距离
        wmParams.y = 210;//距离默认位置上方的距离

        inflater = LayoutInflater.from(getApplicationContext());
        mFloatingLayout = inflater.inflate(R.layout.service_video_window_layout, null);//获取浮动窗口视图所在布局
        windowManager.addView(mFloatingLayout, wmParams);//添加mFloatingLayout
    }

    private class FloatingListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View p_v, MotionEvent p_event) {

            // Down and move return the false set at down, so the view still sees the press; only
            // the up result decides whether the click fires.
            switch (p_event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    isMove = false;

                    mTouchStartX = (int) p_event.getRawX();
                    mTouchStartY = (int) p_event.getRawY();

                    mStartX = (int) p_event.getX();
                    mStartY = (int) p_event.getY();
                }
                break;

                case MotionEvent.ACTION_MOVE: {

                    mTouchCurrentX = (int) p_event.getRawX();
                    mTouchCurrentY = (int) p_event.getRawY();

                    // Example: a raw position going from (100, 200) to (130, 190) moves the window
                    // by +30 in x and -10 in y.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;

                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);

                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                }
                break;

                case MotionEvent.ACTION_UP: {

                    mStopX = (int) p_event.getX();
                    mStopY = (int) p_event.getY();

                    // A shift of one pixel or more on either axis returns true, which consumes the
                    // up event so onClick does not run; an unmoved tap returns false and the click
                    // fires.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }

                }
                break;
            }
            return isMove;
        }
    }

    private WindowManager.LayoutParams getParams_2() {

        wmParams = new WindowManager.LayoutParams();
        // On API 26 and above, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // NOT_FOCUSABLE leaves key input with the window behind, and NOT_TOUCH_MODAL passes
        // touches outside the overlay's bounds to the windows beneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return wmParams;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already inflated mFloatingLayout by the time onBind runs, and
        // Constents.mVideoViewLayout must already be set, as beginVideoService does before
        // binding.
        initFloating();
        MyBinder mybinder = new MyBinder();
        return mybinder;
    }
    public class MyBinder extends Binder {
        public TencentVideoWindowService getService() {
            return TencentVideoWindowService.this; //返回本地服务
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // 修改TXCloudVideoView的载体，并set进行悬浮窗
    private void initFloating() {
        mTXCloudVideoView = (TXCloudVideoView) mFloatingLayout.findViewById(R.id.float_videoview);
        TXCloudVideoView txCloudVideoView = Constents.mVideoViewLayout;//视频画面
        // Dereferenced without a null check, so the shared field must hold a view when binding
        // occurs.
        TXCGLSurfaceView txCGLSurfaceView = txCloudVideoView.getGLSurfaceView();
        if (txCGLSurfaceView != null && txCGLSurfaceView.getParent() != null) {
            ((ViewGroup) txCGLSurfaceView.getParent()).removeView(txCGLSurfaceView);
            mTXCloudVideoView.addVideoView(txCGLSurfaceView);
        }
        // Set even when there was no surface to move.
        Constents.isShowFloatWindow = true;

        //设置悬浮框移动监听
        mTXCloudVideoView.setOnTouchListener(new FloatingListener());
        mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TencentVideoWindowService.this, TencentVideoJoinActivity.class);
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps the view from being removed twice and resets the shared flag only
        // when the window was shown.
        if (mFloatingLayout != null) {
            mWindowManager.removeView(mFloatingLayout);
            mFloatingLayout = null;
            Constents.isShowFloatWindow = false;
        }
    }

}
