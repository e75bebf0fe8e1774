/*
 * Runs a two-party TRTC video call. Once runtime permissions are granted, it reads the call
 * credentials from the launching Intent, wires the control buttons, creates the shared TRTCCloud
 * instance and enters the room. initView must run before initSdk, because enterRoom reads the
 * fields that initView fills. A nested listener reacts to SDK events: entering the room starts
 * audio and preview, remote video swaps the two views, and leaving the room finishes the activity.
 * The back button can move the task to the background and bind a floating-window service, handing
 * txVideoViewMe over through Constents. onRestart undoes that handover, and onDestroy notifies
 * listeners, leaves the room and destroys the SDK instance.
 */
package com.dallavan.hcn.pub.video_base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.video_base.event.VideoDisconnectEvent;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 腾讯云视频通话页面
 */
public class TencentVideoActivity extends AppCompatActivity {
    private String TAG = "TencentVideoActivity";
    private TRTCCloud trtcCloud;                        //SDK实例对象，使用TRTC SDK的所有API都通过此类
    private TRTCCloudDef.TRTCParams trtcParams;         //进房相关参数
    private TRTCCloudListenerImpl trtcListener;         //SDK回调监听

    // 腾讯云相关参数
    private int sdkAppId;
    /**
     * sdkAppId, userId, userSig and roomId are filled from Intent extras in initView and copied
     * into trtcParams in enterRoom.
     */
    private String userId;
    private String otherUserId;                        //对方ID
    private String userSig;
    private int roomId;
    /**
     * Tracks the mic state for the toggle button; it starts true because onEnterRoom starts local
     * audio.
     */
    private boolean isMicOpen = true;
    /**
     * Starts true to match the front camera that onEnterRoom opens; later preview restarts pass it
     * as the front-camera flag.
     */
    private boolean isCameraFront = true;

    private TXCloudVideoView txVideoViewMe;          //双人布局页面显示本人摄像头的控件
    private TXCloudVideoView txVideoViewOther;       //双人布局页面显示对方摄像头的控件
    private ImageView ivMic, ivCamera, ivBack, mVideoHangUpIv;
    private boolean viewIsChange = false;

