/*
 * Shows a relative's record and saves an edited phone number and relation role. logicData creates
 * vo, reads the ids and role from the Intent, calls loadData and registers a receiver that calls
 * loadData again on a REFRESH broadcast. loadData fetches the record for idPernrl and fills the
 * views, vo and the status fields, decrypting several values with the ACL secret. The rl_9 click
 * routes on those status fields, rl_8 picks a role through the dictionary screen (request 4), and
 * tv_complete calls modifyData. modifyData PATCHes the encrypted vo and finishes with RESULT_OK.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaModifyInfoVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改家属信息界面
 */
public class LSeaModifyFActivity extends LSeaActionBarActivity {

    /**
     * The views are named after their row in the layout; et_7 holds the phone number and tv_8 the
     * role name.
     */
    private RelativeLayout rl_1, rl_5, rl_6, rl_8, rl_9;
    private TextView tv_1, tv_2, tv_5, tv_6, tv_8, tv_9, tv_complete;
    private EditText et_3, et_4, et_7;

    /**
     * vo builds up the save request from the Intent, loadData, the dictionary result and et_7, and
     * modifyData serializes all of it.
     */
    private LSeaModifyInfoVo vo;
    /**
     * task and infoTask are kept so onDestroy can cancel them; each new request replaces the
     * reference, so only the latest of each kind is cancelled.
     */
    private LSeaLocalDataTask task = null;
    private LSeaLocalDataTask infoTask = null;
    private String idPern = "";
    private String idPernrl = "";
    private String idCard = "";
    private String nmPernSect = "";
    private String sdCerttp = "";
    /**
     * Only loadData sets this; until a load succeeds it keeps the int default of 0. Only the
     * statuses 0, 1, 2, 3 and 9 are routed.
     */
    private int fgIdtstatus;
    /**
     * Also set by loadData; the rl_9 click acts only when it is 0 or 1.
     */
    private int fgIdtusr;
    /**
     * Read from the response only when fgIdtstatus is 9, and forwarded only to the failure screen.
     */
    private String des = "";

