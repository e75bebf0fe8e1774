/*
 * Runs the UpdateVersion check on a background thread and, back on the main thread, shows the
 * update dialog only when a newer version was found and the activity is still open.
 */
package com.dallavan.hcn.pub.update;

import android.os.AsyncTask;

import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 版本更新异步提示
 *
 */
public class UpdateVersionTask extends AsyncTask<Void, Object, Boolean> {
    UpdateVersion uv;

    // 当前的Activity
    BaseActivity context;

    public UpdateVersionTask(BaseActivity context, String downloadDir) {
        uv = new UpdateVersion(context, downloadDir);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // 检查是否有新版本
        if (uv != null) {
            // Done here because the server request in isUpdate runs inline on the calling thread.
            return uv.isUpdate();
        } else {
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean isUpdate) {
        if (isUpdate) {
            // 提示更新 保证 Activity 没有finished
            if (!context.isFinishing()) {
                uv.doNewVersionUpdate();
            }
        }
    }
}
