/*
 * Screen for adding a relative. A form gathers nationality, ID type, ID number, name, sex, birth
 * date, phone and relationship into one LSeaAddFVo, which is then sent encrypted to the
 * add-friends endpoint. Picker rows open LSeaDictionaryActivity with request code 3. The shared
 * `type` field tells onActivityResult which pair of fields the returned code and name belong to.
 * When the ID type is the default resident ID card, entering a full number checks it and fills in
 * birth date and sex. logicData creates addFVo, which every listener uses, and writes to tv_1 and
 * tv_2, so it needs findViews to have run first.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.selsalor.excalibur.model.friends.LSeaAddFVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaIDCardUtil;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaMobileCheckUtil;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *         添加亲友
 */
public class LSeaAddFActivity extends LSeaActionBarActivity {

    //nmCountry 国籍中文名，sdCountry 国籍编码，nmCerttp 证件类型中文名，sdCerttp 证件类型编码
    private String nmCountry = "中国大陆", sdCountry = "01", nmCerttp = "居民身份证", sdCerttp = "01";

    /**
     * tv_1, tv_2, tv_5, tv_6 and tv_8 show nationality, ID type, sex, birth date and relationship;
     * tv_complete is the submit button.
     */
    private TextView tv_1, tv_2, tv_5, tv_6, tv_8, tv_complete;
    /**
     * et_3 holds the ID number, et_4 the name and et_7 the phone number; all three are read on
     * submit.
     */
    private EditText et_3, et_4, et_7;

