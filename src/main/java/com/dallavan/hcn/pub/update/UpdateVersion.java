/*
 * Checks a server for the newest app version, decides whether it is newer than the installed one,
 * and offers it in a dialog that can start a download. isUpdate calls getServerVerCode, which
 * fills the shared baseUpdateVo that doNewVersionUpdate and downFile later read, so isUpdate must
 * run first. Each check also records its outcome as "newUp" set to "1" or "0" in TPreferences.
 * Because the server call happens inline, isUpdate belongs off the main thread, while
 * doNewVersionUpdate builds views and so belongs on it.
 */
package com.dallavan.hcn.pub.update;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.update.BaseUpdateVo;
import com.dallavan.hcn.pub.model.update.UpdateVo;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新工具类
 */
public class UpdateVersion {
    Dialog builder;
    AlertDialogWithButton dialogWithButton;
    View viewDialog;
    public Context context;
    String downloadDir;
    /**
     * Holds the server's latest version details; created empty here and filled only when
     * getServerVerCode succeeds.
     */
    BaseUpdateVo baseUpdateVo;
    public UpdateVersion(Context context, String downloadDir) {
        this.context = context;
        this.downloadDir = downloadDir;
        baseUpdateVo = new BaseUpdateVo();
    }

    /**
     * 获取是否需要更新
     *
     * @return
     */
    public boolean isUpdate() {
        boolean ok = getServerVerCode();
        if (!ok) { // 若获取线上版本失败  并无更新
            // A failed fetch stores "0" so the saved flag does not keep a "1" from an earlier
            // check.
            TPreferences.getInstance().setStringData("newUp", "0");
            return false;
        }
        // Versions are compared part by part as numbers, so "1.10" sorts above "1.9". A null
        // server version counts as no update.
        boolean newer = baseUpdateVo.versionName != null
                && compareVersion(baseUpdateVo.versionName, AppInfoUtil.getVersionName(context)) > 0;
        if (newer) {
            TPreferences.getInstance().setStringData("newUp", "1");
            return true;
        } else {
            TPreferences.getInstance().setStringData("newUp", "0");
            return false;
        }
    }

    /**
     * Compares two dotted versions part by part as numbers: below 0 when a is older, above 0 when
     * newer. A part's digits count up to its first other character, and a missing part is 0.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Cuts each part from its first non-digit on, so "1b" becomes "1" and "beta" becomes
            // "", which then counts as 0. For example "2.0.1b" against "2.0": 2 equals 2, 0 equals
            // 0, then 1 against the missing part's 0, so the result is 1.
            String p = i < x.length ? x[i].replaceFirst("\\D.*$", "") : "";
            String q = i < y.length ? y[i].replaceFirst("\\D.*$", "") : "";
            long m = p.length() == 0 ? 0 : Long.parseLong(p);
            long n = q.length() == 0 ? 0 : Long.parseLong(q);
            if (m != n) {
                // Only the sign matters; the first unequal part decides and later parts are not
                // looked at.
                return m > n ? 1 : -1;
            }
        }
        // Equal also covers trailing zeros, so "1.2" and "1.2.0" compare as 0.
        return 0;
    }

    /**
     * 获取线上最新版本信息
     *
     * @return
     */
    public boolean getServerVerCode() {
        List<Object> params = new ArrayList<>();
        // The single request parameter identifies which app's versions the server returns.
        params.add("hcn.baoshihua.patient_android");
        ResultModel resultModel = HttpApi.parserData(UpdateVo.class, "*.jsonRequest", "hcn.version", "getLatestVersion", params);
        // Success needs status 1 and a parsed UpdateVo; otherwise baseUpdateVo is left as it was
        // and false tells isUpdate that no update is known.
        if (resultModel.statue == 1 && resultModel.data != null) {
            UpdateVo vo = (UpdateVo) resultModel.data;
            LogUtil.i("url:" + vo.url);
            baseUpdateVo.downUrl = vo.url;
            baseUpdateVo.versionName = vo.version;
            baseUpdateVo.description = vo.content;
            baseUpdateVo.updateType = vo.updateType;
            return true;
        }
        return false;
    }

    /**
     * 有新版本更新
     */
    public void doNewVersionUpdate() {
        builder = new Dialog(context, R.style.dialog_fullscreen);
        viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        // Dialog content is as wide as the value from AppApplication.getWidthPixels and as tall as
        // its content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        // 是否强制更新
        if (baseUpdateVo.updateType.equals("1")) { // 为1时需要强制升级
            // A forced update makes the dialog uncancelable and hides the cancel button, leaving
            // download as the only choice.
            builder.setCancelable(false);
            viewDialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        } else {
            viewDialog.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        }
        TextView tvContent = (TextView) viewDialog.findViewById(R.id.tv_content);
        TextView tvVersion = (TextView) viewDialog.findViewById(R.id.tv_version);
        if (baseUpdateVo != null) {
            if (baseUpdateVo.description != null && !baseUpdateVo.description.equals("")) {
                tvContent.setText("更新内容：" + baseUpdateVo.description);
            } else {
                tvContent.setText("是否马上下载？");
            }
            if (baseUpdateVo.versionName != null && !baseUpdateVo.versionName.equals("")) {
                tvVersion.setText("版本号：" + baseUpdateVo.versionName);
            }
        } else {
            tvContent.setText("是否马上下载？");
        }
        // The layout holds both a new-version and a no-new-version section; this dialog only shows
        // the first.
        viewDialog.findViewById(R.id.ll_hasnew).setVisibility(View.VISIBLE);
        viewDialog.findViewById(R.id.ll_nonew).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download before dismissing; the dialog closes whether or not the
                // download later succeeds.
                downFile(baseUpdateVo, FileUtil.getStoreDir(context));
                builder.dismiss();
            }
        });
        builder.show();
    }



    /**
     * 下载应用
     *
     * @param storeDir
     */
    private void downFile(BaseUpdateVo baseUpdateVo, String storeDir) {
        // Without a context neither UpdateUtil nor the failure toast can be created, so nothing
        // happens.
        if (context == null) {
            return;
        }
        UpdateUtil updateUtil = new UpdateUtil(context, "com.dallavan.mhealthp.jkcs.baoshihua");
        updateUtil.setOnDownloadListener(new UpdateUtil.OnDownloadListener() {
            @Override
            public void onStart(long totalSize) {
                Log.i("MainActivity", "onStart: 下载开始");
            }

            @Override
            public void onDownloading(long totalSize, int progress) {
                Log.i("MainActivity", "onStart: 下载中：" + progress);
            }

            @Override
            public void onSuccess(long totalSize) {
                Log.i("MainActivity", "onStart: 下载完成");
            }

            @Override
            public void onFail() {
                // Only failure reaches the user; start, progress and success are just logged.
                ToastUtils.showMessage(context, "更新包下载失败，请稍后重试");
            }
        });
        // The listener is attached first so doUpdate runs with it in place.
        updateUtil.doUpdate(baseUpdateVo);
    }
}
