/*
 * Runs the phone-verification step of the certification flow and then submits the collected
 * certification data. Tapping the code button sends a GET for an SMS code, and a successful reply
 * starts a 60-second countdown that keeps the button locked until resetCheckcard restores it.
 * Tapping verify POSTs the typed code with the phone number. Reply status 1 chains into
 * submitData, which POSTs the host activity's begProveVo and, on statu 1, hands control back to
 * the activity. Replies cast the context to LSeaCertificationActivity, so the fragment must be
 * hosted there.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LseaAgreementActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LSeaPhoneFragment extends BasisFragment {
    private TextView tv_phone;
    private TextView tv_code;
    private TextView tv_license;
    private EditText et_code;
    private TextView tv_click_verify;//点击验证

    private LSeaLocalDataTask codeTask = null;//获取验证码
    private LSeaLocalDataTask phoneTask = null;//验证手机验证码
    private LSeaLocalDataTask idtTask = null;//认证数据提交

    /**
     * Built once in getAndInitView and reused for every resend; it is started only after the
     * server confirms the SMS was sent.
     */
    private CountDownTimer countDownTimer;
    private View view;

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name so Umeng analytics can
        // pair them into one visit.
        MobclickAgent.onPageStart("AI_Phone_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Phone_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragment_lsea_phone, null);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_code = view.findViewById(R.id.tv_code);
        tv_license = view.findViewById(R.id.tv_license);
        et_code = view.findViewById(R.id.et_code);
        tv_click_verify = view.findViewById(R.id.tv_click_verify);

        // The phone number comes from the SDK data singleton and is passed through getPhoneStr
        // before it is shown.
        tv_phone.setText(LSeaDataUtils.getPhoneStr(LseaOftenData.getInstance().getlSeaSdkVo().phone));

        // The timer runs 60000 ms with a 1 ms interval, so the label is refreshed far more often
        // than once a second.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setTextColor(Color.parseColor("#fb9925"));
                // Integer division turns the remaining milliseconds into whole seconds:
                // (59990+15)/1000 = 60, (985+15)/1000 = 1, and at 984 ms left it shows 0.
                tv_code.setText((millisUntilFinished + 15) / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // When the countdown ends on its own, the button goes back to its idle, clickable
                // state.
                resetCheckcard();
            }
        };


        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        // Listeners are attached here rather than in getAndInitView, so loadData must run after
        // the views have been found.
        tv_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "muser_protocol_click");
                Intent intent = new Intent(getContext(), LseaAgreementActivity.class);
                startActivity(intent);
            }
        });

        // The button is disabled in the request's onStart, which blocks repeated taps until
        // resetCheckcard enables it again.
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "muser_sendmes");
                getCode();
            }
        });

        tv_click_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MobclickAgent.onEvent(getContext(), "muser_verify_click");
                // The clicked view is carried through verifyPhone into submitData, so the final
                // activity callback reports the verify button as its source.
                verifyPhone(view);
            }
        });
    }

    /**
     * Restores the resend button's text, colour, enabled state and background. Cancelling first
     * stops a running countdown from overwriting the label after an error-driven reset.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tv_code.setText("获取验证码");
        tv_code.setTextColor(Color.parseColor("#ffffff"));
        tv_code.setEnabled(true);
        tv_code.setBackgroundResource(R.drawable.lsea_round_orange);
    }

    private void getCode() {
        // GET request for a new SMS code; onStart puts the button into a disabled loading state
        // before the reply arrives.
        codeTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                tv_code.setBackgroundResource(R.drawable.lsea_white_floor_orange_border);
                tv_code.setEnabled(false);
                tv_code.setText("获取中...");
                tv_code.setTextColor(Color.parseColor("#fb9925"));
            }

            @Override
            public void onSuccess(String url, String str) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A reply with head.errcode 0 starts the countdown and shows data.msg, and any
                    // other code shows head.errmsg and resets the button. A JSONException is only
                    // printed, which leaves the button disabled and showing "获取中...".
                    if (jsonObject.getJSONObject("head").getInt("errcode") == 0) {
                        countDownTimer.start();
                        ((LSeaCertificationActivity) getContext()).showToast(jsonObject.getJSONObject("data").getString("msg"));
                    } else {
                        ((LSeaCertificationActivity) getContext()).showToast(jsonObject.getJSONObject("head").getString("errmsg"));
                        resetCheckcard();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, String str) {
                ((LSeaCertificationActivity) getContext()).showToast("获取验证码失败");
                // On a network failure the button is reset at once, so the user can retry without
                // waiting.
                resetCheckcard();
            }
        });
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Here only the phone value is encrypted with the ACL secret. The JSON is then encoded and
        // appended as the data query parameter, and the body is an empty string.
        map.put("phone", LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getLSeaAclVo().secret));
        codeTask.execute(LSeaNetUrl.getInstance().getSms() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson(map)), "");
    }

    //校验验证码
    private void verifyPhone(final View view) {
        // POST to the same SMS URL that getCode used with GET.
        phoneTask = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String url, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only data.status 1 counts as a correct code and moves on to submitting the
                    // data; any other value shows "验证码错误".
                    if (jsonObject.getJSONObject("data").getInt("status") == 1) {
                        submitData(view);
                    } else {
                        ((LSeaCertificationActivity) getContext()).showToast("验证码错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, String str) {
                ((LSeaCertificationActivity) getContext()).showToast("网络连接失败");
            }
        });
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Unlike getCode, the phone goes in plain here, and the whole JSON map is encrypted below.
        map.put("phone", LseaOftenData.getInstance().getlSeaSdkVo().phone);
        // The empty check runs after phoneTask is built but before execute, so an empty field
        // sends no request. Text made only of spaces passes this check and is sent trimmed to an
        // empty code.
        if (et_code.getText().toString().equals("")) {
            ((LSeaCertificationActivity) getContext()).showToast("请输入验证码");
            return;
        } else {
            map.put("code", et_code.getText().toString().trim());
        }
        HashMap<String, Object> newmap = new HashMap<>();
        // The JSON holding phone and code is encrypted with the ACL secret, encoded, and wrapped
        // under a single "data" key.
        newmap.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LSeaDataUtils.hashMapToJson(map), LseaOftenData.getInstance().getLSeaAclVo().secret)));

        phoneTask.execute(LSeaNetUrl.getInstance().getSms(), LSeaDataUtils.hashMapToJson(newmap));
    }

    //提交认证数据
    private void submitData(final View view) {
        idtTask = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String url, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Success is read from the key "statu" equal to 1. It logs an analytics event
                    // and calls back to the activity with the verify view. Any other value, a
                    // parse error or a network failure produces no message to the user.
                    if (jsonObject.getJSONObject("data").getInt("statu") == 1) {
                        MobclickAgent.onEvent(getActivity(), "muser_logchecking");
                        callbackActivityWhenFragmentItemClick(view, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, String str) {
            }
        });
        HashMap<String, Object> map = new HashMap<String, Object>();

        ((LSeaCertificationActivity) getActivity()).begProveVo.idcontent = "A001";
        LSeaLogUtils.e(JSON.toJSONString(((LSeaCertificationActivity) getActivity()).begProveVo));

        // fastjson serialises the whole begProveVo, including the photo references set by the
        // picture step, before it is encrypted and encoded under "data".
        map.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(JSON.toJSONString(((LSeaCertificationActivity) getActivity()).begProveVo), LseaOftenData.getInstance().getLSeaAclVo().secret)));

        idtTask.execute(LSeaNetUrl.getInstance().getIdt(), LSeaDataUtils.hashMapToJson(map));
    }
}
