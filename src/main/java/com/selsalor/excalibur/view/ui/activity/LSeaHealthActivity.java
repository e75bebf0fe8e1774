/*
 * Runs the SDK's start-up screen. It shows a loading fragment and reads a per-user record from
 * preferences, then walks a chain of network calls where each success callback starts the next.
 * The chain runs getTime, which checks the version and the clock offset, then selectWalk, then
 * either startRegister → startToken → startAuthoIn when seaStorageVo.first is -1, or startAuthoIn
 * directly. The returned auth status picks the next screen: the certification activity, the
 * processing fragment, the failure fragment backed by getFailureInfo, the phone-code fragment, or
 * the main activity. State passes between callbacks through seaStorageVo, failnfoVo and the
 * LseaOftenData singleton, and failures of the time, register, token and status calls put the
 * loading fragment into its error image and text.
 */
package com.selsalor.excalibur.view.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.model.user.LSeaFailnfoVo;
import com.selsalor.excalibur.model.user.LSeaStorageVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.utils.LSeaUtils;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaErrorDialog;
import com.selsalor.excalibur.view.ui.dialog.LSeaVersionDialog;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeAuthFragment;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeErrorFragment;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeLoadFragment;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeProcesFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the hosted fragments through onFragmentItemClick. All fragment swaps go
 * into the single container R.id.fl_1.
 */
public class LSeaHealthActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {

    //加载状态的fragment
    private LSeaHomeLoadFragment loadFragment;
    //加载错误的fragment
    private LSeaHomeErrorFragment errorFragment;
    //验证过程
    private LSeaHomeProcesFragment procesFragment;
    //验证手机
    private LSeaHomeAuthFragment authFragment;
    /**
     * Created lazily in logicData and used afterwards to read, clear and save the stored record.
     * It is keyed by the SDK user id.
     */
    private LSeaPreferences lSeaPreferences = null;

    /**
     * Starts with a default message and is replaced in status case 9 with the server's rfmsg
     * before the error fragment is shown.
     */
    public String errorString = "失败原因：您的信息填写有误,检查一下是不是填错了";
    /**
     * Set with errorResId in findViews. Every failure path passes this pair to
     * loadFragment.setLoading.
     */
    private String errorStr;
    private int errorResId;
    //本地存储区数据
    private LSeaStorageVo seaStorageVo = null;
    //上传失败信息返回
    private LSeaFailnfoVo failnfoVo = null;
    //验证码的倒计时
    private CountDownTimer countDownTimer;

