/*
 * Downloads an update package on its own thread and reports start, progress, success or failure by
 * posting to the main thread. Once the download is done, it opens the system installer on the
 * saved file. The file is named after the version and stored in the app's external downloads
 * folder, or in internal files when that folder is unavailable.
 */
package com.dallavan.hcn.pub.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.update.BaseUpdateVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装：后台下载 downUrl 到应用的下载目录，进度回调在主线程，
 * 完成后经 FileProvider（"<包名>.provider"）交给系统安装；下载失败时回调 onFail。
 */
public class UpdateUtil {
    private final Context context;
    private final String packageName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDownloadListener onDownloadListener;

    public interface OnDownloadListener {
        void onStart(long totalSize);

        void onDownloading(long totalSize, int progress);

        void onSuccess(long totalSize);

        void onFail();
    }

    public UpdateUtil(Context context, String packageName) {
        // The application context is kept so the download thread holds no Activity. It is also why
        // install must add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
    }

    public void doUpdate(final BaseUpdateVo baseUpdateVo) {
        new Thread() {
            @Override
            public void run() {
                // Each call starts a separate thread; two calls for the same version write to the
                // same file.
                download(HttpApi.resolveUrl(baseUpdateVo.downUrl), baseUpdateVo.versionName);
            }
        }.start();
    }

    private void download(String url, String versionName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // An existing file with this name is overwritten by the output stream below.
        final File apk = new File(dir == null ? context.getFilesDir() : dir, "update_" + versionName + ".apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, and onStart then receives -1.
            final long total = conn.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) onDownloadListener.onStart(total);
                }
            });
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // Example: with a total of 1,000,000, 8,192 bytes done gives 0 and 16,384 gives 1.
                // At most 101 values get posted; with an unknown length, progress stays 0 and is
                // posted once.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onDownloadListener != null) onDownloadListener.onDownloading(total, progress);
                        }
                    });
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            final long size = done;
            post(new Runnable() {
                @Override
                public void run() {
                    // The size reported is the number of bytes actually read, not the header
                    // length.
                    if (onDownloadListener != null) onDownloadListener.onSuccess(size);
                    install(apk);
                }
            });
        } catch (Exception e) {
            // Any exception, including an I/O failure mid-stream, removes the partial file before
            // onFail.
            apk.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) onDownloadListener.onFail();
                }
            });
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws. The read grant lets the installer open the content URI.
        Uri uri = FileProvider.getUriForFile(context, packageName + ".provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
