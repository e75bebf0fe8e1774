/*
 * Shows the appeal explanation screen, lets the user start an account or a certificate appeal, and
 * offers the service hotlines. A first load, a new intent or either appeal broadcast cancels any
 * running GetAppealExpain task and starts a fresh one. Its result first enables both buttons, then
 * lets setView grey out each appeal type whose entry has a matching status. The broadcast receiver
 * is registered in findView and released in onDestroy. Calling a hotline asks for CALL_PHONE
 * through RxPermissions, and a second path reaches permissiongranted through the permission proxy
 * when onRequestPermissionsResult sees request code 5.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealExplainVo;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * 申诉说明
 */
public class AppealExplainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_servant;
    private Button btn_account;//账号申诉
    private Button btn_certificate;//证件申诉
    private TextView tv_top_account;
    private TextView tv_top_certificate;
    /**
     * Entries from the last successful checkAppealInfo response. Each successful load resets it to
     * null, and only setView reads it.
     */
    private List<AppealExplainVo> appealExplainVoList;
    /**
     * Holds the latest load task, so every place that starts a new one cancels this one first.
     */
    private GetAppealExpain getAppealExpain;
    RxPermissions rxPermissions;//初始化
    //------------------电话----------------------
    private List<String> phoneNo;
    /**
     * The last tapped hotline item, whose Integer tag is the index into phoneNo used by
     * permissiongranted.
     */
    View callPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appealexplain);
        rxPermissions = new RxPermissions(this);
        // findView sets up the action bar and registers the receiver. initID then binds the views
        // and starts the first load, so the views exist before any result can arrive.
        findView();
        initID();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops any older task before a fresh check starts, the same cancel-then-restart used by
        // the broadcast receiver.
        AsyncTaskUtil.cancelTask(getAppealExpain);
        getAppealExpain = new GetAppealExpain();
        getAppealExpain.execute();
    }

    private void initID() {
        rl_servant = (RelativeLayout) findViewById(R.id.rl_servant);
        tv_top_account = (TextView) findViewById(R.id.tv_top_account);
        tv_top_certificate = (TextView) findViewById(R.id.tv_top_certificate);
        btn_account = (Button) findViewById(R.id.btn_account);
        btn_certificate = (Button) findViewById(R.id.btn_certificate);
        rl_servant.setOnClickListener(this);
        btn_account.setOnClickListener(this);
        btn_certificate.setOnClickListener(this);
        // Both buttons start disabled so neither can be tapped before the server reports which
        // appeals are still open (after their listeners, as setting one makes a view clickable).
        btn_certificate.setBackgroundResource(R.drawable.gray_oval);
        btn_certificate.setClickable(false);
        btn_account.setBackgroundResource(R.drawable.gray_oval);
        btn_account.setClickable(false);
        // First load. Until a load succeeds both buttons stay grey, and a failed load leaves them
        // that way.
        getAppealExpain = new GetAppealExpain();
        getAppealExpain.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("申诉说明");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // Right-hand text action that opens the appeal history list.
        actionBar.setRefreshTextView("历史申诉", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(AppealExplainActivity.this, AppealHistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        // The receiver reloads the appeal state after an appeal is submitted or cancelled on
        // another screen, and it stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_appeal_success");
        intentFilter.addAction("action_appeal_cancel_success");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_servant:
                // Splits the comma-separated hotline setting, so "A,B" gives two dialog entries. A
                // missing setting leaves the list empty, and call() then shows the no-hotline
                // toast.
                List<String> list = new ArrayList<>();
                if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.telephone != null) {
                    String[] str = AppApplication.propertiesVo.telephone.split(",");
                    for (int i = 0; i < str.length; i++) {
                        list.add(str[i]);
                    }
                }
                call(list);
                break;
            case R.id.btn_account:
                intent = new Intent(AppealExplainActivity.this, AppealAccountCertificateActivity.class);
                intent.putExtra("type", "account");
                break;
            case R.id.btn_certificate:
                intent = new Intent(AppealExplainActivity.this, AppealAccountCertificateActivity.class);
                intent.putExtra("type", "certificate");
                break;
            default:
                break;
        }
        // Only the two appeal buttons set an intent. The hotline branch and unknown ids fall
        // through with null and start nothing here.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AsyncTaskUtil.cancelTask(getAppealExpain);
            getAppealExpain = new GetAppealExpain();
            getAppealExpain.execute();
        }
    };

    /**
     * Greys out a button and shows its tip for each entry whose type and status match. It never
     * re-enables a button, so it relies on onPostExecute having reset both first. Account "01"
     * matches statuses "0" and "2", and certificate "02" also matches "3". An entry with "01" and
     * "3" changes nothing, while one with "02" and "3" greys the certificate button. If several
     * entries match the same type, the last one's tip stays shown.
     */
    private void setView() {
        if (appealExplainVoList == null) {
            return;
        }
        for (int i = 0; i < appealExplainVoList.size(); i++) {
            AppealExplainVo vo = appealExplainVoList.get(i);
            //证件申诉
            if ("02".equals(vo.appealType) && ("0".equals(vo.appealStatus) || "2".equals(vo.appealStatus) || "3".equals(vo.appealStatus))) {
                tv_top_certificate.setText(vo.tip);
                tv_top_certificate.setVisibility(View.VISIBLE);
                btn_certificate.setBackgroundResource(R.drawable.gray_oval);
                btn_certificate.setClickable(false);
            }
            //账号申诉
            if ("01".equals(vo.appealType) && ("0".equals(vo.appealStatus) || "2".equals(vo.appealStatus))) {
                tv_top_account.setText(vo.tip);
                tv_top_account.setVisibility(View.VISIBLE);
                btn_account.setBackgroundResource(R.drawable.gray_oval);
                btn_account.setClickable(false);
            }
        }
    }

    /**
     * Fetches the user's appeal state from the checkAppealInfo service with an empty argument
     * list, then redraws the tips and buttons on the main thread.
     */
    private class GetAppealExpain extends AsyncTask<Void, Void, ResultModel<ArrayList<AppealExplainVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog while the activity is closing. closeLoadingDialog still runs at the
            // end of onPostExecute.
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<ArrayList<AppealExplainVo>> doInBackground(Void... params) {
            return HttpApi.parserArray(AppealExplainVo.class, "*.jsonRequest", "hcn.appealService", "checkAppealInfo", new ArrayList<>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppealExplainVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                // On success both tips are hidden and both buttons reset to enabled yellow before
                // setView applies the new list, so an appeal that no longer matches gets its
                // button back. A null or empty list leaves both enabled.
                if (model.statue == 1) {
                    appealExplainVoList = null;
                    tv_top_certificate.setVisibility(View.GONE);
                    tv_top_account.setVisibility(View.GONE);
                    btn_certificate.setBackgroundResource(R.drawable.btn_yellow8);
                    btn_certificate.setClickable(true);
                    btn_account.setBackgroundResource(R.drawable.btn_yellow8);
                    btn_account.setClickable(true);
                    if (model.list != null && model.list.size() > 0) {
                        appealExplainVoList = model.list;
                        setView();
                    }
                } else {
                    // A failed or null result keeps the previous button states, which are grey if
                    // no load has succeeded yet.
                    ToastSingle.showToast(AppealExplainActivity.this, "当前网络错误，请稍后重试");
                }
            }else {
                ToastSingle.showToast(AppealExplainActivity.this, "当前网络错误，请稍后重试");
            }
            // Runs on every path, including both error branches.
            closeLoadingDialog();
        }
    }
    /**
     * Shows the hotline picker, or only a toast when the list is null or empty. Each tap requests
     * CALL_PHONE and, once granted, dials the tapped number directly with ACTION_CALL. Otherwise
     * it shows a short failure toast.
     */
    public void call(List<String> phoneNo) {
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
            return;
        }
        // Kept in the field so permissiongranted can dial from the same list.
        this.phoneNo = phoneNo;
        showListDialog("服务热线", phoneNo, new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(final View v) {
                callPhone = v;
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        // The item's tag is read as an Integer index into phoneNo, so the dialog
                        // must tag each item with its position.
                        int index = (Integer) v.getTag();
                        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(index)));
                        startActivity(it);
                    } else {
                        ToastUtil.showShort("电话功能权限获取失败");
                    }
                });

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in findView. The running load is cancelled as well.
        AsyncTaskUtil.cancelTask(getAppealExpain);
        unregisterReceiver(broadcastReceiver);
    }


    /**
     * Reached through the permission proxy for request code 5. It redials the last tapped hotline
     * and does nothing when no item was tapped or the list is empty. The explicit self-check
     * returns early if CALL_PHONE is still not held.
     */
    @PermissionGranted(5)
    public void permissiongranted() {
        if (callPhone != null && phoneNo != null && phoneNo.size() > 0) {
            int index = (Integer) callPhone.getTag();
            Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(index)));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(it);
        }
    }

    /**
     * Also bound to request code 5. It shows the base class's permission prompt for the phone-call
     * feature.
     */
    @PermissionDenied(5)
    public void permissiondenied() {
        showPermissionRequest("拨打电话");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionRequest, which reaches the two annotated methods above
        // through AppealExplainActivity$$PermissionProxy, before the default handling runs.
        PermissionRequest.onRequestPermissionsResult(AppealExplainActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
