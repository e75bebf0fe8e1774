/*
 * Runs a one-to-one TRTC video call. After the runtime permissions are granted, it reads the call
 * parameters from the launching Intent, wires the control buttons and enters the room. The nested
 * listener reacts to SDK callbacks: it starts audio and preview, routes remote video into a view,
 * and finishes the activity once the room is left. Tapping ivBack hands the rendering surface to
 * TencentVideoWindowService through the shared Constents.mVideoViewLayout field and binds that
 * service, and onRestart unbinds it and takes the surface back. onDestroy posts
 * VideoDisconnectEvent, leaves the room and releases the shared TRTCCloud instance.
 */
package com.dallavan.hcn.pub.video_base;

import android.Manifest;
import android.content.ComponentName;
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
 * 腾讯视频通话Activity
 *
 */
public class TencentVideoJoinActivity extends AppCompatActivity {

    //View元素
    private TXCloudVideoView txVideoViewMe, txVideoViewOther;
    /**
     * ivBack opens the floating window rather than navigating back, and ivCamera, ivMic and
     * mVideoHangUpIv are set visible only in onEnterRoom.
     */
    private ImageView ivMic, ivCamera, mVideoHangUpIv, ivBack;
    private String TAG = "TencentVideoActivity";

    //房间号，房间的userId
    private int roomId;
    /**
     * userId, userSig, sdkAppId and roomId are loaded from Intent extras in initView, while
     * otherUserId is filled from SDK callbacks.
     */
    private String userId;
    private String userSig;
    private int sdkAppId;
    private String otherUserId;

    //TRTC
    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;

    //开关
    private boolean isMicOpen = true;
    /**
     * Passed as the front-camera flag whenever the local preview is restarted, and chooses the
     * camera icon on each switch.
     */
    private boolean isCameraFront = true;
    private boolean viewIsChange = false;
    /**
     * True between a bindService call that returned true and the matching unbind; both unbind
     * sites check it because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    private boolean mServiceBound = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_video);
        //申请权限
        AndPermission.with(this)
                .requestCode(10)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.RECORD_AUDIO
                )
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // initView must run first: it loads sdkAppId, userId, userSig and roomId
                        // from the Intent, and enterRoom inside initSdk copies those fields into
                        // TRTCParams.
                        initView();
                        initSdk();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial the SDK is never created, so trtcCloud stays null and the null
                        // checks in exitRoom and onDestroy cover this path.
                        Toast.makeText(TencentVideoJoinActivity.this, "相关权限未打开", Toast.LENGTH_SHORT).show();
                        TencentVideoJoinActivity.this.finish();
                    }
                }).start();




    }

    /**
     * 初始化TRTC
     */
    private void initSdk() {
        // The listener keeps only a weak reference to this activity, so the SDK holding it does
        // not keep a finished activity alive.
        trtcListener = new TRTCCloudListenerImpl(this);
        // sharedInstance returns a process-wide singleton, which onDestroy releases with
        // destroySharedInstance.
        trtcCloud = TRTCCloud.sharedInstance(this);
        //传入TRTCCloudListener实例来监听SDK内部的状态和错误信息
        trtcCloud.setListener(trtcListener);

        //进入房间
        enterRoom();

    }

    /**
     * 进入房间
     */
    private void enterRoom() {

        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        //TRTC_APP_SCENE_VIDEOCALL可以实现1v1视频通话功能
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

    }