    @Override
    protected void onResume() {
        super.onResume();
        //友盟记录页面页面
        MobclickAgent.onPageStart("AI_Home_page");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟记录页面结束
        MobclickAgent.onPageEnd("AI_Home_page");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_health);
        // Turns on encryption for the MobclickAgent analytics data sent from here on.
        MobclickAgent.enableEncrypt(true); //启用加密
    }

    @Override
    protected void findViews() {
        errorStr = "网络偶遇风寒，调理中...";
        errorResId = R.mipmap.lsea_loading_failure;
    }

    @Override
    protected void addListener() {
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //60s倒计时
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                authFragment.getTv_code().setTextColor(Color.parseColor("#fb9925"));
                // The 15 ms added before the integer division shifts where the shown seconds
                // change. For example, 59990 left gives 60005 / 1000 = 60, 985 left gives 1000 /
                // 1000 = 1, and 984 left gives 999 / 1000 = 0.
                authFragment.getTv_code().setText((millisUntilFinished + 15) / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Puts the button back into its clickable state once the full minute has passed.
                resetCheckcard();
            }
        };

    }

    @Override
    protected void logicData() {
        // Each fragment is built once and reused. The countdown timer and the callbacks rely on
        // authFragment being non-null when they touch its views.
        loadFragment = new LSeaHomeLoadFragment();
        errorFragment = new LSeaHomeErrorFragment();
        procesFragment = new LSeaHomeProcesFragment();
        authFragment = new LSeaHomeAuthFragment();

        // The loading fragment goes in first so that every later error path has a visible fragment
        // to call setLoading on.
        smartFragmentReplace(R.id.fl_1, loadFragment);
        // Without SDK parameters, nothing can be queried, so the screen stops in its error state
        // and no request is made.
        if (LseaOftenData.getInstance().getlSeaSdkVo() == null) {
            LSeaLogUtils.e("请确认是否调用setParameter方法");
            loadFragment.setLoading(errorResId, errorStr);
            return;
        }
        if (lSeaPreferences == null) {
            lSeaPreferences = new LSeaPreferences(this);
        }
        String localData = null;
        try {
            // The record is stored as a JSON string of LSeaStorageVo. A null or empty value leaves
            // seaStorageVo null, and selectWalk later replaces it with a fresh object.
            localData = lSeaPreferences.getStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid);
            if (localData != null && !localData.equals("")) {
                seaStorageVo = JSON.parseObject(localData, LSeaStorageVo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> map = new HashMap<>();
            map.put("cause", "数据解析失败，或许是存储数据已损坏，请退出重试");
            MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
            LSeaLogUtils.e("数据解析失败，或许是存储数据已损坏，请退出重试");
            // Clears the unreadable entry so that the next launch does not fail to parse it again.
            lSeaPreferences.setStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid, null);
            loadFragment.setLoading(errorResId, errorStr);
        }

        // This call runs even after a parse failure, because the catch does not return.
        // seaStorageVo is then null until selectWalk creates an empty record.
        getTime();

    }

    @Override
    public void onFragmentItemClick(String fragmentTag, View view, Object obj) {
        // Dispatches on the clicked view's id. For tv_login, obj carries the code the user
        // entered, which is cast to String.
        int id = view.getId();
        if (id == R.id.tv_login) {
            authLogIn((String) obj);
        } else if (id == R.id.tv_code) {
            getCode();
        } else if (id == R.id.tv_data_click) {
            //透传到认证页面
            MobclickAgent.openActivityDurationTrack(false);
            Intent intent = new Intent(baseContext, LSeaCertificationActivity.class);
            // failnfoVo is still null if getFailureInfo has not finished or could not parse its
            // reply. In that case the certification page opens without the failInfo extra.
            if (failnfoVo != null) {
                intent.putExtra("failInfo", JSON.toJSONString(failnfoVo));
            }
            startActivity(intent);
            // Closes this screen so that Back from certification does not return to the start-up
            // chain.
            finish();
        }
    }

    /**
     * Stops any running countdown, then restores the code button's text, colour, background and
     * enabled state. The countdown's onFinish, a failed code request and nothing else call it.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        authFragment.getTv_code().setText("获取验证码");
        authFragment.getTv_code().setTextColor(Color.parseColor("#ffffff"));
        authFragment.getTv_code().setEnabled(true);
        authFragment.getTv_code().setBackgroundResource(R.drawable.lsea_round_orange);
    }

    /**
     * Rebuilds the session keys from a stored record. The stored token and secret are decoded with
     * the SDK secret and put into the singleton's LSeaAclVo, which startAuthoIn, getCode and
     * authLogIn later read. If there is no record, an empty one is created so that seaStorageVo is
     * non-null for the first check in getTime. An exception here is only printed, which leaves the
     * singleton's previous LSeaAclVo in place.
     */
    private void selectWalk() {
        if (seaStorageVo != null) {
            try {
                LSeaAclVo aclVo = new LSeaAclVo();
                aclVo.idUser = seaStorageVo.uid;
                aclVo.token = LSeaDataUtils.getToken(seaStorageVo.token, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                aclVo.secret = LSeaDataUtils.getDecrypt(seaStorageVo.secret, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                aclVo.appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                // The phone is encrypted with the secret decrypted on the line above, so the two
                // steps must stay in this order.
                aclVo.phone = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, aclVo.secret);
                LseaOftenData.getInstance().setLSeaAclVo(aclVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            seaStorageVo = new LSeaStorageVo();
        }
    }

    //获取到接口时间戳
    private LSeaLocalDataTask timeTask = null;

    private void getTime() {

        // Makes the first request of the chain. Its success both checks the SDK version and
        // records the clock offset before deciding between registration and the status query.
        timeTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                try {
                    JSONObject jsonObjec = new JSONObject(data);
                    //判断服务器和本地的SDK 哪个高

                    int b = LSeaUtils.compareVersion(jsonObjec.getJSONObject("data").getString("verno"), LSeaConstants.VERSION_NAME);
                    if (b > 0) {
                        LSeaLogUtils.e("服務器版本大");
                        // Shows the version dialog and ends the chain here, so no login or status
                        // query follows.
                        new LSeaVersionDialog(LSeaHealthActivity.this).show();
                        return;
                    } else if (b == 0) {
                        LSeaLogUtils.e("兩個相等");
                    } else if (b < 0) {
                        LSeaLogUtils.e("本地大");
                    }
                    LSeaLogUtils.e("本地时间：：" + System.currentTimeMillis() + "......服务器时间::" + jsonObjec.getJSONObject("data").getLong("time"));
                    // Stores local time minus server time in milliseconds. For example, a local
                    // time of 1000500 and a server time of 1000000 give an offset of 500.
                    LseaOftenData.getInstance().setPoorTime(System.currentTimeMillis() - jsonObjec.getJSONObject("data").getLong("time"));
                    // Must run before the first check below, because it guarantees that
                    // seaStorageVo is not null.
                    selectWalk();
                    if (seaStorageVo.first != -1) {
                        //非首次进入，直接查询认证状态
                        startAuthoIn();
                    } else {
                        startRegister();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches any missing key or bad JSON in the reply, including a missing data
                    // object.
                    loadFragment.setLoading(errorResId, errorStr);
                }

            }

            @Override
            public void onFailure(String errorCode, String data) {
                LSeaLogUtils.e("getTime()获取时间" + errorCode + "data=" + data);
                //不向下执行  不能验证 不能登录
                HashMap<String, String> map = new HashMap<>();
                map.put("code", errorCode);
                map.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                //警告一次
                loadFragment.setLoading(errorResId, errorStr);
            }

        });

        // The appKey is appended straight onto the time-and-version path as the last part of the
        // URL.
        String url = LSeaNetUrl.getInstance().getTimeAndVersion() + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        timeTask.execute(url, null);
    }

    //注册
    private LSeaLocalDataTask registerTask = null;

    /**
     * Registers the user with a POST of a flat JSON map. It fills seaStorageVo.uid from the reply
     * and then asks for a token.
     */
    private void startRegister() {
        registerTask = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("startRegister()注册开始");
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                LSeaLogUtils.e("startRegister()注册成功" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The uid is held only in memory here. The record is written to preferences
                    // only after a successful code login in authLogIn.
                    seaStorageVo.uid = jsonObject.getJSONObject("data").getString("uid");
                    startToken();//获取令牌
                } catch (JSONException e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cause", "后台数据返回异常，导致解析失败");
                    MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                    //后台错误啊
                    loadFragment.setLoading(errorResId, errorStr);
                }
            }

            @Override
            public void onFailure(String errorCode, String data) {
                LSeaLogUtils.e("startRegister()注册失败");
                HashMap<String, String> map = new HashMap<>();
                map.put("code", errorCode);
                map.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                //警告一次
                loadFragment.setLoading(errorResId, errorStr);
            }
        });

        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("appkey", LseaOftenData.getInstance().getlSeaSdkVo().appKey);
        pMap.put("userid", LseaOftenData.getInstance().getlSeaSdkVo().userid);
        pMap.put("gen", LseaOftenData.getInstance().getlSeaSdkVo().gen);
        pMap.put("sdCerttp", LseaOftenData.getInstance().getlSeaSdkVo().idType);
        // The name, id number and phone are each encrypted with the SDK secret and then encoded.
        // If one of them throws, the keys after it are missing but the request is still sent.
        try {
            pMap.put("un", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().un, LseaOftenData.getInstance().getlSeaSdkVo().secret)));
            pMap.put("idnum", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().idnum, LseaOftenData.getInstance().getlSeaSdkVo().secret)));
            pMap.put("phone", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getlSeaSdkVo().secret)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pMap.put("authstatus", LseaOftenData.getInstance().getlSeaSdkVo().authstatus);
        pMap.put("authchannel", LseaOftenData.getInstance().getlSeaSdkVo().authchannel);

        // The cast is needed because hashMapToJson takes a HashMap, and pMap is declared as a Map.
        String json = LSeaDataUtils.hashMapToJson((HashMap<String, String>) pMap);
        String url = LSeaNetUrl.getInstance().getRegister();
        registerTask.execute(url, json);
    }

    //刷新令牌
    private LSeaLocalDataTask tokenTask = null;

    /**
     * Fetches the token and secret for the new uid. It keeps them in the record in their received
     * form, builds the decoded LSeaAclVo the same way selectWalk does, and then queries the auth
     * status.
     */
    private void startToken() {
        tokenTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("startToken()开始");
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                LSeaLogUtils.e("startToken()成功");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    seaStorageVo.token = jsonObject.getJSONObject("data").getString("token");
                    seaStorageVo.secret = jsonObject.getJSONObject("data").getString("secret");
                    LSeaAclVo aclVo = new LSeaAclVo();
                    aclVo.idUser = seaStorageVo.uid;
                    aclVo.token = LSeaDataUtils.getToken(seaStorageVo.token, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                    aclVo.secret = LSeaDataUtils.getDecrypt(seaStorageVo.secret, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                    aclVo.appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                    aclVo.phone = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, aclVo.secret);
                    LseaOftenData.getInstance().setLSeaAclVo(aclVo);
                    startAuthoIn();
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cause", "后台数据返回异常，导致解析失败");
                    MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                    //后台错误啊
                    loadFragment.setLoading(errorResId, errorStr);
                }
            }

            @Override
            public void onFailure(String errorCode, String data) {
                LSeaLogUtils.e("startToken()失败");
                //警告一次
                HashMap<String, String> map = new HashMap<>();
                map.put("code", errorCode);
                map.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                loadFragment.setLoading(errorResId, errorStr);
            }
        });
        String url = LSeaNetUrl.getInstance().getToken(seaStorageVo.uid);
        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("appKey", LseaOftenData.getInstance().getlSeaSdkVo().appKey);
        pMap.put("phone", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getlSeaSdkVo().secret)));
        String json = LSeaDataUtils.hashMapToJson((HashMap<String, String>) pMap);
        // This is a GET, so the JSON map is appended directly to the token URL instead of being
        // sent as a body.
        tokenTask.execute(url + json, null);
    }

    //用户认证状态
    private LSeaLocalDataTask authoInTask = null;

    /**
     * Queries the auth status. The request needs getLSeaAclVo() to be set already, either by
     * selectWalk or by startToken, because the phone is encrypted with that session secret and not
     * with the SDK secret.
     */
    private void startAuthoIn() {
        authoInTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("startAuthoIn()开始");
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                LSeaLogUtils.e("startAuthoIn()成功" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 0:
                            //未认证，进入认证页面
                            LseaOftenData.getInstance().getUserVo().fgIdtstatus = "0";
                            LseaOftenData.getInstance().getUserVo().idUsr = seaStorageVo.uid;
                            //透传认证页面
                            MobclickAgent.openActivityDurationTrack(false);
                            Intent intent = new Intent(baseContext, LSeaCertificationActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            //用户认证等待识别 中
                            tv_title_center.setText("实名认证");
                            LseaOftenData.getInstance().getUserVo().fgIdtstatus = "1";
                            LseaOftenData.getInstance().getUserVo().idUsr = seaStorageVo.uid;
                            // Status 1 means the check is still pending. The screen stays open and
                            // shows the processing fragment.
                            smartFragmentReplace(R.id.fl_1, procesFragment);
                            break;
                        case 2:
                            //已认证，返回用户信息
                            LSeaUserVo vo = JSON.parseObject(jsonObject.getString("userinfo"), LSeaUserVo.class);
                            // Replaces the singleton's user object with the parsed userinfo before
                            // reading headpicurl from it.
                            LseaOftenData.getInstance().setUserVo(vo);
                            try {
                                if (LseaOftenData.getInstance().getUserVo().headpicurl == null || LseaOftenData.getInstance().getUserVo().headpicurl.equals("")) {
                                    LSeaLogUtils.e("没有头像");
                                    //空  从第一次进入
                                    if (seaStorageVo.first == -1) {
                                        tv_title_center.setText("验证登录");
                                        smartFragmentReplace(R.id.fl_1, authFragment);
                                    } else {
                                        //非第一次进入
                                        openActivityAndCloseThis(LSeaMainActivity.class);
                                    }
                                } else {
                                    //头像不为空 进入主页面
                                    openActivityAndCloseThis(LSeaMainActivity.class);
                                }
                            } catch (Exception e) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("cause", "后台数据返回异常，导致解析失败");
                                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                                loadFragment.setLoading(errorResId, errorStr);
                            }
                            break;
                        case 9:
                            //9认证失败 获取失败信息 URL 分别为地址和 UUID 组织在一起
                            tv_title_center.setText("实名认证");
                            // Set before the error fragment is swapped in, so the fragment can
                            // show the server's failure reason.
                            errorString = "失败原因：" + jsonObject.getString("rfmsg");
                            smartFragmentReplace(R.id.fl_1, errorFragment);
                            //用戶認證狀態
                            LseaOftenData.getInstance().getUserVo().fgIdtstatus = "9";
                            LseaOftenData.getInstance().getUserVo().idUsr = seaStorageVo.uid;
                            //调用错误接口
                            getFailureInfo();
                            break;
                        default:
                            // Any status other than 0, 1, 2 or 9 is treated as an error.
                            loadFragment.setLoading(errorResId, errorStr);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cause", "后台数据返回异常，导致解析失败");
                    MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);
                    //后台错误啊
                    loadFragment.setLoading(errorResId, errorStr);
                }
            }

            @Override
            public void onFailure(String errorCode, String data) {
                LSeaLogUtils.e("startAuthoIn()失败");
                loadFragment.setLoading(errorResId, errorStr);

                HashMap<String, String> map = new HashMap<>();
                map.put("code", errorCode);
                map.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", map);

                // Clears the stored record, so the next launch starts without one and
                // seaStorageVo.first comes from a fresh LSeaStorageVo.
                lSeaPreferences.setStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid, null);

            }

        });
        // acl 查询
        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("appKey", LseaOftenData.getInstance().getlSeaSdkVo().appKey);
        pMap.put("phone", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getLSeaAclVo().secret)));
        authoInTask.execute(LSeaNetUrl.getInstance().getAuthoIn() + "&data=" + LSeaDataUtils.hashMapToJson((HashMap<String, String>) pMap), null);
    }


    //调用错误接口
    private LSeaLocalDataTask failureTask = null;

    /**
     * Fills failnfoVo from the failure-detail reply. onFragmentItemClick reads it when the user
     * opens certification from the error fragment.
     */
    public void getFailureInfo() {
        failureTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("getFailureInfo()开始");
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                LSeaLogUtils.e("getFailureInfo()成功" + data);

                try {
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    // Keys "1", "2" and "3" each hold "address,uuid". Index 0 is the picture
                    // address and index 1 is the uuid. A value without a comma makes index 1
                    // throw, which the catch below handles by leaving failnfoVo null.
                    String[] faceAdds = jsonObject.getString("3").split(",");
                    String[] identityAdds = jsonObject.getString("2").split(",");
                    String[] hodingAdds = jsonObject.getString("1").split(",");

                    failnfoVo = new LSeaFailnfoVo();
                    // Key "1" feeds the figure fields, key "2" the national fields and key "3" the
                    // face fields.
                    failnfoVo.figurePic = hodingAdds[0];
                    failnfoVo.nationalPic = identityAdds[0];
                    failnfoVo.facePic = faceAdds[0];

                    failnfoVo.figureUuid = hodingAdds[1];
                    failnfoVo.nationalUuid = identityAdds[1];
                    failnfoVo.faceUuid = faceAdds[1];
                    LSeaLogUtils.e(failnfoVo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    failnfoVo = null;
                }

            }

            @Override
            public void onFailure(String errorCode, String data) {
                // A failed request is only logged, and failnfoVo keeps whatever value it had
                // before.
                LSeaLogUtils.e("getFailureInfo()失败" + data);
            }

        });
        failureTask.execute(LSeaNetUrl.getInstance().getFailureInfo(seaStorageVo.uid), null);
    }

    //发送验证码
    private LSeaLocalDataTask sendMessageTask = null;

    /**
     * Requests an SMS code. The button is disabled in onStart. It is re-enabled only by
     * resetCheckcard, either when the 60 s countdown started on success finishes or right away on
     * failure.
     */
    private void getCode() {
        sendMessageTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                authFragment.getTv_code().setBackgroundResource(R.drawable.lsea_white_floor_orange_border);
                authFragment.getTv_code().setEnabled(false);
                authFragment.getTv_code().setText("获取中...");
                authFragment.getTv_code().setTextColor(Color.parseColor("#fb9925"));
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                try {
                    JSONObject jsonObjec = new JSONObject(data);
                    // The timer starts before the message is read, so a reply without data.msg
                    // still runs the countdown.
                    countDownTimer.start();//开始倒计时
                    LSeaToastUtils.show(baseContext, jsonObjec.getJSONObject("data").getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String data) {
                LSeaToastUtils.show(baseContext, "获取验证码失败");
                resetCheckcard();
            }

        });

        String url = LSeaRequestClient.getBaseUrl("https://pre.service.example/myh/") + "v1/usr/" + seaStorageVo.uid + "/sms?";
        Map<String, String> pMap = new HashMap<String, String>();
        // The phone is encrypted with the session secret from LSeaAclVo. The JSON is then encoded
        // and sent in the query string along with the acl value and the appKey.
        pMap.put("phone", LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getLSeaAclVo().secret));
        String json = LSeaDataUtils.hashMapToJson((HashMap<String, String>) pMap);
        url += "data=" + LSeaDataUtils.getEncode(json) + "&acl=" + LseaOftenData.getInstance().getAcl() + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        // The request is a GET, so an empty body is passed.
        sendMessageTask.execute(url, "");
    }

    //验证登录
    private LSeaLocalDataTask authoInIdtTask = null;

    /**
     * Submits the entered code with a POST to the same sms path as getCode. The plain phone and
     * code are put into one JSON object, which is encrypted with the session secret, encoded, and
     * wrapped as the single "data" field of the body. The acl value and the appKey go in the query
     * string.
     */
    private void authLogIn(String code) {
        authoInIdtTask = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {
            @Override
            public void onStart() {
                authFragment.getTv_login().setEnabled(false);
            }

            @Override
            public void onSuccess(String sysCode, String data) {
                // The button is re-enabled before parsing, so a malformed reply still leaves it
                // clickable.
                authFragment.getTv_login().setEnabled(true);
                try {
                    JSONObject jsonObjec = new JSONObject(data);
                    int status = jsonObjec.getJSONObject("data").getInt("status");
                    if (status == 1) {
                        openActivityAndCloseThis(LSeaMainActivity.class);
                        // Marks the record as no longer first-time and saves it under the SDK user
                        // id. On later launches, getTime then goes straight to the status query
                        // and skips registration.
                        seaStorageVo.first = 1;
                        lSeaPreferences.setStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid, JSON.toJSONString(seaStorageVo));
                    } else {
                        // Any status other than 1 shows the error dialog and leaves the user on
                        // the code screen.
                        new LSeaErrorDialog(baseContext).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String data) {
                LSeaToastUtils.show(baseContext, "请检查网络");
                authFragment.getTv_login().setEnabled(true);
            }

        });

        String url = LSeaRequestClient.getBaseUrl("https://pre.service.example/myh/") + "v1/usr/" + seaStorageVo.uid + "/sms?";
        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("phone", LseaOftenData.getInstance().getlSeaSdkVo().phone);
        pMap.put("code", code);
        String json = LSeaDataUtils.hashMapToJson((HashMap<String, String>) pMap);
        Map<String, String> pMap2 = new HashMap<String, String>();
        pMap2.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(json, LseaOftenData.getInstance().getLSeaAclVo().secret)));
        String json2 = LSeaDataUtils.hashMapToJson((HashMap<String, String>) pMap2);
        url += "acl=" + LseaOftenData.getInstance().getAcl() + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        authoInIdtTask.execute(url, json2);
    }
}
