/*
 * Confirmation screen for a scanned barcode login, started by AijkApi.barcodeLogin. onCreate binds
 * the buttons and reads the user's details from the intent extras; pressing login shows a progress
 * dialog and sends them to HttpLogin. The callback either shows a toast and stays open for network
 * errors, or sends one of the AijkApi broadcasts and finishes, which is how the calling app learns
 * the outcome.
 */
package com.ralvomex.loginlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

  private TextView btLogin, btCancel;
  /**
   * Filled by handleIntent from extras of matching names and passed unchanged to HttpLogin; an
   * extra that was not supplied stays null.
   */
  private String avatarStr;
  private String birthdayStr;
  private String idcardStr;
  private TextView tvProtocol;

  /**
   * 二维码Identify
   */
  private String identifyStr;
  private String mobileStr;
  /**
   * 性别，"男"或"女"
   */
  private String sexStr;
  private String titleStr;
  private String secret_id;//加密ID
  private String secret_key;//加密key

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ajk_activity_login);
    btLogin = (TextView) findViewById(R.id.login);
    btCancel = (TextView) findViewById(R.id.cancel);
    tvProtocol = (TextView) findViewById(R.id.protocol_text);
    btLogin.setOnClickListener(this);
    btCancel.setOnClickListener(this);
    tvProtocol.setOnClickListener(this);
    TextView tvTitle = (TextView) findViewById(R.id.title);
    tvTitle.setText("扫描登录");
    handleIntent();
  }

  private void handleIntent() {
    avatarStr = getIntent().getStringExtra("avatar");
    birthdayStr = getIntent().getStringExtra("birthday");
    idcardStr = getIntent().getStringExtra("idcard");
    mobileStr = getIntent().getStringExtra("mobile");
    sexStr = getIntent().getStringExtra("sex");
    titleStr = getIntent().getStringExtra("title");
    identifyStr = getIntent().getStringExtra("identify");
    secret_id = getIntent().getStringExtra("secret_id");
    secret_key = getIntent().getStringExtra("secret_key");
  }

  @Override
  public void onClick(View v) {
    // The three checks are not chained, but the view ids differ, so at most one branch runs per
    // click.
    if (v.getId() == R.id.login) {
      showProgressDialog("请稍后");
      login();
    }
    if (v.getId() == R.id.cancel) {
      // Cancelling reports BROADCAST_LOGIN_CANCEL before closing, so the caller hears back even
      // though no request was made.
      sendBroadcast(new Intent(AijkApi.BROADCAST_LOGIN_CANCEL));
      finish();
    }
    if (v.getId() == R.id.protocol_text) {
      IntentHelper.openProtocolActivity(LoginActivity.this);
    }

  }

  private void login() {
    // Maps the sex text to the number sent to HttpLogin: "男" gives 1, "女" gives 2, and null or any
    // other text, such as "M", stays 0.
    int sex = 0;
    if (sexStr != null) {
      if (sexStr.equals("男")) {
        sex = 1;
      } else if (sexStr.equals("女")) {
        sex = 2;
      }
    }
    OnResult result = new OnResult() {

      @Override
      public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String actionName, ALDResult result,
                           String error) {
        dismissProgressDialog();
        // The outcome code arrives in actionName: "1" succeeds, "-100" and "-400" keep the screen
        // open with a toast so login can be pressed again, "01110001" sends the incomplete-params
        // broadcast, and anything else is a generic failure.
        if (actionName.equals("1")) {
          sendBroadcast(new Intent(AijkApi.BROADCAST_LOGIN_SUCCESS));
          finish();
        } else if (actionName.equals("-100") || actionName.equals("-400")) {
          // 网络异常
          Toast.makeText(context, "登录失败，网络异常", Toast.LENGTH_LONG).show();
        } else if (actionName.equals("01110001")) {
          Intent intent = new Intent(AijkApi.BROADCAST_PARAMS_INCOMPLETE);
          intent.putExtra(AijkApi.ERROR_MESSAGE_KEY, "用户信息不全，请完先善信息");
          sendBroadcast(intent);
          finish();
        } else {
          // An empty message is replaced with a fixed fallback so the failure broadcast always
          // carries text under ERROR_MESSAGE_KEY.
          if (TextUtils.isEmpty(error)) {
            error = "扫码登录失败，未知错误";
          }
          Intent intent = new Intent(AijkApi.BROADCAST_LOGIN_FAILED);
          intent.putExtra(AijkApi.ERROR_MESSAGE_KEY, error);
          sendBroadcast(intent);
          finish();
        }
      }
    };

    getData(result, 2234, IndexHttpClient.class).HttpLogin(avatarStr, birthdayStr, idcardStr, identifyStr, mobileStr, sex, titleStr, secret_id, secret_key);

  }
}
