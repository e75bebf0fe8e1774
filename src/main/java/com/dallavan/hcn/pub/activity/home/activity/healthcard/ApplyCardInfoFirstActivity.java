/*
 * Shows an applicant's details for a health card application, lets the user adjust some of them,
 * and submits the form to the server. onCreate reads a FamilyVo and an authType from the launching
 * Intent, binds the views, wires click handlers, fills the fields from the family object and then
 * registers a broadcast receiver. Choices made on other screens come back as broadcasts under two
 * actions; the receiver writes them into the views and into the shared family and
 * nationalityResult state. The submit button validates the text fields and runs
 * SaveApplyHealthCardTask, which builds its request mostly from the visible fields and on success
 * opens AuthenticationActivity with the family. The receiver is unregistered in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.model.healthcard.ModfifModelVo;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认申领信息
 */
public class ApplyCardInfoFirstActivity extends XBaseActivity {
    /**
     * tv_name, tv_address and tv_work_address are editable; their trimmed text is what validate
     * checks and what the save request sends.
     */
    private TextView tv_sex;
    private EditText tv_name;
    private TextView tv_nation;
    private TextView tv_birth_date;
    private EditText tv_address;
    private EditText tv_work_address;
    private TextView tv_phone;
    private TextView tv_next;

    /**
     * Of these rows, only rl_3 (nation), rl_4 (sex) and rl_5 (birth date) get click listeners, and
     * those three are disabled when authType is 1.
     */
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;
    private RelativeLayout rl_5;
    private RelativeLayout rl_6;
    private RelativeLayout rl_7;
    private RelativeLayout rl_8;

    private TextView tv_idcard;

    /**
     * Current nation choice. setView sets it and nationality broadcasts replace it. Its index is
     * sent as the "nation" code, and the whole item is handed to DicActivity as the preselected
     * entry.
     */
    private ChoiceItem nationalityResult;

    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private ImageView iv_6;
    private ImageView iv_7;
    private ImageView iv_8;

    /**
     * Applicant taken from the "family" extra. Pickers and the receiver write dob, sex and phoneNo
     * back into it, so the object forwarded on success carries those edits.
     */
    private FamilyVo family;

    WheelMain wheelMain;
    LayoutInflater mInflater;
    /**
     * Read from the "authType" extra and 0 when absent. The value 1 locks the name field and the
     * nation, sex and birth date rows in initView.
     */
    private int authType;
    InputMethodManager imm;

