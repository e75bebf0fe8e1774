/*
 * Configure the helper with the chained setters, then call compressPic. It takes a snapshot of the
 * picture list and runs Luban on a new thread, using ignoreBy(mMaxSize) and an optional target
 * directory. It then posts the listener call to the main looper.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 图片压缩：在后台线程用 Luban 压缩 picList 中的图片（小于 maxSize KB 的不压缩），
 * 完成后在主线程回调压缩结果与耗时（毫秒）；失败时回调空列表
 */
public class LubanHelper {
    private final Context mContext;
    private List<String> mPicList = new ArrayList<>();
    /**
     * Threshold in KB, passed to ignoreBy; it defaults to 100.
     */
    private int mMaxSize = 100;
    /**
     * Null keeps Luban's default output directory.
     */
    private String mCatchPath;
    private OnCompressFinishListener mListener;

    public interface OnCompressFinishListener {
        void onFinish(List<File> list, long time);
    }

    public LubanHelper(Context context) {
        mContext = context;
    }

    public LubanHelper setPicList(List<String> picList) {
        mPicList = picList;
        return this;
    }

    public LubanHelper setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public LubanHelper setCatchPath(String catchPath) {
        mCatchPath = catchPath;
        return this;
    }

    public LubanHelper setOnCompressFinishListener(OnCompressFinishListener listener) {
        mListener = listener;
        return this;
    }

    public void compressPic() {
        final long start = System.currentTimeMillis();
        // Copying the list keeps edits to the caller's list during compression from affecting this
        // run.
        final List<String> pics = new ArrayList<>(mPicList);
        new Thread(() -> {
            List<File> result;
            try {
                Luban.Builder builder = Luban.with(mContext).load(pics).ignoreBy(mMaxSize);
                if (mCatchPath != null) {
                    builder.setTargetDir(mCatchPath);
                }
                // get() compresses synchronously, which is why this work runs on its own thread.
                result = builder.get();
            } catch (IOException e) {
                result = new ArrayList<>();
            }
            final List<File> files = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The listener is read only when the main-thread post runs, so a listener set
                // after compressPic still receives this result.
                if (mListener != null) {
                    mListener.onFinish(files, System.currentTimeMillis() - start);
                }
            });
        }).start();
    }
}
