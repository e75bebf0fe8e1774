/*
 * Reads the open id and open key from string resources into static fields, then sends a user
 * record to one of five detection screens. openGasstationIndex calls registerApi first, so the
 * values it copies into the Intent are the ones just read. getOpenId and getOpenKey return null
 * until registerApi has run. A null record throws AijkApiException2, while unset resources only
 * log and return without starting anything.
 */
package com.selverio.healthy;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.JKJCLogUtil;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;

public class AijkApi2 {
    public static final String INVALID_APP_ERROR_CODE = "-1";
    public static final String OTHER_ERROR_CODE = "9001";
    // 参数错误返回码
    public static final String PARAMS_ERROR_CODE = "500";
    private static final String TAG = "AijkApi2";
    private static String openId;
    private static String openKey;

    /**
     * 从资源中读取openId和openKey
     *
     * @return 两者都已配置返回true，否则false
     */
    public static boolean registerApi(Context context) throws AijkApiException2 {
        // 获取参数
        openId = context.getResources().getString(R.string.jkjc_open_id);
        openKey = context.getResources().getString(R.string.jkjc_open_key);
        if (StringUtils.isEmpty(openId) || StringUtil.isEmpty(openKey)) {
            JKJCLogUtil.log(TAG, "openId或openKey未配置");
            return false;
        }
        return true;
    }

    /**
     * 根据currentIndex打开对应的检测页面
     */
    public static void openGasstationIndex(Context context, UpdateBean userInfo, int currentIndex, boolean[] selects) throws AijkApiException2 {
        if (!registerApi(context)) return;
        if (!validateParams(userInfo)) return;
        // setDataId runs on both branches, so a null or empty dataId reaches the cache as an empty
        // string rather than leaving the cache untouched.
        if (!StringUtil.isEmpty(userInfo.dataId)) {
            CacheManager.getInstance().setDataId(userInfo.dataId);
        } else {
            CacheManager.getInstance().setDataId("");
        }
        CacheManager.getInstance().setUpdateBean(userInfo);
        Intent intent = new Intent();
        // "key4" carries a different type per branch: the boolean[] selects for index -1 and the
        // int index in the last branch. Every branch except -1 sets "key5" to true. For example,
        // currentIndex 2 opens BloodPressureActivity with key4 = 2.
        if (currentIndex == 6) {
            intent.putExtra("key5", true);
            // The doctor or non-doctor run screen is chosen from the jkjc_is_doctor boolean
            // resource, not from the user record.
            boolean isDoctor = context.getResources().getBoolean(R.bool.jkjc_is_doctor);
            if (isDoctor) {
                intent.setClass(context, RunDayDoctorActivity.class);
            } else {
                intent.setClass(context, RunDayActivity.class);
            }
        } else if (currentIndex == 3) {
            intent.putExtra("key5", true);
            intent.setClass(context, XDTListActivity.class);
        } else if (currentIndex == -1) {
            intent.putExtra("key4", selects);
            intent.setClass(context, DetectingGridActivity.class);
        } else {
            intent.putExtra("key5", true);
            intent.putExtra("key4", currentIndex);
            intent.setClass(context, BloodPressureActivity.class);
        }
        intent.putExtra("key1", userInfo);
        intent.putExtra("openId", openId);
        intent.putExtra("openKey", openKey);
        context.startActivity(intent);
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getOpenKey() {
        return openKey;
    }

    /**
     * Either returns true or throws; a null record yields error code "500".
     */
    private static boolean validateParams(UpdateBean userInfo) throws AijkApiException2 {
        if (userInfo == null) {
            throw new AijkApiException2(PARAMS_ERROR_CODE, "用户信息不能为空");
        }
        return true;
    }
}