    /**
     * True only while a bindService call has succeeded and no unbind has happened since; it
     * prevents unbindService on a connection that is not bound, which would throw.
     */
    private boolean mServiceBound = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_video);
        // Request code 10 covers all four permissions. On success the views are set up before the
        // SDK, and on denial the activity finishes without touching the SDK, so trtcCloud stays
        // null.
        AndPermission.with(this).requestCode(10).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        initView();
                        initSdk();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        Toast.makeText(TencentVideoActivity.this, "相关权限未打开", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).start();
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // Created before setListener so the SDK reports events, including the enterRoom result, to
        // this listener.
        trtcListener = new TRTCCloudListenerImpl(this);             //监听SDK回调
        // Shared process-wide instance; onDestroy releases it with destroySharedInstance.
        trtcCloud = TRTCCloud.sharedInstance(this);                 //加载SDK
        trtcCloud.setListener(trtcListener);                        //设置回调
        enterRoom();                                                //进房方法
    }

    /**
     * 进入房间
     */
    private void enterRoom() {
        // A new params object is built on each entry; missing Intent values are passed on as-is (0
        // for the ints, null for the strings).
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        // The result of entering arrives asynchronously, through onEnterRoom on success or onError
        // on failure.
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL); //这里设置视频通话属性
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // getIntExtra falls back to 0 and getStringExtra to null when an extra is missing.
        sdkAppId = getIntent().getIntExtra("sdkAppId", 0);
        userId = getIntent().getStringExtra("userId");
        userSig = getIntent().getStringExtra("userSig");
        roomId = getIntent().getIntExtra("roomId", 0);

        txVideoViewMe = findViewById(R.id.txVideoView_me);
        txVideoViewOther = findViewById(R.id.txVideoView_other);

        ivMic = findViewById(R.id.trtc_iv_mic);
        ivCamera = findViewById(R.id.trtc_iv_camera);
        ivBack = findViewById(R.id.trtc_ib_back);
        mVideoHangUpIv = (ImageView) findViewById(R.id.video_hang_up);

        ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the flip. For example, while the mic is
                // open, a tap stops audio, shows mic_disable and sets isMicOpen to false.
                if (isMicOpen) {
                    trtcCloud.stopLocalAudio();
                } else {
                    trtcCloud.startLocalAudio();
                }
                ivMic.setImageResource(isMicOpen ? R.drawable.mic_disable : R.drawable.mic_enable);
                isMicOpen = !isMicOpen;
            }
        });
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon reflects the state before the switch, and isCameraFront is then flipped
                // so later preview restarts use the new camera.
                trtcCloud.switchCamera();
                ivCamera.setImageResource(isCameraFront ? R.drawable.trtc_ic_camera_front : R.drawable.trtc_ic_camera_back);
                isCameraFront = !isCameraFront;
            }
        });

        mVideoHangUpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hang-up simply finishes; leaving the room and releasing the SDK happen in
                // onDestroy.
                finish();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android M nothing happens on tap. Without overlay permission the system
                // settings screen opens instead, and the user has to tap back again after granting
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDraw = Settings.canDrawOverlays(TencentVideoActivity.this);
                    if (canDraw) {
                        //开启浮窗服务
                        beginVideoService();
                    } else {
                        //需要开启
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }
            }
        });

        txVideoViewOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 开启浮窗服务
     */
    private void beginVideoService() {
        // Sends the whole task to the background without finishing, so the call keeps running; the
        // view is stored before binding so it is in place when the service is created.
        moveTaskToBack(true);
        Constents.mVideoViewLayout = txVideoViewMe;
        // BIND_AUTO_CREATE starts the service if it is not running; the return value records
        // whether onDestroy and onRestart need to unbind.
        mServiceBound = bindService(new Intent(TencentVideoActivity.this, TencentVideoWindowService.class), mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 开启服务连接
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder localBinder) {
            // The binder must be a TencentVideoWindowService.MyBinder, otherwise this cast throws
            // ClassCastException.
            TencentVideoWindowService.MyBinder mLocalBinder = (TencentVideoWindowService.MyBinder) localBinder;
            mLocalBinder.getService();
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns after moveTaskToBack; unbinding first ends the
        // floating-window binding before the view is reclaimed.
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
        }
        //将视频画面从浮窗容器中移除，重新添加回本页面
        TXCGLSurfaceView glSurfaceView = txVideoViewMe.getGLSurfaceView();
        // A view can have only one parent, so the GL surface is detached from whichever container
        // holds it before it is added back; adding it while still attached would throw.
        if (glSurfaceView != null && glSurfaceView.getParent() != null) {
            ((ViewGroup) glSurfaceView.getParent()).removeView(glSurfaceView);
            txVideoViewMe.addVideoView(glSurfaceView);
        }
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通知卡片页面
        EventBus.getDefault().post(new VideoDisconnectEvent());
        exitRoom();
        if (trtcCloud != null) {
            // Clearing the listener before destroying the SDK stops further callbacks from
            // reaching this finishing activity.
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        //SDK销毁
        TRTCCloud.destroySharedInstance();

        // Same guard as in onRestart, so a binding left by the float window is released when the
        // activity goes away.
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
        }

    }

    /**
     * 腾讯TRTC用于监听SDK的回调事件，包括：
     * 错误及警告通知，该部分事件用于向您反馈 SDK 运行过程中出现的错误及警告信息；
     * 状态数据通知，如技术指标统计和音量大小反馈；
     * 事件通知，该部分事件用于向您反馈 SDK 运行过程的状态信息，例如进房成功、视频首帧渲染等。
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {

        /**
         * Each callback resolves the activity through this reference and skips its work when the
         * reference is null.
         */
        private WeakReference<TencentVideoActivity> mContext;

        public TRTCCloudListenerImpl(TencentVideoActivity activity) {
            super();
            mContext = new WeakReference<TencentVideoActivity>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extInfo) {
            //错误回调，SDK 不可恢复的错误，一定要监听，并分情况给用户适当的界面提示）
            Log.d(TAG, "sdk callback onError");
            TencentVideoActivity activity = mContext.get();
            if (activity != null) {
                Log.d(TAG, "onError: " + errMsg + "[" + errCode + "]");
                // Only a failed room entry triggers exitRoom; every other error is just logged.
                if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                    //进房失败，退出房间
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onEnterRoom(long l) {
            //进入房间回调
            TencentVideoActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();
                trtcCloud.startLocalAudio();    //开启本地音频
                trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                // Before any remote video arrives, the local camera preview fills txVideoViewMe,
                // using the front camera.
                trtcCloud.startLocalPreview(true, txVideoViewMe);
                ivCamera.setVisibility(View.VISIBLE);
                ivMic.setVisibility(View.VISIBLE);
                mVideoHangUpIv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            TencentVideoActivity activity = mContext.get();
            Log.d(TAG, userId + "开启视频采集");
            // Recorded whether or not video became available, and before the activity check.
            otherUserId = userId;
            if (activity != null) {
                // Swaps the layout: the local preview moves into txVideoViewOther and the remote
                // stream takes txVideoViewMe, which is also the view that beginVideoService hands
                // to the float window.
                if (available) {
                    txVideoViewOther.setVisibility(View.VISIBLE);
                    trtcCloud.stopLocalPreview();
                    trtcCloud.startLocalPreview(isCameraFront, txVideoViewOther);
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    trtcCloud.startRemoteView(userId, txVideoViewMe);
                } else {
                    // Only the remote stream stops; the local preview stays in txVideoViewOther
                    // until the user leaves.
                    trtcCloud.stopRemoteView(userId);
                }
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {
            Log.d(TAG, s + "离开房间");
            // Cleared only when the departing user is the tracked peer.
            if (otherUserId != null && otherUserId.equals(s)) {
                otherUserId = null;
            }
            // The local preview moves back into txVideoViewMe whoever left, undoing the swap made
            // in onUserVideoAvailable.
            trtcCloud.stopLocalPreview();
            trtcCloud.startLocalPreview(isCameraFront, txVideoViewMe);
        }


        @Override
        public void onRemoteUserEnterRoom(String s) {
            Log.d(TAG, s + "进入房间");
        }

        @Override
        public void onExitRoom(int i) {
            // Finishing leads to onDestroy, which performs the rest of the teardown.
            TencentVideoActivity activity = mContext.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
