/*
 * Shows a patient's details passed in the Intent and lets the user create a hospital record for
 * that patient online, optionally with a guardian. onCreate registers with EventBus, binds views,
 * fills them from the "orgId", "PatientVo" and "type" extras, wires the click handlers, then
 * starts GetConfigTask to load the text for tv_content. The guardian lives in mGuardianPatientVo:
 * it is preset to the logged-in user for patients aged 6 or under, replaced by each PatientEvent
 * from ChoosePatientPersonActivity, and cleared by the reduce control. Confirm checks the guardian
 * and then runs GetCardListTask. On success that task broadcasts, posts a NullEvent and closes the
 * screen.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateRecordOnlineActivity extends BaseActivity {
    private TextView mTvBack, tv_content, mConfirmBtn, mTvName, mTvCardNo, mTvBirthday, mTvSex, mTvMobile;
    private LinearLayout mAddGuardianContainer, mLlGuardianContainer, mReduceGuardianContainer;
    private TextView mTvGuardianName, mTvGuardianCardType, mTvGuardianCardNo, mTvGuardianPhone, mFillInfo;
    private RelativeLayout mRlGuardianNameContainer;
    /**
     * Hospital id from the "orgId" extra. It is sent with both server requests and passed on to
     * the guardian chooser.
     */
    String orgId;
    PatientVo mPatientVo;
    /**
     * Read from the "type" extra, defaulting to -1 when absent. Only the values 0 and 1 also close
     * PubAddCardActivity after a successful record.
     */
    private int type;
    /**
     * Guardian to send with the record. Null means no guardian fields are checked on confirm or
     * sent to the server.
     */
    private PatientVo mGuardianPatientVo;
    private GetConfigTask mGetConfigTask;
    /**
     * Action of the local broadcast sent after each successful record creation, whatever the type.
     */
    public static final String CREATE_RECORD_SUCCESSS = "create_record_successs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record_online);
        // Registering the same subscriber twice makes EventBus throw, so the check keeps a
        // repeated call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // findView must run first, because showDefaultData and setClick write to and attach
        // listeners on the views it looks up.
        findView();
        showDefaultData();
        setClick();
        // The config request only fills tv_content, so the form is usable before it returns.
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private void showDefaultData() {
        orgId = getIntent().getStringExtra("orgId");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("PatientVo");
        type = getIntent().getIntExtra("type", -1);
        String sexStr = "";
        // With no "PatientVo" extra every view keeps its layout default and no guardian is preset.
        if (mPatientVo != null) {
            mTvName.setText(mPatientVo.getPersonName());
            StringBuilder builder = new StringBuilder();
            // getCertificate() is checked for null before both the certificate type and the card
            // number are read.
            if (mPatientVo.getCertificate() != null)
                builder.append(mPatientVo.getCertificate().certificateTypeText);
            builder.append("-");
            if (mPatientVo.getCertificate() != null)
                builder.append(CommonUtil.getCardStrToHide(mPatientVo.getCertificate().certificateNo));
            mTvCardNo.setText(builder.toString());
            // Keeps only the date part, e.g. "1990-05-01 08:00:00" is shown as "1990-05-01".
            String ageStr2 = DateUtil.formatDateStr(mPatientVo.getDob(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mTvBirthday.setText(ageStr2);
            // Sex code "1" shows 男 and "2" shows 女; any other value, including null, also shows 男.
            if ("1".equals(mPatientVo.getSex())) {
                sexStr = "男";
            } else if ("2".equals(mPatientVo.getSex())) {
                sexStr = "女";
            } else {
                sexStr = "男";
            }
            mTvSex.setText(sexStr);
            mTvMobile.setText(CommonUtil.getPhoneStr(mPatientVo.getPhoneNo()));

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = null;
            // If the birth date cannot be parsed, d1 stays null and age keeps the default 20. The
            // patient is then treated as an adult and the guardian section starts hidden.
            try {
                d1 = format.parse(mPatientVo.getDob());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int age = 20;
            if (d1 != null) {
                age = getAgeByBirth(d1);
            }
            // A patient aged 6 gets a guardian preset and shown with no way to remove it. A
            // patient aged 7 instead sees only the add-guardian control.
            if (age <= 6) {
                mLlGuardianContainer.setVisibility(View.VISIBLE);
                mAddGuardianContainer.setVisibility(View.GONE);
                mReduceGuardianContainer.setVisibility(View.GONE);
                // The preset guardian copies five fields of the logged-in user; these are the only
                // guardian fields read later.
                mGuardianPatientVo = new PatientVo();
                UserInfoVo userInfo = AppApplication.userInfoVo;
                mGuardianPatientVo.setPersonName(userInfo.personName);
                mGuardianPatientVo.setPhoneNo(userInfo.phoneNo);
                mGuardianPatientVo.setCertificate(userInfo.certificate);
                mGuardianPatientVo.setMpiId(userInfo.mpiId);
                mGuardianPatientVo.setDob(userInfo.dob);
                mTvGuardianName.setText(mGuardianPatientVo.getPersonName());
                mTvGuardianPhone.setText(CommonUtil.getPhoneStr(mGuardianPatientVo.getPhoneNo()));
                mTvGuardianCardType.setText(mGuardianPatientVo.getCertificate().certificateTypeText);
                String cardNo = CommonUtil.getCardStrToHide(mGuardianPatientVo.getCertificate().certificateNo);
                mTvGuardianCardNo.setText(cardNo);
            } else {
                mLlGuardianContainer.setVisibility(View.GONE);
                mAddGuardianContainer.setVisibility(View.VISIBLE);
                mReduceGuardianContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setClick() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFillInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyVo familyVo = new FamilyVo();
                // Only the mpiId is set on the FamilyVo handed to NewMyInfoActivity as "vo".
                familyVo.mpiId = mPatientVo.getMpiId();
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no guardian set, confirm goes straight to the record request.
                if (mGuardianPatientVo != null) {
                    // Comparing mpiId stops the patient being chosen as their own guardian; the
                    // request is not sent.
                    if (mPatientVo.getMpiId().equals(mGuardianPatientVo.getMpiId())) {
                        ToastUtil.showShort("监护人不能是本人");
                        return;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d1 = null;
                    try {
                        d1 = format.parse(mGuardianPatientVo.getDob());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // As for the patient, an unparseable guardian birth date falls back to 20 and
                    // passes the age check.
                    int age = 20;
                    if (d1 != null) {
                        age = getAgeByBirth(d1);
                    }
                    // Guardians aged 0 to 17 are refused and 18 passes. The dialog's first button
                    // reopens the chooser with the same extras as the guardian-name row; the
                    // second button has no listener.
                    if (age < 18) {
                        showDialog("提示", "监护人须>18周岁，请重新选择", "重选监护人", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                                        PMSelectHospitalVo mSelectHospitalVo = new PMSelectHospitalVo();
                                        mSelectHospitalVo.orgId = orgId;
                                        intent.putExtra("pmSelectHospitalVo", mSelectHospitalVo);
                                        intent.putExtra("serviceCode", "0101");
                                        intent.putExtra("support", true);
                                        startActivity(intent);
                                    }
                                }
                                , null);
                        return;
                    }
                }
                // A new task is built on each confirm because an AsyncTask instance can be
                // executed only once.
                new GetCardListTask().execute();

            }
        });
        // Only changes visibility: no guardian is set here, so mGuardianPatientVo stays null until
        // a PatientEvent arrives.
        mAddGuardianContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddGuardianContainer.setVisibility(View.GONE);
                mLlGuardianContainer.setVisibility(View.VISIBLE);
                mReduceGuardianContainer.setVisibility(View.VISIBLE);
            }
        });
        mReduceGuardianContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the guardian section clears mGuardianPatientVo and its shown fields, so a
                // guardian chosen earlier is neither checked nor sent on confirm.
                mGuardianPatientVo = null;
                mTvGuardianName.setText("");
                mTvGuardianPhone.setText("");
                mTvGuardianCardType.setText("");
                mTvGuardianCardNo.setText("");
                mAddGuardianContainer.setVisibility(View.VISIBLE);
                mLlGuardianContainer.setVisibility(View.GONE);
                mReduceGuardianContainer.setVisibility(View.GONE);

            }
        });
        // The chosen person comes back through onChangePatient rather than an activity result.
        mRlGuardianNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                PMSelectHospitalVo mSelectHospitalVo = new PMSelectHospitalVo();
                mSelectHospitalVo.orgId = orgId;
                intent.putExtra("pmSelectHospitalVo", mSelectHospitalVo);
                intent.putExtra("serviceCode", "0101");
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCardNo = (TextView) findViewById(R.id.tv_card_no);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mAddGuardianContainer = (LinearLayout) findViewById(R.id.add_guardian_container);
        mLlGuardianContainer = (LinearLayout) findViewById(R.id.ll_guardian_container);
        mTvGuardianName = (TextView) findViewById(R.id.tv_guardian_name);
        mTvGuardianCardType = (TextView) findViewById(R.id.tv_guardian_card_type);
        mTvGuardianCardNo = (TextView) findViewById(R.id.tv_guardian_card_no);
        mTvGuardianPhone = (TextView) findViewById(R.id.tv_guardian_phone);
        mReduceGuardianContainer = (LinearLayout) findViewById(R.id.reduce_guardian_container);
        mRlGuardianNameContainer = (RelativeLayout) findViewById(R.id.rl_guardian_name_container);
        mFillInfo = (TextView) findViewById(R.id.fill_info);
    }

    /**
     * 根据出生日期获取年龄
     *
     * @param birthDay 出生日期
     * @return 返回年龄
     */
    private static int getAgeByBirth(Date birthDay) {
        int age = 0;
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            Calendar birth = Calendar.getInstance();
            birth.setTime(birthDay);
            if (!birth.after(now)) {//出生日期晚于当前时间时返回0
                int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                age = now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? years - 1 : years;
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Runs on the main thread for each PatientEvent posted while registered. It replaces the
     * guardian and refreshes its four shown fields, but leaves the section's visibility unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        mGuardianPatientVo = event.getPatientVo();
        event.getCardsInfoVo();
        mTvGuardianName.setText(mGuardianPatientVo.getPersonName());
        mTvGuardianPhone.setText(CommonUtil.getPhoneStr(mGuardianPatientVo.getPhoneNo()));
        mTvGuardianCardType.setText(mGuardianPatientVo.getCertificate().certificateTypeText);
        String cardNo = CommonUtil.getCardStrToHide(mGuardianPatientVo.getCertificate().certificateNo);
        mTvGuardianCardNo.setText(cardNo);
    }

    /**
     * Sends the record request with the patient and optional guardian, then reports the outcome
     * and notifies other screens.
     */
    private class GetCardListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhoneCardItemVo>>> {

        @Override
        protected ResultModel doInBackground(Void... params) {
            // The service takes its arguments as a list; here it holds a single map of named
            // fields.
            List<Object> param = new ArrayList<Object>();
            Map<String, Object> item = new HashMap<String, Object>();
            //医院编码
            item.put("orgId", orgId);
            // Patient keys are added only when a patient was passed in, so without one the request
            // carries just orgId and operationType.
            if (mPatientVo != null) {
                //要新建档案的人的证件类型
                item.put("identityType", mPatientVo.getCertificate().certificateType);
                //要新建档案的人的证件号码
                item.put("identityNo", mPatientVo.getCertificate().certificateNo);
                //要新建档案的人的姓名
                item.put("name", mPatientVo.getPersonName());
                //要新建档案人的性别值
                item.put("sex", mPatientVo.getSex());
                //要建档的人的出生日期
                item.put("birthday", mPatientVo.getDob());
                //要新建档案人的电话号码
                item.put("phone", mPatientVo.getPhoneNo());
                //要新建档案的人的患者ID
                item.put("mpiId", mPatientVo.getMpiId());
                //要建档的人的家庭地址
                item.put("address", "");
            }
            // Guardian keys are present only while a guardian is set, so none are sent after the
            // reduce control clears it.
            if (mGuardianPatientVo != null) {
                //要新建档案的人的监护人姓名
                item.put("guarderName", mGuardianPatientVo.getPersonName());
                //要建档人的监护人证件类型
                item.put("guarderCardType", mGuardianPatientVo.getCertificate().certificateType);
                //要建档人的监护人证件号码
                item.put("guarderCardNo", mGuardianPatientVo.getCertificate().certificateNo);
                //要建档人的监护人电话号码
                item.put("guarderPhone", mGuardianPatientVo.getPhoneNo());
            }
            //建档排号类型
            item.put("operationType", "2");
            param.add(item);
            // parserArray turns the response's list into PhoneCardItemVo items inside the
            // ResultModel.
            return HttpApi.parserArray(PhoneCardItemVo.class, "*.jsonRequest", "hcn.cardManageService", "getCardManageList", param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is closed in onPostExecute before the result is inspected, so it
            // closes on failure too.
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhoneCardItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 1 with a non-empty list counts as success. Status 1 with an empty list shows
            // the failure toast, and any other status shows the server's message.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    Toast.makeText(baseContext, "建档成功", Toast.LENGTH_SHORT).show();
                    // The CREATE_RECORD_SUCCESSS broadcast and the NullEvent go out for every
                    // success, independent of type.
                    Intent intent = new Intent(CREATE_RECORD_SUCCESSS);
                    EventBus.getDefault().post(new NullEvent());
                    LocalBroadcastManager.getInstance(CreateRecordOnlineActivity.this).sendBroadcast(intent);
                    // Types 0 and 1 take the same steps: they send the card-add broadcast and
                    // close PubAddCardActivity. The default -1 skips both.
                    if (type == 0) {
                        intent = new Intent("com.dallavan.mhealthp.my.card.add");
                        LocalBroadcastManager.getInstance(CreateRecordOnlineActivity.this).sendBroadcast(intent);
                        ActivityManager.getInstance().finish(PubAddCardActivity.class);
                    } else if (type == 1) {
                        intent = new Intent("com.dallavan.mhealthp.my.card.add");
                        LocalBroadcastManager.getInstance(CreateRecordOnlineActivity.this).sendBroadcast(intent);
                        ActivityManager.getInstance().finish(PubAddCardActivity.class);
                    }
                    // This screen closes on every success, whatever the type.
                    finish();
                } else {
                    Toast.makeText(baseContext, "建档失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads display text for tv_content from the base-level config service for this hospital.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> mParams = new ArrayList<Object>();
            Map<String, Object> mValues = new HashMap<String, Object>();
            // A missing orgId is sent as an empty string, so the key is always present.
            if (orgId != null)
                mValues.put("orgId", orgId);
            else
                mValues.put("orgId", "");
            mValues.put("tenantId", "hcn.baoshihua");
            mValues.put("configurationId", "0119-03");
            mParams.add(mValues);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", mParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // A null result, a status other than 1 or missing data leaves tv_content unchanged.
            // Empty content clears it.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ConfigContentVo mConfigContentVo = result.data;
                        if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                            // Html.fromHtml renders markup in the configured text instead of
                            // showing the tags.
                            tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                        } else {
                            tv_content.setText("");
                        }
                    }
                }
            }
        }
    }
}
