/*
 * Last step of password recovery: the new password is checked on the device and sent with the
 * phone number from the "phonenum" extra. Submitting is refused for empty input, for a password
 * that fails StringUtils.validatePwd, or when the second field differs. Otherwise FindPasswordTask
 * runs with the MD5 hash. On success the screen pops back to LoginActivity and finishes; on
 * failure it shows the server message or a generic one.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.MD5;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码最后一步：验证码已校验（Password2Activity），输入两次新密码后重设（extra "phonenum"），
 * 成功后回到登录页。
 */
public class Password3Activity extends BaseActivity {
    private String phonenum;
    private EditText et_pwd;
    private EditText et_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password3);
        // Passed to the request unchanged, including when the extra is missing.
        phonenum = getIntent().getStringExtra("phonenum");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("设置新密码");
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
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before comparing, so "Abc12345 " and "Abc12345" count as
                // equal, and the trimmed value is the one hashed.
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(baseContext, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.validatePwd(pwd)) {
                    showToast("密码必须包含大小写字母和数字，可以使用特殊字符，长度在8-20之间");
                } else if (!pwd.equals(et_pwd2.getText().toString().trim())) {
                    Toast.makeText(baseContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    new FindPasswordTask().execute(phonenum, MD5.getMD5(pwd));
                }
            }
        });
    }

    class FindPasswordTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The arguments are positional: a fixed first value, the account type "patient", the
            // phone, then the hashed new password.
            list.add("hcn.baoshihua");
            list.add("patient");
            list.add(params[0]);
            list.add(params[1]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.register", "findPassword", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "密码设置成功，请重新登录", Toast.LENGTH_SHORT).show();
                popToActivity(mContext, LoginActivity.class);
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
