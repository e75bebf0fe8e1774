/*
 * Settings screen that sends each row tap to a page or action through one onClick switch on the
 * view id. findView wires the rows and hides two items by state: the new-version marker unless the
 * stored update flag is "1", and the logout row unless loginUserVo is set. The update row starts
 * an UpdateVersionTask with the app's store directory, and closing the account needs isLogin(v) to
 * pass first. Logout asks for confirmation; LogoutTask then calls the server, clears local info,
 * broadcasts the logout action, opens LoginActivity and finishes this screen.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.accout.PasswordActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.set.AboutActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.update.UpdateVersionTask;

/**
 * 设置：修改密码、关于我们、检查更新、注销账户、退出登录。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_new_version;
    private TextView tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("设置");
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
        tv_new_version = (TextView) findViewById(R.id.tv_new_version);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        findViewById(R.id.rl_password).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.rl_close_account).setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        // "newUp" is the last update check's result (UpdateVersion.isUpdate).
        tv_new_version.setVisibility("1".equals(TPreferences.getInstance().getStringData("newUp")) ? View.VISIBLE : View.GONE);
        // Set only here, from onCreate, so it reflects the login state at the time the screen was
        // created.
        tv_logout.setVisibility(loginUserVo != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_password:
                startActivity(new Intent(baseContext, PasswordActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(baseContext, AboutActivity.class));
                break;
            case R.id.rl_update:
                new UpdateVersionTask(this, application.getStoreDir()).execute();
                break;
            case R.id.rl_close_account:
                // isLogin receives the tapped view, and the close-account page opens only when it
                // returns true.
                if (isLogin(v)) {
                    startActivity(new Intent(baseContext, CloseAccountActivity.class));
                }
                break;
            case R.id.tv_logout:
                // In this showDialog call each listener pairs with the button label in the same
                // position: the first only dismisses, and the second dismisses and starts
                // LogoutTask.
                showDialog("提示", "确定退出当前账号吗？", "取消", "退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A new LogoutTask is built for each confirmation because an AsyncTask
                        // instance can be executed only once.
                        new LogoutTask().execute();
                    }
                });
                break;
        }
    }

    /**
     * 退出登录：通知服务端，清除本地会话，关闭其他页面并打开登录页
     */
    class LogoutTask extends AsyncTask<Void, Object, Void> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The reply is not read; the call only has to finish before onPostExecute runs, so an
            // error reply does not stop the later steps.
            HttpApi.logout(NullModel.class, "logon/logout");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeLoadingDialog();
            // The local session ends whatever the server answers.
            application.clearInfo();
            // The broadcast goes out only after clearInfo has returned. LoginActivity is then
            // opened and this screen finished, so pressing back does not come back here.
            sendBroadcast(new Intent("com.dallavan.hcn.pub.logout.action"));
            startActivity(new Intent(baseContext, LoginActivity.class));
            finish();
        }
    }
}