    /**
     * 页面统计，声明周期方法
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Modify_friends");
        MobclickAgent.onResume(this);
    }

    /**
     * 页面统计，声明周期方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Modify_friends");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 3 reloads the record from the server.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            loadData();
        }
        // Request code 4 matches the dictionary launch from rl_8. The returned "cd" and "nm" go
        // into vo so the next save sends the new role, and tv_8 shows the new name.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            LSeaLogUtils.e("cd=" + data.getStringExtra("cd") + " nm=" + data.getStringExtra("nm"));
            vo.sdPernlkrole = data.getStringExtra("cd");
            vo.nmPernlkrole = data.getStringExtra("nm");
            tv_8.setText(data.getStringExtra("nm"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友信息");
        setContentView(R.layout.activity_lsea_modify_f);
    }


    @Override
    protected void findViews() {
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        rl_9 = (RelativeLayout) findViewById(R.id.rl_9);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_9 = (TextView) findViewById(R.id.tv_9);
        tv_complete = (TextView) findViewById(R.id.tv_complete);

        et_7 = (EditText) findViewById(R.id.et_7);
        et_3 = (EditText) findViewById(R.id.et_3);
        et_4 = (EditText) findViewById(R.id.et_4);
    }

    @Override
    protected void addListener() {
        rl_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // type 4 and the current role code as "key" go to the dictionary screen, and the
                // request code 4 sends its result back to onActivityResult.
                bundle.putInt("type", 4);
                bundle.putString("key", vo.sdPernlkrole);
                openActivityForResult(LSeaDictionaryActivity.class, 4, bundle);
            }
        });

        rl_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("fgIdtstatus", fgIdtstatus);
                bundle.putString("sdCerttp", sdCerttp);
                bundle.putString("nmPernSect", nmPernSect);
                bundle.putString("idCard", idCard);
                bundle.putString("idPernrl", idPernrl);
                bundle.putString("idPern", idPern);
                // vo.comTele holds whatever loadData or the last save attempt put there.
                bundle.putString("comTele", vo.comTele);
                // With fgIdtusr 0, status 9 opens LSeaFailureFActivity with des, and statuses 0,
                // 1, 2 and 3 open LSeaAuthFActivity. With fgIdtusr 1, all five statuses open
                // LSeaPermissionsFActivity. Any other combination opens nothing. For example,
                // fgIdtusr 0 with status 9 opens the failure screen with the stored reason.
                if (fgIdtusr == 0) {
                    if (fgIdtstatus == 0) {
                        openActivity(LSeaAuthFActivity.class, bundle);
                    } else if (1 == fgIdtstatus) {
                        openActivity(LSeaAuthFActivity.class, bundle);
                    } else if (2 == fgIdtstatus) {
                        openActivity(LSeaAuthFActivity.class, bundle);
                    } else if (9 == fgIdtstatus) {
                        bundle.putString("des", des);
                        openActivity(LSeaFailureFActivity.class, bundle);
                    } else if (3 == fgIdtstatus) {
                        openActivity(LSeaAuthFActivity.class, bundle);
                    }
                } else if (1 == fgIdtusr) {
                    if (fgIdtstatus == 0) {
                        openActivity(LSeaPermissionsFActivity.class, bundle);//跳转到设置权限界面
                    } else if (1 == fgIdtstatus) {
                        openActivity(LSeaPermissionsFActivity.class, bundle);
                    } else if (2 == fgIdtstatus) {
                        openActivity(LSeaPermissionsFActivity.class, bundle);
                    } else if (9 == fgIdtstatus) {
                        openActivity(LSeaPermissionsFActivity.class, bundle);
                    } else if (3 == fgIdtstatus) {
                        openActivity(LSeaPermissionsFActivity.class, bundle);
                    }
                }
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyData();
            }
        });

    }

    @Override
    protected void logicData() {
        vo = new LSeaModifyInfoVo();
        idPern = getIntent().getStringExtra("idPern");
        idPernrl = getIntent().getStringExtra("idPernrl");
        // The role comes only from the Intent or the dictionary result, because loadData never
        // sets it; tv_8 shows it before the network load finishes.
        vo.sdPernlkrole = getIntent().getStringExtra("sdPernlkrole");
        vo.nmPernlkrole = getIntent().getStringExtra("nmPernlkrole");
        tv_8.setText(vo.nmPernlkrole);
        loadData();
        IntentFilter f = new IntentFilter();
        f.addAction(LSeaConstants.REFRESH);
        // The receiver is registered here and unregistered in onDestroy, so a REFRESH broadcast
        // reloads the record only while this activity exists.
        registerReceiver(broadcastReceiver, f);
    }

    @Override
    protected void onDestroy() {
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(infoTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction().equals(LSeaConstants.REFRESH)) {
                loadData();
            }
        }
    };

    /**
     * 保存亲友信息
     */
    private void modifyData() {
        // The URL's data parameter carries only the logged-in user's idPern as URL-encoded JSON,
        // followed by the appKey from the SDK vo.
        Map<String, String> p = new HashMap<String, String>();
        p.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        String url = LSeaNetUrl.getInstance().getModifyInfo()
                + "&data="
                + LSeaDataUtils.getEncode(LSeaDataUtils
                .hashMapToJson((HashMap<?, ?>) p))
                + "&appKey="
                + LseaOftenData.getInstance().getlSeaSdkVo().appKey;

        Map<String, String> param = new HashMap<String, String>();
        // vo.idPern is the logged-in user, and vo.idPernRl is this screen's idPern from the
        // Intent.
        vo.idPern = LseaOftenData.getInstance().getUserVo().idPern;
        vo.idPernRl = idPern;

        // reason is sent empty on every save.
        vo.reason = "";
        // An empty or blank phone number stops the save with a toast before any request, but the
        // vo fields set above keep their values.
        if (et_7.getText().toString().trim().equals("")) {
            showToast("请输入手机号");
            return;
        }
        vo.comTele = et_7.getText().toString().trim();

        LSeaLogUtils.e(vo.toString());
        // The body is vo serialized by fastjson, encrypted with the ACL secret, encoded, and
        // wrapped as the JSON object {"data": ...} in v.
        param.put("data",
                LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(JSON.toJSONString(vo),
                        LseaOftenData.getInstance().getLSeaAclVo().secret)));
        String v = LSeaDataUtils.hashMapToJson((HashMap<?, ?>) param);