    /**
     * Tappable rows: rl_1, rl_2, rl_5 and rl_8 open the dictionary picker, and rl_6 opens the date
     * dialog.
     */
    private RelativeLayout rl_1, rl_2, rl_5, rl_6, rl_8;
    /**
     * Form state that the listeners fill in and loadNetData serialises as JSON; it stays null
     * until logicData runs.
     */
    private LSeaAddFVo addFVo = null;

    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    private LSeaLocalDataTask task = null;

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友添加");
        setContentView(R.layout.activity_lsea_add_f);
    }

    //1 国籍，2 证件类型，3 性别，4 与亲友关系
    private int type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 3 with RESULT_OK (-1) are used. The picker returns a code
        // under "cd" and a display name under "nm". For example, after tapping rl_8, type is 4, so
        // the pair goes into sdPernlkrole/nmPernlkrole and is shown in tv_8.
        if (requestCode == 3 && resultCode == -1) {
            LSeaLogUtils.e("cd=" + data.getStringExtra("cd") + " nm=" + data.getStringExtra("nm"));
            switch (type) {
                case 1:
                    addFVo.sdCountry = data.getStringExtra("cd");
                    addFVo.nmCountry = data.getStringExtra("nm");
                    tv_1.setText(data.getStringExtra("nm"));
                    break;
                case 2:
                    addFVo.sdCerttp = data.getStringExtra("cd");
                    addFVo.nmCerttp = data.getStringExtra("nm");
                    tv_2.setText(data.getStringExtra("nm"));
                    break;
                case 3:
                    addFVo.sdSex = data.getStringExtra("cd");
                    addFVo.nmSex = data.getStringExtra("nm");
                    tv_5.setText(data.getStringExtra("nm"));
                    break;
                case 4:
                    addFVo.sdPernlkrole = data.getStringExtra("cd");
                    addFVo.nmPernlkrole = data.getStringExtra("nm");
                    tv_8.setText(data.getStringExtra("nm"));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a request from finishing after the activity has been destroyed.
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so Umeng records both the page visit and the time
        // spent on screen.
        MobclickAgent.onPageStart("AI_Add_friends");//统计页面
        MobclickAgent.onResume(this);    //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart for the visit to be closed.
        MobclickAgent.onPageEnd("AI_Add_friends");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void findViews() {

        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_complete = (TextView) findViewById(R.id.tv_complete);

        et_3 = (EditText) findViewById(R.id.et_3);
        et_4 = (EditText) findViewById(R.id.et_4);
        et_7 = (EditText) findViewById(R.id.et_7);

    }

    /**
     * When non-null, the ID-number watcher returns at once and does no parsing.
     */
    private String idPern = null;

    @Override
    protected void addListener() {

        // Watches the ID-number field so a resident ID number can fill in birth date and sex as
        // soon as it is complete.
        et_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (idPern != null) {
                    return;
                }
                // Auto-fill only applies while the chosen ID type equals the default code "01",
                // the resident ID card.
                if (sdCerttp.equals(addFVo.sdCerttp)) {
                    // The number counts as complete when an edit at index 17 does not delete one
                    // character, or when 18 characters arrive in one change, such as a paste.
                    // Typing the 18th digit gives start 17 and before 0, so parsing runs. Any
                    // other edit clears a stored idCert, so a half-edited number is not kept.
                    if (!((start == 17 && before != 1) || count == 18)) {
                        if (addFVo.idCert == null) {
                            LSeaLogUtils.e("begFriendVo.getIdCert() == null");
                        } else {
                            addFVo.idCert = null;
                        }
                    } else {
                        // A non-empty result from idCardValidate is treated as an error message
                        // and shown as a toast; only an empty result lets parsing continue.
                        if (!LSeaIDCardUtil.idCardValidate(s.toString()).equals("")) {
                            showToast(LSeaIDCardUtil.idCardValidate(s.toString()));
                        } else {
                            String idCert = s.toString();
                            addFVo.idCert = idCert;//保存证件号码
                            //身份证号解析出的生日，若格式不对，返回null。
                            Date date = LSeaIDCardUtil.checkBirthIDCard(idCert);
                            if (date != null) {
                                // The parsed birth date is stored in addFVo.bod and shown in tv_6,
                                // both as yyyy-MM-dd.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String dateStr = sdf.format(date);
                                addFVo.bod = dateStr;//保存出生日期
                                tv_6.setText(dateStr);
                            }
                            // An empty result leaves sex unchanged. "1" maps to male, and any
                            // other non-empty code maps to female.
                            String sex = LSeaIDCardUtil.checkGenderInIDCard(idCert);
                            if (!sex.equals("")) {
                                addFVo.sdSex = sex;
                                if ("1".equals(sex)) {
                                    addFVo.nmSex = "男";
                                    tv_5.setText("男");
                                } else {
                                    addFVo.nmSex = "女";
                                    tv_5.setText("女");
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LSeaLogUtils.e("afterTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });

        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker row sets `type` before launching and passes its current code as
                // "key"; onActivityResult relies on `type` to route the result.
                type = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("key", addFVo.sdCountry);
                openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
            }
        });

        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("key", addFVo.sdCerttp);
                openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
            }
        });

        rl_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("key", addFVo.sdSex);
                openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
            }
        });

        rl_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog writes the chosen date straight to tv_6 and addFVo.bod,
                // replacing any date parsed from the ID number.
                final LSeaDateDialog dialog = new LSeaDateDialog(baseContext, false);
                dialog.show();
                dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_6.setText(year + "-" + month + "-" + day);
                        addFVo.bod = year + "-" + month + "-" + day;//保存出生日期
                    }
                });
            }
        });

        rl_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("key", addFVo.sdPernlkrole);
                openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
            }
        });

        // The checks run in order and stop at the first failure with a toast: ID number, card
        // validity when the type is "01", name, sex, birth date, phone presence and format,
        // relationship, and finally the self-check.
        tv_complete.setOnClickListener(new View.OnClickListener() {// 点击完成
            @Override
            public void onClick(View v) {
                if ("".equals(et_3.getText().toString().trim())) {
                    showToast("请填写亲友的证件号");
                    return;
                }
                if (addFVo.sdCerttp.equals("01")) {
                    if (!LSeaIDCardUtil.idCardValidate(et_3.getText().toString().trim()).equals("")) {
                        showToast(LSeaIDCardUtil.idCardValidate(et_3.getText().toString().trim()));
                        return;
                    }
                }
                addFVo.idCert = et_3.getText().toString();
                if ("".equals(et_4.getText().toString())) {
                    showToast("请填写亲友的姓名");
                    return;
                }
                addFVo.nmPern = et_4.getText().toString();
                addFVo.comTele = et_7.getText().toString();

                // Sex and birth date are checked through their TextViews, so values filled in from
                // the ID number count as chosen.
                if ("".equals(tv_5.getText().toString())) {
                    showToast("请选择性别");
                    return;
                }

                if ("".equals(tv_6.getText().toString())) {
                    showToast("请选择出生日期");
                    return;
                }
                if (addFVo.comTele.equals("")) {
                    showToast("请填写手机号");
                    return;
                }
                if (!LSeaMobileCheckUtil.check(addFVo.comTele)) {
                    showToast("手机号错误请输入正确的手机号");
                    return;
                }
                // Relationship has no default, so sdPernlkrole stays null until the rl_8 picker
                // returns.
                if (addFVo.sdPernlkrole == null) {
                    showToast("请选择亲友关系");
                    return;
                }
                LSeaLogUtils.e(addFVo.toString());
                // Rejects the entry when its ID type, ID number and name all equal the logged-in
                // user's own values from the SDK data.
                if (addFVo.sdCerttp.equals(LseaOftenData.getInstance().getlSeaSdkVo().idType) && addFVo.idCert.equals(LseaOftenData.getInstance().getlSeaSdkVo().idnum) && addFVo.nmPern.equals(LseaOftenData.getInstance().getlSeaSdkVo().un)) {
                    showToast("不能添加自己为亲友哦！");
                    return;
                }
                loadNetData();
            }
        });

    }

    @Override
    protected void logicData() {
        // Sets both the display names and the codes, so the request carries the China mainland and
        // resident-ID defaults even if those pickers are never opened.
        addFVo = new LSeaAddFVo();
        tv_1.setText(nmCountry);
        tv_2.setText(nmCerttp);
        addFVo.nmCountry = nmCountry;
        addFVo.nmCerttp = nmCerttp;
        addFVo.sdCerttp = sdCerttp;
        addFVo.sdCountry = sdCountry;
    }

    /**
     * 添加亲友
     */
    private void loadNetData() {
        String appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        String api = LSeaNetUrl.getInstance().getAddFriends();
        // PUT request. The loading indicator is shown in onStart and dismissed on both success and
        // failure.
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String code, String body) {
                LSeaLogUtils.e("成功" + body);
                dimessLoading();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A data.result other than 1 means the add failed. When data.fgIdtusr is 1,
                    // LSeaPermissionsFActivity receives fgIdtstatus 0, the returned idPernrl and
                    // idPern, and comTele decrypted with the ACL secret, and this screen closes.
                    // Otherwise RESULT_OK (-1) is returned to the caller.
                    if (1 != jsonObject.getJSONObject("data").getInt("result")) {
                        showToast("操作失败，请重试！");
                    } else {
                        if (1 == jsonObject.getJSONObject("data").getInt("fgIdtusr")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("fgIdtstatus", 0);
                            bundle.putString("idPernrl", jsonObject.getJSONObject("data").getString("idPernrl"));
                            bundle.putString("idPern", jsonObject.getJSONObject("data").getString("idPern"));
                            bundle.putString("comTele", LSeaDataUtils.getDecrypt(jsonObject.getJSONObject("data").getString("comTele"), LseaOftenData.getInstance().getLSeaAclVo().secret));
                            openActivityAndCloseThis(LSeaPermissionsFActivity.class, bundle);
                        } else {
                            Intent intent = new Intent();
                            setResult(-1, intent);
                            finish();
                        }
                    }

                } catch (Exception e) {
                    // A malformed response is only printed: no toast is shown and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LSeaLogUtils.e("错误码：：code=" + code);
                showToast(message);
                dimessLoading();
            }
        });
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapS = new HashMap<>();
        // The logged-in user's idPern is written into addFVo before serialising, so it is sent
        // inside the encrypted body and also in the query.
        addFVo.idPern = LseaOftenData.getInstance().getUserVo().idPern;
        // The body is addFVo as JSON, encrypted with the ACL secret and placed under the "data"
        // key.
        map.put("data", LSeaDataUtils.getEncrypt(JSON.toJSONString(addFVo), LseaOftenData.getInstance().getLSeaAclVo().secret));
        mapS.put("idPern", addFVo.idPern);
        // The task gets two arguments. The first is the URL with the encoded {"idPern": ...} JSON
        // appended as data and the appKey appended. The second is the JSON body holding the
        // encrypted payload.
        task.execute(new String[]{api + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson(((HashMap) mapS))) + "&appKey=" + appKey, LSeaDataUtils.hashMapToJson((HashMap) map)});
    }
}