    /**
     * Date last shown in the picker. The month is zero-based, as in Calendar and DatePicker.
     */
    public int m_day;
    public int m_month;
    public int m_year;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last birth date picked, in yyyy-MM-dd form. It stays empty until the picker sets it and is
     * parsed with dateFormat to seed the next picker.
     */
    String sTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_apply_info_first);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData must run before initView, which reads authType. setView must run after both,
        // because it needs the bound views and the family.
        initData();
        initView();
        setOnClick();
        setView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        // RECEIVER_NOT_EXPORTED exists only from API 33, hence the branch. With that flag the
        // receiver accepts only broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void findView() {

    }

    private void setView() {
        // Without a family extra every field keeps its layout text.
        if (family == null) {
            return;
        }

        tv_name.setText(family.personName);
        // Shows the certificate type name and the masked certificate number, joined by "-".
        tv_idcard.setText(DictionariesUtil.getIdtype(family.certificate.certificateType) + "-" + CommonUtil.getCardStrToHide(family.certificate.certificateNo));
        // A missing nation falls back to code "01" labelled 汉族. ModifyTask uses the same "01"
        // fallback.
        if (StringUtil.isEmpty(family.nation)) {
            nationalityResult = new ChoiceItem("01", "汉族");
        } else {
            nationalityResult = new ChoiceItem(family.nation, family.nationText);
        }
        tv_nation.setText(nationalityResult.itemName);
        // dob is stored as yyyyMMdd and shown as yyyy-MM-dd plus a trailing space, so 19900102
        // becomes "1990-01-02 ". The save request trims that space before converting the date
        // back.
        tv_birth_date.setText(!StringUtil.isEmpty(family.dob) ? DateUtil.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd ") : "");
        tv_sex.setText(family.getSexValue());
        tv_phone.setText(CommonUtil.getPhoneStr(family.phoneNo));
        // Address fields keep their layout text when the family value is empty.
        if (!StringUtil.isEmpty(family.address)) {
            tv_address.setText(family.address);
        }
        if (!StringUtil.isEmpty(family.workaddress)) {
            tv_work_address.setText(family.workaddress);

        }

    }

    private void setOnClick() {
        // The name and ID fields only answer taps with a toast saying they cannot be changed.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ApplyCardInfoFirstActivity.this, "姓名不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        tv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ApplyCardInfoFirstActivity.this, "证件号不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dictionary screen with the cached nation list and the current
                // selection. The "action" extra is the broadcast action this activity's receiver
                // listens for, and that broadcast is how the chosen item comes back.
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "名族");
                intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intent);
            }
        });
        rl_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoSexActivity.class);
                // Passes the current sex code as an int, or 1 when none is set.
                if (StringUtil.isEmpty(family.sex)) {
                    intent.putExtra("sex", 1);
                } else {
                    intent.putExtra("sex", Integer.parseInt(family.sex));
                }
                startActivity(intent);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A task starts only when validation passes. Each tap creates a new AsyncTask
                // because one instance can execute only once.
                if (validate()) {
                    mSaveApplyHealthCardTask = new SaveApplyHealthCardTask();
                    mSaveApplyHealthCardTask.execute();
                }
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast. Nation, birth
     * date and phone are not checked here.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
            showToast("请填写姓名");
            return false;
        }
        // Also rejects the "请选择" placeholder, which the receiver sets when a sex broadcast carries
        // no value.
        if (TextUtils.isEmpty(tv_sex.getText().toString().trim()) || "请选择".equals(tv_sex.getText().toString().trim())) {
            showToast("请填写性别");
            return false;
        }
        if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            showToast("请填写居住地址");
            return false;
        }
        if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
            showToast("请填写工作单位地址");
            return false;
        }

        return true;
    }

    private void initData() {
        // family is null when the extra is absent, and setView then fills nothing.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        authType = getIntent().getIntExtra("authType", 0);
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        iv_1 = findViewById(R.id.iv_1);
        rl_1 = findViewById(R.id.rl_1);
        tv_idcard = findViewById(R.id.tv_idcard);
        iv_2 = findViewById(R.id.iv_2);
        rl_2 = findViewById(R.id.rl_2);
        tv_nation = findViewById(R.id.tv_nation);
        iv_3 = findViewById(R.id.iv_3);
        rl_3 = findViewById(R.id.rl_3);
        tv_sex = findViewById(R.id.tv_sex);
        iv_4 = findViewById(R.id.iv_4);
        rl_4 = findViewById(R.id.rl_4);
        tv_birth_date = findViewById(R.id.tv_birth_date);
        iv_5 = findViewById(R.id.iv_5);
        rl_5 = findViewById(R.id.rl_5);
        tv_address = findViewById(R.id.tv_address);
        iv_6 = findViewById(R.id.iv_6);
        rl_6 = findViewById(R.id.rl_6);
        tv_work_address = findViewById(R.id.tv_work_address);
        iv_7 = findViewById(R.id.iv_7);
        rl_7 = findViewById(R.id.rl_7);
        tv_phone = findViewById(R.id.tv_phone);
        iv_8 = findViewById(R.id.iv_8);
        rl_8 = findViewById(R.id.rl_8);
        tv_next = findViewById(R.id.tv_next);

        findActionBar();
        // The back action simply finishes this screen.
        actionBar.setTitle("确认申领信息");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        // real-name authenticated: personal data is locked
        if (authType == 1) {
            tv_name.setEnabled(false);
            rl_3.setEnabled(false);
            rl_4.setEnabled(false);
            rl_5.setEnabled(false);
        }
    }

    private void showBirthdayPicker() {
        View timepicker = mInflater.inflate(R.layout.timepicker, null);

        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepicker, false);
        wheelMain.screenheight = screenInfo.getHeight();
        // The calendar starts at today. If sTime holds a valid yyyy-MM-dd date from an earlier
        // pick, that date is used instead, so reopening the picker shows the last choice. A parse
        // failure leaves it at today.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {

            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePicketDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String smonth;
                // DatePicker months run 0 to 11, so months 0 through 8 become "01" to "09" and
                // month 10 becomes "11".
                if (month <= 8) {
                    smonth = "0" + (month + 1);
                } else {
                    smonth = String.valueOf(month + 1);
                }
                String sday;
                // Days 1 to 9 are zero-padded.
                if (day <= 9) {
                    sday = "0" + day;
                } else {
                    sday = String.valueOf(day);
                }

                // For example, 1990 with month 0 and day 5 gives "1990-01-05".
                String date = year + "-" + smonth + "-" + sday;

                // Only a date that DateUtil.check accepts is applied. Otherwise the view and
                // stored state stay as they were.
                if (DateUtil.check(date)) {
                    tv_birth_date.setText(date);
                    sTime = tv_birth_date.getText().toString();
                    // family.dob receives the yyyy-MM-dd string itself, not the yyyyMMdd form read
                    // in setView.
                    family.dob = sTime;
                    m_year = year;
                    m_month = month;
                    m_day = day;
                }
            }
        }, m_year, m_month, m_day);
        // The upper bound is the current moment, so future birth dates cannot be picked.
        datePicketDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePicketDialog.show();

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "index" extra picks the field: 3 is sex and 5 is phone. Any other index,
            // including the default 0, changes nothing.
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String newValue = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    case 3:
                        if (StringUtil.isEmpty(newValue)) {
                            newValue = "";
                            tv_sex.setText("请选择");
                        } else {
                            // A value of 1 shows 男, and any other number shows 女.
                            tv_sex.setText(Integer.valueOf(newValue) == 1 ? "男" : "女");
                        }
                        // An empty value is stored as "". The save request derives gender from the
                        // tv_sex label, not from this field.
                        family.sex = newValue;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(newValue)) {
                            newValue = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(newValue);
                        }
                        // family.phoneNo, not the tv_phone label, is what both requests send as
                        // "cellphone".
                        family.phoneNo = newValue;
                        break;
                }

            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {

                // The label changes only when an item actually arrives.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nation.setText(nationalityResult.itemName);
                }
            }
        }
    };


    private ModifyTask mModifyTask;

    /**
     * Sends a "modify" request built from the family fields plus the birth date and addresses on
     * screen. On success with data it posts the family on EventBus and closes the screen.
     */
    private class ModifyTask extends AsyncTask<Void, Void, ResultModel<ModfifModelVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<ModfifModelVo> doInBackground(Void... params) {
            // alterTime is the current local time as 14 digits in yyyyMMddHHmmss form.
            SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String cadTime = time.format(calendar.getTime());

            List<Object> params_ = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // Name, gender and cellphone come from the family object, while birthday, address and
            // unit come from the views.
            map.put("ehealthCardId", family.healthCard);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            if (!StringUtils.isEmpty(family.nation)) {
                map.put("nation", family.nation);
            } else {
                map.put("nation", "01");
            }
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            map.put("alterNo", "445566");
            map.put("alterTime", cadTime);

            params_.add(map);
            // Calls the hcn.ehcService "modify" method with a parameter list that holds this one
            // map.
            return HttpApi.parserData(ModfifModelVo.class, "*.jsonRequest", "hcn.ehcService", "modify", params_);
        }

        @Override
        protected void onPostExecute(ResultModel<ModfifModelVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result means the request produced nothing and gets a generic toast. A statue
            // of 1 with data counts as success. Every other case shows the result's own message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        showToast("修改成功");
                        EventBus.getDefault().post(family);

                        finish();
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }


    private SaveApplyHealthCardTask mSaveApplyHealthCardTask;

    /**
     * Submits the application through the "addEhcInfo" method. Afterwards it shows the outcome
     * and, on success, moves to authentication.
     */
    private class SaveApplyHealthCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {


            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            // registerTime is the submit moment in yyyyMMddHHmmss form.
            String cardTime = format.format(calendar.getTime());

            List<Object> params_ = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // registerNo is sent empty and applyType is always "1".
            map.put("registerNo", "");
            // The patient and certificate identifiers come from the family object, not from the
            // views.
            map.put("patientId", family.mpiId);
            map.put("registerTime", cardTime);
            map.put("applyType", "1");
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("name", tv_name.getText().toString().trim());
            // Gender comes from the displayed label: 男 maps to "1" and any other label to "2".
            // validate has already excluded empty text and the placeholder.
            map.put("gender", tv_sex.getText().toString().trim().equals("男") ? "1" : "2");
            // Sends the code of the current nation selection, not its label.
            map.put("nation", nationalityResult.index);
            // Converts the displayed yyyy-MM-dd date to yyyyMMdd. trim removes the trailing space
            // that setView adds.
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());

            params_.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.ehcService", "addEhcInfo", params_);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {

                // On success this screen stays open beneath AuthenticationActivity, which receives
                // the family including any edits made here.
                if (result.statue == 1) {
                    showToast("保存成功");
                    Intent intent = new Intent(baseContext, AuthenticationActivity.class);
                    intent.putExtra("family", family);
                    startActivity(intent);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset ensure unregisterReceiver runs only once, since unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}
