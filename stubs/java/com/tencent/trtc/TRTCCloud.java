/*
 * Stand-in for Tencent TRTC SDK's com.tencent.trtc.TRTCCloud (LiteAVSDK_TRTC needs its native
 * libraries). No media server: entering a room checks the parameters and answers onEnterRoom on
 * the main looper (elapsed ms, or a negative code with onError); the rooms are kept in this
 * process, so two users of one room see each other enter, publish video and leave. Local preview
 * and remote views put a TXCGLSurfaceView into the given TXCloudVideoView.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud sharedInstance;
    /** room id -> users in the room, kept for the process */
    private static final Map<Integer, Set<String>> ROOMS = new HashMap<Integer, Set<String>>();

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;
    private boolean localAudio;
    private boolean frontCamera = true;
    private TXCloudVideoView localView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<String, TXCloudVideoView>();
    private int localFillMode;
    private final Map<String, Integer> remoteFillModes = new HashMap<String, Integer>();

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) sharedInstance = new TRTCCloud(context);
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) sharedInstance.leave();
        sharedInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(final TRTCCloudDef.TRTCParams p, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (p == null || p.sdkAppId == 0 || p.userId == null || p.userId.isEmpty()
                || p.userSig == null || p.userSig.isEmpty() || (p.roomId == 0 && (p.strRoomId == null || p.strRoomId.isEmpty()))) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "enter room failed: invalid params", new Bundle());
                        listener.onEnterRoom(TXLiteAVCode.ERR_ROOM_ENTER_FAIL);
                    }
                }
            });
            return;
        }
        params = p;
        inRoom = true;
        final Set<String> others;
        synchronized (ROOMS) {
            // Rooms are keyed by the numeric roomId alone, so every entry made by strRoomId with
            // roomId 0 lands in one room, unlike the SDK, which keeps string rooms apart.
            Set<String> users = ROOMS.get(p.roomId);
            if (users == null) {
                users = new LinkedHashSet<String>();
                ROOMS.put(p.roomId, users);
            }
            others = new LinkedHashSet<String>(users);
            others.remove(p.userId);
            users.add(p.userId);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                // Only the new entrant hears of the others, each reported as already publishing
                // video; users already in the room get no onRemoteUserEnterRoom, and leave() sends
                // no onRemoteUserLeaveRoom, as the SDK would.
                for (String u : others) {
                    listener.onRemoteUserEnterRoom(u);
                    listener.onUserVideoAvailable(u, true);
                }
            }
        });
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public TRTCCloudDef.TRTCParams getRoomParams() {
        return params;
    }

    private void leave() {
        if (!inRoom || params == null) return;
        synchronized (ROOMS) {
            Set<String> users = ROOMS.get(params.roomId);
            if (users != null) {
                users.remove(params.userId);
                if (users.isEmpty()) ROOMS.remove(params.roomId);
            }
        }
        inRoom = false;
    }

    public void exitRoom() {
        boolean was = inRoom;
        leave();
        stopLocalPreview();
        stopAllRemoteView();
        if (was) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onExitRoom(0);
                }
            });
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        // Only an empty surface is attached and no camera is opened, unlike the SDK's preview.
        if (view != null) view.addVideoView(new TXCGLSurfaceView(view.getContext()));
    }

    public void stopLocalPreview() {
        if (localView != null) localView.removeVideoView();
        localView = null;
    }

    public TXCloudVideoView getLocalView() {
        return localView;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        if (view != null) view.addVideoView(new TXCGLSurfaceView(view.getContext()));
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView v = remoteViews.remove(userId);
        if (v != null) v.removeVideoView();
    }

    public void stopAllRemoteView() {
        for (TXCloudVideoView v : remoteViews.values()) {
            if (v != null) v.removeVideoView();
        }
        remoteViews.clear();
    }

    public void startLocalAudio() {
        // Only a flag here; the microphone is not captured or sent as in the SDK.
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public boolean isLocalAudioOn() {
        return localAudio;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setLocalViewFillMode(int mode) {
        // Fill modes are stored but never applied to any view in this stub.
        localFillMode = mode;
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
    }
}