    private void initView() {

        // Missing extras yield 0 for the int values and null for the strings, and these are passed
        // unchanged into TRTCParams.
        sdkAppId = getIntent().getIntExtra("sdkAppId",0);
        userId = getIntent().getStringExtra("userId");
        userSig = getIntent().getStringExtra("userSig");
        roomId = getIntent().getIntExtra("roomId",0);

        txVideoViewMe = (TXCloudVideoView) findViewById(R.id.txVideoView_me);
        txVideoViewOther = (TXCloudVideoView) findViewById(R.id.txVideoView_other);
        ivMic = (ImageView) findViewById(R.id.trtc_iv_mic);
        ivCamera = (ImageView) findViewById(R.id.trtc_iv_camera);
        ivBack = (ImageView) findViewById(R.id.trtc_ib_back);
        mVideoHangUpIv = (ImageView) findViewById(R.id.video_hang_up);

        //开关麦克风
        ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is picked from the state before the flip: with the mic open, the tap
                // stops audio, shows mic_disable and sets isMicOpen to false.
                if (isMicOpen) {
                    trtcCloud.stopLocalAudio();
                } else {
                    trtcCloud.startLocalAudio();
                }
                ivMic.setImageResource(isMicOpen ? R.drawable.mic_disable : R.drawable.mic_enable);
                isMicOpen = !isMicOpen;
            }
        });
        //switchCamera 翻转摄像头
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trtcCloud.switchCamera();
                // The icon is chosen from the pre-switch value, then isCameraFront is inverted to
                // match the camera now in use.
                ivCamera.setImageResource(isCameraFront ? R.drawable.trtc_ic_camera_front : R.drawable.trtc_ic_camera_back);
                isCameraFront = !isCameraFront;
            }
        });

        //挂断
        mVideoHangUpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish leads to onDestroy, which leaves the room and tears the SDK down.
                TencentVideoJoinActivity.this.finish();
            }
        });

        //切换悬浮窗
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below API 23 there is no else branch, so the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限

                    if (!Settings.canDrawOverlays(TencentVideoJoinActivity.this)) {
                        //启动Activity让用户授权
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // Nothing resumes after the user grants the permission in settings, so
                        // they have to tap again to open the floating window.
                        startActivity(intent);
                    } else {
                        beginVideoService();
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
     * 监听
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {

        private WeakReference<TencentVideoJoinActivity> mContext;

        public TRTCCloudListenerImpl(TencentVideoJoinActivity activity) {
            super();
            mContext = new WeakReference<TencentVideoJoinActivity>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            // Callbacks check the weak reference before touching the activity; any error other
            // than the one tested below is only logged.
            TencentVideoJoinActivity activity = mContext.get();
            if (activity != null) {
                Log.d(TAG, "onError: " + errMsg + "[" + errCode + "]");
                //进房失败
                if (errCode == -3301) {

                    // exitRoom leads to the onExitRoom callback, which finishes the activity.
                    activity.exitRoom();
                }
            }
        }

        //监听进入房间事件，本地相机开启
        @Override
        public void onEnterRoom(long result) {
            TencentVideoJoinActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();
                //开启mic采集
                trtcCloud.startLocalAudio();
                //TRTC_VIDEO_RENDER_MODE_FILL：画面填充状态，保持原有的宽高比例，填充整个空间
                trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                // true selects the front camera, and the local preview starts in txVideoViewMe
                // until remote video arrives.
                trtcCloud.startLocalPreview(true, txVideoViewMe);
                ivCamera.setVisibility(View.VISIBLE);
                ivMic.setVisibility(View.VISIBLE);
                mVideoHangUpIv.setVisibility(View.VISIBLE);
            }

        }

        //远程视频流传来监听
        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            TencentVideoJoinActivity activity = mContext.get();

            Log.d(TAG, userId + "开启视频采集");

            // The remote id is stored before the null check, so it is recorded even when the
            // activity is gone.
            TencentVideoJoinActivity.this.otherUserId = userId;
            if (activity != null) {
                // When the stream is available the views swap: the local preview restarts in
                // txVideoViewOther on the current camera side, and the remote user renders into
                // txVideoViewMe. When it is not available, only the remote rendering stops and the
                // local preview stays in txVideoViewOther.
                if (available) {

                    //关闭本地视频渲染
                    trtcCloud.stopLocalPreview();
                    //开启本地视频渲染
                    trtcCloud.startLocalPreview(isCameraFront, txVideoViewOther);
                    //设置远程视频显示模式
                    //TRTC_VIDEO_RENDER_MODE_FILL：画面填充状态，保持原有的宽高比例，填充整个空间
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    //开启远程用户的视频渲染
                    trtcCloud.startRemoteView(userId, txVideoViewMe);
                } else {
                    //停止显示远程用户的视频
                    trtcCloud.stopRemoteView(userId);
                }
            }

        }


        //远程用户退出房间
        @Override
        public void onRemoteUserLeaveRoom(final String userId, int reason) {
            Log.d(TAG, userId + "离开房间");
            // otherUserId is cleared only when the departing user matches it; the local preview
            // then moves back into txVideoViewMe, undoing the swap made in onUserVideoAvailable.
            if (otherUserId != null && otherUserId.equals(userId)) {
                otherUserId = null;
            }
            //停止显示远程用户的视频
            trtcCloud.stopRemoteView(userId);
            trtcCloud.stopLocalPreview();
            trtcCloud.startLocalPreview(isCameraFront, txVideoViewMe);
        }

        //远程用户进入房间
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Log.d(TAG, userId + "进入房间");
        }

        //本地用户退出房间
        @Override
        public void onExitRoom(final int reason) {
            // Reached after exitRoom is called from onError or onDestroy.
            TencentVideoJoinActivity activity = mContext.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void beginVideoService(){
        // Passing true moves the whole task to the background even when this activity is not the
        // task root.
        TencentVideoJoinActivity.this.moveTaskToBack(true);
        // The service reads this static field in initFloating on bind, so it must be set before
        // bindService.
        Constents.mVideoViewLayout = txVideoViewMe;//TXCloudVideoView为视频画面的存储载体
        Intent floatService = new Intent(TencentVideoJoinActivity.this,TencentVideoWindowService.class);
        // BIND_AUTO_CREATE creates the service if needed; its onCreate adds the overlay window and
        // its onBind moves the video surface into it.
        mServiceBound = bindService(floatService, mVideoCallServiceConnection,BIND_AUTO_CREATE);
    }

    @Override
    protected void onRestart() {
        //界面返回前台，解绑TencentVideoWindowService
        super.onRestart();
        // Unbinding lets a service that is held only by this binding stop, and its onDestroy
        // removes the overlay window.
        if(mServiceBound){
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
        }
        // 修改TXCloudVideoView的载体为当前界面
        TXCloudVideoView txCloudVideoView = txVideoViewMe;
        // The GL surface currently sits inside the floating view, so it is detached from that
        // parent and re-added to txVideoViewMe.
        TXCGLSurfaceView txCGLSurfaceView = txCloudVideoView != null ? txCloudVideoView.getGLSurfaceView() : null;
        if (txCGLSurfaceView != null && txCGLSurfaceView.getParent() != null) {
            ((ViewGroup) txCGLSurfaceView.getParent()).removeView(txCGLSurfaceView);
            txCloudVideoView.addVideoView(txCGLSurfaceView);
        }
    }

    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TencentVideoWindowService.MyBinder binder = (TencentVideoWindowService.MyBinder) service;
            binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 退出房间
     */
    private void exitRoom() {
        // trtcCloud is null if permissions were denied before initSdk ran.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通知视频已断开
        EventBus.getDefault().post(new VideoDisconnectEvent());

        exitRoom();
        if (trtcCloud != null) {
            // The listener is cleared before the shared instance is destroyed, so no later
            // callback reaches this destroyed activity.
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
        // Covers closing while the floating window is still bound, for example when the call ends
        // without returning through onRestart.
        if(mServiceBound){
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
        }
    }

}
