/*
 * Shows a family member's health-card details, taken from the "family" Intent extra, and lets the
 * user adjust nation, sex, birth date, phone and both addresses before submitting. onCreate reads
 * the extras, binds the views, wires the listeners, fills the fields, then registers a receiver.
 * Picker screens report their choices back through two broadcast actions, and the receiver writes
 * them into nationalityResult and the family record. The next button branches on authType: 0
 * validates the form and runs SaveApplyHealthCardTask, any other value checks only the addresses
 * and runs ModifyTask. Each task posts a one-map list to hcn.ehcService through HttpApi.parserData
 * and handles the reply on the UI thread.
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

public class ChangeCardInfoFirstActivity extends XBaseActivity {
    private ImageView iv_1;
    private RelativeLayout rl_1;
    private TextView tv_idcard;
    private ImageView iv_2;
    private RelativeLayout rl_2;
    private TextView tv_nation;
    private ImageView iv_3;
    private RelativeLayout rl_3;
    private TextView tv_sex;
    private ImageView iv_4;
    private RelativeLayout rl_4;
    private TextView tv_birth_date;
    private ImageView iv_5;
    private RelativeLayout rl_5;
    private EditText tv_address;
    private ImageView iv_6;
    private RelativeLayout rl_6;
    private EditText tv_work_address;
    private ImageView iv_7;
    private RelativeLayout rl_7;
    private TextView tv_phone;
    private ImageView iv_8;
    private RelativeLayout rl_8;
    private TextView tv_next;
    private EditText tv_name;
    /**
     * authType comes from the "authType" extra and defaults to 0; 0 selects the apply path in the
     * next-button handler, any other value the modify path, and 1 also disables the name field and
     * the nation, sex and birth-date rows.
     */
    private int authType;
    /**
     * family is the record being confirmed; setView, the receiver, the pickers and both tasks read
     * or write it, but only setView checks it for null.
     */
    private FamilyVo family;
    LayoutInflater mInflater;
    InputMethodManager imm;
    private boolean type;

    /**
     * Left empty; view binding happens in initView, which onCreate calls directly.
     */
    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_change_info_first);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Order matters: initData must run first because initView reads authType and type, and
        // setView must follow initView because it writes into the bound views.
        initData();
        initView();
        setOnClick();

        setView();

        //注册广播
        IntentFilter filter = new IntentFilter();
        // These strings must match the actions the picker screens broadcast; the nationality one
        // is also passed to DicActivity as its "action" extra.
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older levels use the two-argument call because the flag constant
        // is not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Does nothing without a family record; otherwise copies each field into its view, masking the
     * certificate number through CommonUtil.
     */
    private void setView() {
        if (family == null) {
            return;
        }
        tv_name.setText(family.personName);
        tv_idcard.setText(DictionariesUtil.getIdtype(family.certificate.certificateType) + "-" + CommonUtil.getCardStrToHide(family.certificate.certificateNo));
        if (StringUtil.isEmpty(family.nation)) {
            // An empty nation falls back to code "01"; this value becomes the preselection passed
            // to DicActivity and the code the apply task sends.
            nationalityResult = new ChoiceItem("01", "汉族");
        } else {
            nationalityResult = new ChoiceItem(family.nation, family.nationText);
        }
        tv_nation.setText(nationalityResult.itemName);
        // Converts a stored yyyyMMdd birth date to display form with a trailing space, e.g.
        // "19900105" becomes "1990-01-05 "; both tasks trim the text before converting it back.
        tv_birth_date.setText(!StringUtil.isEmpty(family.dob) ? DateUtil.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd ") : "");
        tv_sex.setText(family.getSexValue());
        tv_phone.setText(CommonUtil.getPhoneStr(family.phoneNo));
        // Addresses are only set when present, so empty ones keep the layout's own hint.
        if (!StringUtil.isEmpty(family.address)) {
            tv_address.setText(family.address);
        }
        if (!StringUtil.isEmpty(family.workaddress)) {
            tv_work_address.setText(family.workaddress);
        }
    }

    /**
     * Receives picker results; for the setting action the "index" extra selects the field: 3 is
     * sex, 5 is phone, and any other index, including the default 0, is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    case 3:
                        // An empty sex value resets the label to the "please select" placeholder,
                        // which validate rejects; otherwise "1" shows male and any other integer
                        // shows female.
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        // The raw code is kept in family.sex because ModifyTask sends it and the
                        // sex row preselects from it.
                        family.sex = value;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(value);
                        }
                        family.phoneNo = value;
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {
                // Only nationalityResult changes here; family.nation keeps its loaded value, and
                // ModifyTask reads family.nation while the apply task reads nationalityResult.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nation.setText(nationalityResult.itemName);
                }
            }
        }
    };
    /**
     * Current nation choice, first set in setView and later replaced by the nationality broadcast.
     */
    private ChoiceItem nationalityResult;

    private void setOnClick() {
        // Name and certificate taps only show a toast saying they cannot be changed.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ChangeCardInfoFirstActivity.this, "姓名不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        tv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ChangeCardInfoFirstActivity.this, "证件号不能修改", Toast.LENGTH_SHORT).show();
            }
        });

        rl_3.setOnClickListener(new View.OnClickListener() {//民族
            @Override
            public void onClick(View v) {
                // DicActivity gets the nation list, the current choice and the action string it
                // answers with, which the receiver above listens for.
                Intent intentManager = new Intent(baseContext, DicActivity.class);
                intentManager.putExtra("title", "名族");
                intentManager.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intentManager.putExtra("result", nationalityResult);
                intentManager.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intentManager);
            }
        });
        rl_5.setOnClickListener(new View.OnClickListener() {//出生日期
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {//性别
            @Override
            public void onClick(View v) {
                // The sex screen is preselected with the current code parsed as an int, or 1 when
                // none is set.
                Intent intent = new Intent(baseContext, MyInfoSexActivity.class);
                if (!StringUtil.isEmpty(family.sex)) {
                    intent.putExtra("sex", Integer.parseInt(family.sex));
                } else {
                    intent.putExtra("sex", 1);
                }
                startActivity(intent);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task instance is created on every tap because an AsyncTask can be executed
                // only once.
                if (authType == 0) {
                    if (!validate()) {
                        return;
                    }
                    //申领
                    mSaveApplyHealthCardTask = new SaveApplyHealthCardTask();
                    mSaveApplyHealthCardTask.execute();
                } else {
                    //修改
                    if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
                        showToast("请填写居住地址");
                        return;
                    }

                    if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
                        showToast("请填写工作单位地址");
                    } else {
                        mModifyTask = new ModifyTask();
                        mModifyTask.execute();
                    }
                }
            }
        });
    }

    /**
     * Checks name, sex, residential address and work address in that order; the first failure
     * shows a toast and returns false, and birth date and phone are not checked.
     */
    private boolean validate() {

        if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
            showToast("请填写姓名");
            return false;
        }

        // The sex label counts as missing when it is empty or still shows the "please select"
        // placeholder.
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
        // Extras: "family" as a serializable FamilyVo, "authType" defaulting to 0, "type"
        // defaulting to false.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        authType = getIntent().getIntExtra("authType", 0);
        type = getIntent().getBooleanExtra("type", false);
    }


    private void initView() {
        tv_name = (EditText) findViewById(R.id.tv_name);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        tv_birth_date = (TextView) findViewById(R.id.tv_birth_date);
        iv_5 = (ImageView) findViewById(R.id.iv_5);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        tv_address = (EditText) findViewById(R.id.tv_address);
        iv_6 = (ImageView) findViewById(R.id.iv_6);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        tv_work_address = (EditText) findViewById(R.id.tv_work_address);
        iv_7 = (ImageView) findViewById(R.id.iv_7);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_8 = (ImageView) findViewById(R.id.iv_8);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        tv_next = (TextView) findViewById(R.id.tv_next);

        // Puts initial focus on the residential address field.
        tv_address.requestFocus();
        findActionBar();

        if (type) {
            actionBar.setTitle("确认信息");
        } else {
            actionBar.setTitle(authType == 1 ? "修改信息" : "确认申领信息");
        }

        // This second call runs unconditionally, so the title shown depends only on authType.
        actionBar.setTitle(authType == 1 ? "修改信息" : "确认申领信息");
        // The back button just finishes the activity without submitting.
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

        // Disabled rows do not fire their click listeners, so in modify mode nation, sex and birth
        // date cannot be opened for editing.
        if (authType == 1) {
            tv_name.setEnabled(false);
            rl_3.setEnabled(false);
            rl_4.setEnabled(false);
            rl_5.setEnabled(false);
        }
    }

    /**
     * Last confirmed birth date, with the month 0-based as in Calendar; used to open the picker at
     * that date.
     */
    public int m_year;
    public int m_month;
    public int m_day;
    WheelMain wheelMain;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * sTime holds the last confirmed date as yyyy-MM-dd; it starts empty and is not seeded from
     * family.dob, so the first picker opens at today.
     */
    String sTime = "";

    private void showBirthdayPicker() {
        View timepickerview = mInflater.inflate(R.layout.timepicker,
                null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);

        wheelMain.screenheight = screenInfo.getHeight();
        final Calendar c = Calendar.getInstance();
        // The calendar starts at sTime only when it is a valid yyyy-MM-dd date; otherwise it stays
        // at the current date.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                c.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year =c.get(Calendar.YEAR);
        m_month = c.get(Calendar.MONTH);
        m_day = c.get(Calendar.DAY_OF_MONTH);

        // DatePicker months are 0-based, so month values 0 to 8 become padded "01" to "09"; e.g.
        // year 1990, month 0, day 5 gives "1990-01-05".
        DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String monthStr;
                String dayStr;
                if (month <= 8) {
                    monthStr = "0" + (month + 1);
                } else {
                    monthStr = String.valueOf(month + 1);
                }
                if (dayOfMonth <= 9) {
                    dayStr = "0" + (dayOfMonth);
                } else {
                    dayStr = String.valueOf((dayOfMonth));
                }
                String date = year + "-" + monthStr + "-" + dayStr;
                // Only a date accepted by DateUtil.check updates the label, sTime, family.dob and
                // the remembered fields; a rejected date changes nothing.
                if (DateUtil.check(date)) {
                    tv_birth_date.setText(year + "-"
                            + monthStr + "-" + dayStr);
                    sTime =tv_birth_date.getText().toString();
                    // family.dob now holds yyyy-MM-dd, whereas setView reads it as yyyyMMdd.
                    family.dob=sTime;
                    m_year=year;
                    m_month=month;
                    m_day=dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        // Caps selection at the current moment so a future birth date cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the receiver after unregistering keeps a repeated onDestroy from unregistering
        // twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    private ModifyTask mModifyTask;//修改健康卡的任务

    //修改
    private class ModifyTask extends AsyncTask<Void, Void, ResultModel<ModfifModelVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ModfifModelVo> doInBackground(Void... params) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
            // alter_time is the current time formatted as yyyyMMddHHmmss.
            String date = simpleDate.format(Calendar.getInstance().getTime());//get current date
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();

            map.put("ehealth_card_id", family.healthCard);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            if (!StringUtils.isEmpty(family.nation)) {
                map.put("nation", family.nation);
            } else {
                // The server needs a nation, so an empty one falls back to "01".
                map.put("nation", "01");//不可为空 默认汉族
            }
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            map.put("alter_no", family.alterNo);
            map.put("alter_time", date);

            list.add(map);

            // Calls method "modify" of hcn.ehcService; a null result is treated as a failed
            // request in onPostExecute.
            ResultModel<ModfifModelVo> resultModel = (ResultModel<ModfifModelVo>) HttpApi.parserData(ModfifModelVo.class, "*.jsonRequest", "hcn.ehcService", "modify", list);

            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ModfifModelVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        showToast("修改成功");
                        EventBus.getDefault().post(family);
                        finish();
                    } else {
                        resultModel.showToast(baseContext);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    private SaveApplyHealthCardTask mSaveApplyHealthCardTask;//申领健康卡的任务

    //申领
    private class SaveApplyHealthCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = simpleDate.format(Calendar.getInstance().getTime());//get current date

            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("registerNo", "");
            map.put("patientId", family.mpiId);
            map.put("registerTime", date);
            map.put("applyType", "1");
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("name", tv_name.getText().toString().trim());
            //性别 1-男，2-女
            map.put("gender", tv_sex.getText().toString().trim().equals("男") ? "1" : "2");
            //默认汉族（01）
            map.put("nation", nationalityResult.index);
            // 日期型，出生日期 YYYYMMDD
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            list.add(map);
            // Calls method "addEhcInfo" of hcn.ehcService; only the status matters, so the result
            // data type is NullModel.
            ResultModel<NullModel> resultModel = (ResultModel<NullModel>) HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.ehcService", "addEhcInfo", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();

            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    showToast("保存成功");

                    Intent intent = new Intent(baseContext, AuthenticationActivity.class);
                    intent.putExtra("family", family);
                    startActivity(intent);
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }
}
