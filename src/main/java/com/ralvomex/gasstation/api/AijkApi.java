/*
 * Static entry points that let the host app open this library's screens with a user's details.
 * registApi stores an id and key in static fields that every launcher reads, so it must succeed
 * first, or validateParams throws with INVALID_APP_ERROR_CODE. Each launcher validates the
 * UserBean, copies its fields into intent extras under the keys LoginActivity.handleIntent reads
 * back, and starts the activity. Failures surface as AijkApiException with one of the code
 * constants below, while barcode login outcomes come back as broadcasts with the BROADCAST_
 * actions.
 */
package com.ralvomex.gasstation.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvomex.loginlib.LoginActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;

public class AijkApi {

  /**
   * Intent actions LoginActivity sends to report how a barcode login ended; the failed and
   * incomplete-params broadcasts carry their message under ERROR_MESSAGE_KEY.
   */
  public static final String BROADCAST_LOGIN_SUCCESS = "aijk_login_success";
  public static final String BROADCAST_LOGIN_CANCEL = "aijk_login_cancel";
  public static final String BROADCAST_LOGIN_FAILED = "aijk_login_failed";
  public static final String BROADCAST_PARAMS_INCOMPLETE = "aijk_params_incomplete";
  public static final String ERROR_MESSAGE_KEY = "error_message";
  /**
   * Codes put on AijkApiException: missing user data, missing app id or key, and any other failure
   * such as an absent capture activity.
   */
  public static final String PARAMS_ERROR_CODE = "500";
  public static final String INVALID_APP_ERROR_CODE = "-1";
  public static final String OTHER_ERROR_CODE = "9001";
  /**
   * Shared by all launchers; set only by registApi and null until it succeeds.
   */
  private static String mSecretId;
  private static String mSecretKey;

  /**
   * @description 注册调用健康接口需要使用的secret_id
   */
  public static void registApi(String secretId, String secretKey) throws AijkApiException {
    // Both values are checked before either is stored, so a failed call leaves any earlier
    // registration in place.
    if (TextUtils.isEmpty(secretId)) {
      throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用id不能为空");
    }
    if (TextUtils.isEmpty(secretKey)) {
      throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用key不能为空");
    }
    mSecretId = secretId;
    mSecretKey = secretKey;
  }

  /**
   * @description 打开加油站首页
   */
  public static void openGasstationIndex(Context context, UserBean userBean) throws AijkApiException {
    if (!validateParams(userBean)) {
      return;
    }
    Intent intent = new Intent(context, DetectingGridActivity.class);
    intent.putExtra("avatar", userBean.getAvatar());
    intent.putExtra("birthday", userBean.getBirthday());
    intent.putExtra("idcard", userBean.getIdcard());
    intent.putExtra("mobile", userBean.getMobile());
    intent.putExtra("sex", userBean.getSexValue());
    intent.putExtra("title", userBean.getName());
    intent.putExtra("secret_id", mSecretId);
    intent.putExtra("secret_key", mSecretKey);
    context.startActivity(intent);
  }

  /**
   * @description 用二维码对应的identify登录加油站系统
   */
  public static void barcodeLogin(Context context, UserBean userBean, String identify) throws AijkApiException {
    if (!validateParams(userBean)) {
      return;
    }
    // The identify value is checked after the user data, so a missing registration or user field
    // is reported before an empty barcode.
    if (TextUtils.isEmpty(identify)) {
      throw new AijkApiException(PARAMS_ERROR_CODE, "二维码内容不能为空");
    }
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("avatar", userBean.getAvatar());
    intent.putExtra("birthday", userBean.getBirthday());
    intent.putExtra("idcard", userBean.getIdcard());
    intent.putExtra("mobile", userBean.getMobile());
    intent.putExtra("sex", userBean.getSexValue());
    intent.putExtra("title", userBean.getName());
    intent.putExtra("secret_id", mSecretId);
    intent.putExtra("secret_key", mSecretKey);
    intent.putExtra("identify", identify);
    context.startActivity(intent);
  }

  /**
   * @description 打开二维码扫描界面
   */
  public static void openBarcodeCapture(Context context, UserBean userBean) throws AijkApiException {
    if (!validateParams(userBean)) {
      return;
    }
    // The capture activity is looked up by name at run time, so a missing barcode library is
    // reported as an AijkApiException with OTHER_ERROR_CODE.
    Class clazz = null;
    try {
      clazz = Class.forName("com.ralvomex.barcode.zxing.BaseCaptureActivity");
    } catch (ClassNotFoundException e) {
      throw new AijkApiException(OTHER_ERROR_CODE, "请导入BarcodeLib架包", e);
    }
    Intent intent = new Intent(context, clazz);
    intent.putExtra("avatar", userBean.getAvatar());
    intent.putExtra("birthday", userBean.getBirthday());
    intent.putExtra("idcard", userBean.getIdcard());
    intent.putExtra("mobile", userBean.getMobile());
    intent.putExtra("sex", userBean.getSexValue());
    intent.putExtra("title", userBean.getName());
    intent.putExtra("secret_id", mSecretId);
    intent.putExtra("secret_key", mSecretKey);
    // startActivity throws ActivityNotFoundException when no declared activity matches; that and
    // any other exception is rewrapped with OTHER_ERROR_CODE.
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      throw new AijkApiException(OTHER_ERROR_CODE, "请先将com.aijk.barcode.zxing.BaseCaptureActivity配置到AndroidManifest.xml中", e);
    }
  }

  /**
   * Checks run in a fixed order and throw on the first failure, so each call reports one problem;
   * avatar and birthday are not checked and may be empty.
   */
  private static boolean validateParams(UserBean userBean) throws AijkApiException {
    if (TextUtils.isEmpty(mSecretId)) {
      throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用id不能为空");
    }
    if (TextUtils.isEmpty(mSecretKey)) {
      throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用key不能为空");
    }
    if (userBean == null) {
      throw new AijkApiException(PARAMS_ERROR_CODE, "用户信息不能为空");
    }
    if (TextUtils.isEmpty(userBean.getIdcard())) {
      throw new AijkApiException(PARAMS_ERROR_CODE, "用户身份证信息不能为空");
    }
    if (TextUtils.isEmpty(userBean.getMobile())) {
      throw new AijkApiException(PARAMS_ERROR_CODE, "用户手机号不能为空");
    }
    if (TextUtils.isEmpty(userBean.getName())) {
      throw new AijkApiException(PARAMS_ERROR_CODE, "用户姓名不能为空");
    }
    if (TextUtils.isEmpty(userBean.getSex())) {
      throw new AijkApiException(PARAMS_ERROR_CODE, "用户性别不能为空");
    }
    return true;
  }

}
