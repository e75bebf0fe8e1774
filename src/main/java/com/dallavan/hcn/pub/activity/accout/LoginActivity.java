/*
 * Signs a user in with a phone number and an MD5-hashed password on a background task, then stores
 * the session and account data. The click handler checks the input and restarts LoginTask. The
 * task logs in, stores the returned token, and only then fetches device info (user record,
 * properties, cards) with that token. onPostExecute picks the login user, saves phone and user,
 * starts the user modules and the mall login, and broadcasts the info action. It then returns
 * RESULT_LOGIN to a caller that started it for a result, or opens MainTabActivity. The
 * READ_PHONE_STATE request leads to permissiongrantedP storing a device id.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.LoadingActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.LoginUserVo0728;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.MallHelper;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * 登录：手机号和密码登录，保存会话（LocalDataUtil 与 AppApplication）后取用户信息。
 * 为结果打开时（BaseActivity.isLogin，请求码 100）以结果 99 返回，否则进入主页面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 登录成功的结果码（BaseActivity.onActivityResult）
     */
    public static final int RESULT_LOGIN = 99;

    private EditText et_user;
    private EditText et_pwd;
    private Button btn_login;
    /**
     * Only the most recently started task is kept here; a new login click or onDestroy cancels it.
     */
    private LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
        // The device id goes with every request; it is asked for here when the splash did not get it.
        if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("deviceId"))) {
            // Uses request code 4. The result comes back through onRequestPermissionsResult below,
            // which passes it to the helper.
            PermissionRequest.requestPermissions(this, 4, Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("登录");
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
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        // The last account is filled in again.
        if (!StringUtil.isEmpty(AppApplication.phone)) {
            et_user.setText(AppApplication.phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = et_user.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are hashed as part of
                // it.
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(baseContext, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone must be exactly 11 digits starting with 1. "12345678901" passes, but
                // "1234567890" (10 digits) or a number with a space inside is rejected. Outer
                // spaces were already trimmed.
                if (!phone.matches("1\\d{10}")) {
                    Toast.makeText(baseContext, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(baseContext, "密码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A cancelled task does not reach onPostExecute, so only the newest attempt
                // updates the screen and the session.
                if (loginTask != null) {
                    loginTask.cancel(true);
                }
                loginTask = new LoginTask();
                // Only the MD5 of the password is passed to the task; the plain text stays in the
                // field.
                loginTask.execute(phone, MD5.getMD5(pwd));
                break;
            case R.id.tv_register:
                startActivity(new Intent(baseContext, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(baseContext, Password1Activity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration leaves the new phone in AppApplication.phone.
        if (!StringUtil.isEmpty(AppApplication.phone) && et_user.getText().length() == 0) {
            et_user.setText(AppApplication.phone);
        }
    }

    @Override
    public void onDestroy() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 登录返回：令牌和账号（含身份列表）
     */
    public static class LoginVo extends BaseVo {
        public String accessToken;
        public LoginUserVo0728 user;
    }

    /**
     * 登录后取用户信息；params: 手机号, 密码(MD5)
     */
    class LoginTask extends AsyncTask<String, Object, ResultModel<LoginVo>> {
        /**
         * Set in doInBackground so that onPostExecute stores the phone that was actually
         * submitted, even if the field changed in the meantime.
         */
        private String phone;

        @Override
        protected void onPreExecute() {
            showLoadingDialog("登录中...");
            btn_login.setEnabled(false);
        }

        @Override
        protected ResultModel<LoginVo> doInBackground(String... params) {
            phone = params[0];
            List<Object> datas = new ArrayList<Object>();
            // The arguments are positional: a fixed first value, then the phone, then the hashed
            // password.
            datas.add("hcn.baoshihua");
            datas.add(params[0]);
            datas.add(params[1]);
            ResultModel<LoginVo> result = HttpApi.parserData(LoginVo.class, "*.jsonRequest", "hcn.logon", "login", datas);
            if (result != null && result.statue == 1 && result.data != null) {
                // The token must be stored before the user record is asked for with it.
                LocalDataUtil.setAccessToken(result.data.accessToken);
                // This request passes no arguments, so it relies on the token stored just above.
                // Each part of the reply is saved only if it is non-null.
                ResultModel<DeviceVo> info = HttpApi.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
                if (info != null && info.statue == 1 && info.data != null) {
                    if (info.data.user != null) {
                        LocalDataUtil.getInstance().setUserInfo(info.data.user);
                    }
                    if (info.data.properties != null) {
                        LocalDataUtil.getInstance().setProperties(info.data.properties);
                    }
                    if (info.data.cards != null) {
                        LocalDataUtil.getInstance().setCardVoList(info.data.cards);
                    }
                }
            }
            // The login result is returned even if the device info request failed; that request
            // only affects the extra stored data.
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<LoginVo> result) {
            closeLoadingDialog();
            btn_login.setEnabled(true);
            // A null result means no usable response, so it is reported as a network problem.
            if (result == null) {
                Toast.makeText(baseContext, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.statue != 1 || result.data == null || result.data.user == null) {
                // Clears any token that doInBackground stored, so a rejected login leaves no token
                // behind.
                LocalDataUtil.setAccessToken("");
                result.showToast(baseContext);
                return;
            }
            LoginUserVo loginUser;
            // When there are several roles, the first becomes the signed-in user. With no roles, a
            // user is built from the account, with the account id used for both id and userId and
            // the login name as userName.
            if (result.data.user.roles != null && result.data.user.roles.size() > 0) {
                loginUser = result.data.user.roles.get(0);
            } else {
                loginUser = new LoginUserVo();
                loginUser.id = result.data.user.id;
                loginUser.userId = result.data.user.id;
                loginUser.userName = result.data.user.loginName;
            }
            LocalDataUtil.getInstance().setPhone(phone);
            LocalDataUtil.getInstance().setLoginUserVo(loginUser);
            // Also assigned to the loginUserVo field inherited from BaseActivity.
            loginUserVo = loginUser;
            // The modules take the new token and this user's callbacks; the mall signs this user on.
            AppApplication.initUserModules(AppApplication.getAppContext());
            MallHelper.login(AppApplication.getAppContext());
            sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
            Toast.makeText(baseContext, "登录成功", Toast.LENGTH_SHORT).show();
            // getCallingActivity is non-null only when this screen was started for a result, so
            // that caller gets RESULT_LOGIN instead of a fresh main screen.
            if (getCallingActivity() != null) {
                setResult(RESULT_LOGIN);
            } else {
                startActivity(new Intent(baseContext, MainTabActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 读取手机状态已授予：保存设备号
     */
    public void permissiongrantedP() {
        // The device id is written only once; an id that is already stored is kept.
        if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("deviceId"))) {
            TPreferences.getInstance().setStringData("deviceId", LoadingActivity.getUniqueID(getApplicationContext()));
        }
    }

    public void permissiondeniedP() {
        // Shown when access is denied, naming the phone-state permission.
        showPermissionRequest("读取手机状态");
    }

    /**
     * 存储已授予（头像缓存）
     */
    public void permissiongranted() {
    }

    public void permissiondenied() {
        showPermissionRequest("存储");
    }
}