        // The task receives the URL and the body v as its two parameters.
        task = new LSeaLocalDataTask(LSeaConstants.PATCH, new LSeaNetListener() {

            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                showLoading();

            }

            @Override
            public void onSuccess(String code, String message) {
                // The caller receives RESULT_OK with an empty Intent; this screen finishes before
                // the loading dialog is dismissed.
                Intent intent = new Intent();
                LSeaModifyFActivity.this.setResult(RESULT_OK, intent);
                finish();
                dimessLoading();
            }

            @Override
            public void onFailure(String code, String message) {
                LSeaLogUtils.e("错误码：：code=" + code);
                dimessLoading();
                // The toast shows the code directly followed by the message.
                showToast(code + message);
            }
        });
        task.execute(new String[] { url, v });

    }

    /**
     * 设置数据
     */
    private void loadData() {

        // Unlike modifyData, this request takes its appKey from the ACL vo and sends it inside the
        // data parameter.
        Map<String, String> p = new HashMap<String, String>();
        p.put("appKey", LseaOftenData.getInstance().getLSeaAclVo().appKey);

        String url = LSeaNetUrl.getInstance().getFriendInfo(idPernrl)
                + "&data="
                + LSeaDataUtils.getEncode(LSeaDataUtils
                .hashMapToJson((HashMap<?, ?>) p));
        infoTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                // Fields are read from the response's "data" object in order. A missing key or bad
                // JSON jumps to the catch, so any later fields keep their old values, but the
                // loading dialog is still dismissed.
                JSONObject object = null;
                try {
                    object = new JSONObject(data).getJSONObject("data");
                    // An empty nmCountry falls back to code "01" and a fixed name and leaves rl_1
                    // enabled; otherwise rl_1 is disabled and the server's code and name are used.
                    if (object.getString("nmCountry").equals("")) {
                        tv_1.setText("中国大陆");
                        vo.sdCountry = "01";
                        vo.nmCountry = "中国大陆";
                    } else {
                        rl_1.setEnabled(false);
                        tv_1.setText(object.getString("nmCountry"));
                        vo.sdCountry = object.getString("sdCountry");
                        vo.nmCountry = object.getString("nmCountry");
                    }

                    tv_2.setText(object.getString("nmCerttp"));

                    et_3.setText(object.getString("idCert"));
                    et_4.setText(object.getString("nmPern"));

                    tv_5.setText(object.getString("nmSex"));
                    vo.sdSex = object.getString("sdSex");
                    vo.nmSex = object.getString("nmSex");
                    tv_6.setText(object.getString("bodformate"));
                    vo.bod = object.getString("bodformate");
                    // Each known status gets its own label in tv_9, and des is read only for
                    // status 9; an unknown status leaves tv_9 unchanged.
                    fgIdtstatus = object.getInt("fgIdtstatus");
                    if (fgIdtstatus == 0) {
                        tv_9.setText("去认证");
                    } else if (2 == fgIdtstatus) {
                        tv_9.setText("已认证");
                    } else if (1 == fgIdtstatus) {
                        tv_9.setText("认证审核中");
                    } else if (9 == fgIdtstatus) {
                        tv_9.setText("认证失败");
                        des = object.getString("des");
                    } else if (3 == fgIdtstatus) {
                        tv_9.setText("已取消");
                    }
                    // An empty comTele leaves et_7 editable and clears vo.comTele. Otherwise the
                    // number is decrypted from comTeleSect with the ACL secret, shown in et_7 and
                    // locked there.
                    if (object.getString("comTele").equals("")) {
                        vo.comTele = "";
                        et_7.setEnabled(true);
                    } else {
                        et_7.setEnabled(false);
                        vo.comTele =
                                LSeaDataUtils.getDecrypt(object.getString("comTeleSect"),
                                        LseaOftenData.getInstance().getLSeaAclVo().secret);
                        et_7.setText(LSeaDataUtils.getDecrypt(object
                                .getString("comTeleSect"), LseaOftenData
                                .getInstance().getLSeaAclVo().secret));
                    }

                    sdCerttp = object.getString("sdCerttp");
                    fgIdtusr = object.getInt("fgIdtusr");
                    // nmPernSect and idCard are decrypted here only so the rl_9 click can forward
                    // them.
                    nmPernSect =
                            LSeaDataUtils.getDecrypt(object
                                    .getString("nmPernSect"), LseaOftenData
                                    .getInstance().getLSeaAclVo().secret);
                    idCard =
                            LSeaDataUtils.getDecrypt(object
                                    .getString("idCertSect"), LseaOftenData
                                    .getInstance().getLSeaAclVo().secret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dimessLoading();
            }

            @Override
            public void onFailure(String code, String message) {
                dimessLoading();
                showToast(message);
            }
        });
        // A GET sends no body, so the second parameter is null.
        infoTask.execute(new String[] { url, null });
    }
}
