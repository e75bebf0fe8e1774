/*
 * Shows and edits the signed-in user's profile: identity document, name, sex, birthday, phone,
 * address, and health fields such as height, weight, blood type, marriage, work and habits.
 * onCreate binds the views, registers a receiver for the picker screens' result broadcasts and
 * starts GetInfoTask, whose result setView writes into both the labels and the working copy
 * userDetailVo. Each row opens a picker activity or dialog, and each picker reports back through
 * broadcastReceiver, which updates the label and usually userDetailVo too. Saving runs
 * validateData and then SaveInfoTask, which builds the request partly from userDetailVo and partly
 * by reading labels back into codes with getValueStirng2Int. onDestroy cancels the tasks and
 * unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.my.info;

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

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.ApplyCardInfoFirstActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplatIngActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateFailActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateSuccessActivity;
import com.dallavan.hcn.pub.api.BaseAsync;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.FilterEmojiorNumber;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.WheelDialog;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 个人详情
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only by showBirthdayPicker to inflate the timepicker layout.
     */
    LayoutInflater mInflater;//布局填充器
    /**
     * Last chosen nationality and document type, where index is the code such as "01" and itemName
     * the label. They are passed to DicActivity as the current choice and read by the ID-number
     * branch of the receiver, which does nothing until both are non-null.
     */
    ChoiceItem nationalityResult, cardTypeResult;
    EditText et_personname;
    /**
     * Result code set just before closing after a normal (not first-edit) save, so the caller can
     * tell the profile changed.
     */
    public static final int RESULT_INFO_OK = 100;

    RelativeLayout rl_nationalitychoose;
    TextView tv_nationality;
    RelativeLayout rl_idcard_type;
    TextView tv_idcard_type;
    RelativeLayout rl_idcard_no;
    TextView tv_idcard_no;
    RelativeLayout rl_authentication;
    TextView tv_auth_status;
    RelativeLayout rl_personname;
    TextView tv_personname;
    RelativeLayout rl_sexchoose;
    TextView tv_sex;
    RelativeLayout rl_birthday_choose;
    TextView tv_birthday;
    RelativeLayout rl_phone_no;
    TextView tv_phone;
    RelativeLayout rl_address;
    TextView tv_address;
    RelativeLayout layout7;
    TextView text7;
    /**
     * Working copy that edits are written into and that SaveInfoTask submits. It is created in
     * onCreate when a phone is already known or the network is down. setView replaces it with the
     * server profile, and failed loads replace it with a blank UserInfoVo.
     */
    UserInfoVo userDetailVo;

    /**
     * Holds the four actions broadcastReceiver listens for; built in onCreate.
     */
    private IntentFilter filter;
    /**
     * Null until VerifyInfoQueryTask succeeds. While null, the auth row opens the card application
     * screen instead of a result screen.
     */
    private AuthenticationQueryVo authenticationQueryVo;//认证信息

    /**
     * Starts as an empty object in onCreate and is replaced by the server profile in GetInfoTask.
     * The auth row copies identity fields from it, so before loading finishes those fields are
     * blank.
     */
    private UserInfoVo otherUserInfo;//用户的详细信息(接口返回)
    /**
     * Habit values keyed by exerciseHabits, drinkingHabits, smokingHabits and dietHabits. These
     * are the same keys SaveInfoTask merges straight into the request map.
     */
    private HashMap<String, String> habitMap;
    private InputMethodManager imm;

    private RelativeLayout rl_height;
    private TextView tv_height;
    private ImageView iv_height;
    private RelativeLayout rl_weight;
    private TextView tv_weight;
    private ImageView iv_weight;
    private RelativeLayout rl_bloodtype;
    private TextView tv_bloodtype;
    private ImageView iv_bloodtype;
    private RelativeLayout rl_marriage;
    private TextView tv_marriage;
    private ImageView iv_marriage;
    private RelativeLayout rl_work;
    private TextView tv_work;
    private ImageView iv_work;
    private RelativeLayout rl_habit;
    private TextView tv_habit;
    private ImageView iv_habit;
    /**
     * Wheel choices as strings, filled in onCreate; the index of a value is its offset from the
     * first entry.
     */
    private List<String> stringListHeight;
    private List<String> stringListWeight;
    /**
     * Kept in a field so onDestroy can dismiss a wheel that is still showing.
     */
    private WheelDialog wheelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        habitMap = new HashMap<>();
        stringListHeight = new ArrayList<>();
        stringListWeight = new ArrayList<>();
        // Height choices run from 100 to 230 inclusive (131 entries) and weight from 20 to 150
        // (131 entries). The wheels open on 170 and 70 when no value is set.
        for (int i = 100; i < 231; i++) {
            stringListHeight.add(String.valueOf(i));

        }
        for (int i = 20; i < 151; i++) {
            stringListWeight.add(String.valueOf(i));

        }
        // findView must run before setClick and before anything below touches a view, because both
        // dereference the fields it assigns.
        findView();
        setClick();

        // When the phone used for verification is already known, it is shown and its row's arrow
        // hidden. The phone row has no click listener, so it stays read-only. Any existing
        // certificate is replaced by an empty one.
        if (!StringUtil.isEmpty(AppApplication.phone)) {
            if (userDetailVo == null)
                userDetailVo = new UserInfoVo();
            //认证使用的手机号码
            userDetailVo.phoneNo = AppApplication.phone;
            // An empty CertificateVo lets the nationality and type branches of the receiver write
            // certificate fields at once; setView swaps in the server's certificate if loading
            // succeeds.
            userDetailVo.certificate = new CertificateVo();
            tv_phone.setText(AppApplication.phone);

            //隐藏右箭头
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }

        // The first action carries field results from the setting screens, the next two carry
        // DicActivity choices, and the last asks for a fresh authentication state.
        filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        filter.addAction("com.dallavan.mhealthp.my.auth");
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
        // can't deliver these actions to it; older releases take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        rl_authentication.setOnClickListener(this);
        // Offline, no load is attempted, and a blank UserInfoVo is made only if the phone block
        // didn't already create one, so the screen still has an object to write edits into.
        if (CommonUtil.isNetworkAvailable(this)) {
            getInfotask = new GetInfoTask();
            getInfotask.execute();
        } else if (userDetailVo == null) {
            userDetailVo = new UserInfoVo();
        }

        // This runs before GetInfoTask's onPostExecute, which is posted to the main thread later,
        // so the server profile overwrites this empty object and not the reverse.
        otherUserInfo = new UserInfoVo();
    }


    /**
     * Copies a loaded profile into the views and makes it the working copy. Codes become labels
     * through ModelCache for nationality and document type, and through getValueInt2String for
     * blood type, marriage and work. Missing height and weight get a default only when sex is
     * known: sex "1" gives 170 and 70, and any other sex gives 160 and 50. Also rebuilds habitMap,
     * trims the birthday into sTime and fills the phone and address labels.
     */
    void setView(UserInfoVo vo) {
        userDetailVo = vo;
        if (vo.certificate != null) {
            if (!StringUtil.isEmpty(vo.certificate.source)) {
                String name = ModelCache.getInstance().getNationalityStr(vo.certificate.source);
                nationalityResult = new ChoiceItem(vo.certificate.source, name);
                tv_nationality.setText(name);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateType)) {
                String cardTypeStr = ModelCache.getInstance().getMyCardTypeStr1(vo.certificate.certificateType);
                cardTypeResult = new ChoiceItem(vo.certificate.certificateType, cardTypeStr);
                tv_idcard_type.setText(cardTypeStr);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateNo)) {
                tv_idcard_no.setText(CommonUtil.getCardStr(vo.certificate.certificateNo));
                // A document with source "01" and type "08" stays editable and keeps its arrow.
                // Any other filled-in document locks the nationality, type and number rows, greys
                // them and hides their arrows.
                if ("01".equals(vo.certificate.source) && "08".equals(vo.certificate.certificateType)) {
                    tv_nationality.setTextColor(getResources().getColor(R.color.black_text));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.black_text));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.black_text));

                    //显示右箭头
                    findViewById(R.id.right10).setVisibility(View.VISIBLE);
                } else {
                    //已填写,证件信息无法更改
                    rl_nationalitychoose.setEnabled(false);
                    rl_idcard_type.setEnabled(false);
                    rl_idcard_no.setEnabled(false);

                    tv_nationality.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.gray_text));

                    //隐藏右箭头
                    findViewById(R.id.right2).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right9).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                }
            }
        }
        if (!StringUtil.isEmpty(vo.personName)) {
            et_personname.setText(vo.personName);
            et_personname.setSelection(vo.personName.length());
            // Sent only when the profile has a name; other screens listening for this action learn
            // the profile is filled in.
            sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
        }
        tv_sex.setText(vo.getSexValue());
        if (TextUtils.isEmpty(vo.height)) {
            // The default is keyed on getSexValue being non-empty, but the choice between 170 and
            // 160 uses the raw sex code.
            if (!TextUtils.isEmpty(vo.getSexValue())) {
                String h = "1".equals(vo.sex) ? "170" : "160";
                tv_height.setText(h);
                tv_height.setTextColor(getResources().getColor(R.color.black_text));
            }
        } else {
            tv_height.setText(vo.height);
            tv_height.setTextColor(getResources().getColor(R.color.black_text));
        }
        if (TextUtils.isEmpty(vo.weight)) {
            if (!TextUtils.isEmpty(vo.getSexValue())) {
                String w = "1".equals(vo.sex) ? "70" : "50";
                tv_weight.setText(w);
                tv_weight.setTextColor(getResources().getColor(R.color.black_text));
            }
        } else {
            tv_weight.setText(vo.weight);
            tv_weight.setTextColor(getResources().getColor(R.color.black_text));
        }
        if (!TextUtils.isEmpty(vo.bloodType)) {
            String b;
            b = getValueInt2String(vo.bloodType);
            tv_bloodtype.setText(b);
            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text));
        }
        if (!TextUtils.isEmpty(vo.maritalStatus)) {
            String m;
            m = getValueInt2String(vo.maritalStatus);
            tv_marriage.setText(m);
            tv_marriage.setTextColor(getResources().getColor(R.color.black_text));
        }
        if (!TextUtils.isEmpty(vo.profession)) {
            // Profession codes "21" and "90" are handled here because getValueInt2String turns
            // those codes into the marriage labels 初婚 and 未说明的婚姻状况. getValueStirng2Int turns
            // 企业管理人员 back into "21" and 其他 into "90", so the values saved match what was loaded.
            if ("21".equals(vo.profession)) {
                tv_work.setText("企业管理人员");
            } else if ("90".equals(vo.profession)) {
                tv_work.setText("其他");
            } else {
                String p;
                p = getValueInt2String(vo.profession);
                tv_work.setText(p);
            }
            tv_work.setTextColor(getResources().getColor(R.color.black_text));
        }

        // The habit row shows only 已填选 or the placeholder, never the values; onClick and
        // SaveInfoTask test for 已填选 to decide whether habitMap is used.
        if (TextUtils.isEmpty(vo.exerciseHabits) && TextUtils.isEmpty(vo.drinkingHabits) && TextUtils.isEmpty(vo.smokingHabits) && TextUtils.isEmpty(vo.dietHabits)) {
            tv_habit.setText("请选择");
            tv_habit.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tv_habit.setText("已填选");
            tv_habit.setTextColor(getResources().getColor(R.color.black_text));
        }
        // habitMap is refilled with only the non-empty habits, so an unedited profile sends its
        // loaded habits back unchanged on save.
        habitMap.clear();
        if (!TextUtils.isEmpty(vo.exerciseHabits)) {
            habitMap.put("exerciseHabits", vo.exerciseHabits);
        }
        if (!TextUtils.isEmpty(vo.drinkingHabits)) {
            habitMap.put("drinkingHabits", vo.drinkingHabits);
        }
        if (!TextUtils.isEmpty(vo.smokingHabits)) {
            habitMap.put("smokingHabits", vo.smokingHabits);
        }
        if (!TextUtils.isEmpty(vo.dietHabits)) {
            habitMap.put("dietHabits", vo.dietHabits);
        }
        if (!StringUtil.isEmpty(vo.dob)) {
            String dob = vo.dob;
            // A value longer than 9 characters is cut to its first 10, which drops a time part
            // after yyyy-MM-dd. The result is the form showBirthdayPicker parses from sTime.
            if (dob.length() > 9) {
                vo.dob = dob.substring(0, 10);
            }
            tv_birthday.setText(vo.dob);
            sTime = vo.dob;
        }

        // The stored phone wins. Otherwise the verification phone is written into the profile, so
        // it is saved even though the row can't be edited.
        if (!StringUtil.isEmpty(vo.phoneNo)) {
            tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        } else if (!StringUtil.isEmpty(AppApplication.phone)) {//认证使用的手机号码
            vo.phoneNo = AppApplication.phone;
            tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }

        // The four region labels are joined with no separator.
        tv_address.setText(vo.provinceText + vo.cityText + vo.districtText + vo.streetText);
        tv_address.setTextColor(getResources().getColor(R.color.black_text));
    }

    /**
     * Routes row taps to onClick. Height and weight listen on their text views, not their rows.
     * The name and phone rows get no listener, and the name is typed straight into et_personname.
     */
    void setClick() {
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_no.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_bloodtype.setOnClickListener(this);
        rl_marriage.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_habit.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
    }

    /**
     * Shows the auth row and labels it from verifyState: a null result is 未认证, "0" is in review,
     * "1" is verified and "2" is failed. Any other state leaves the label unchanged. vo is stored
     * so onClick can open the matching screen.
     */
    private void setAuthState(AuthenticationQueryVo vo) {
        authenticationQueryVo = vo;
        rl_authentication.setVisibility(View.VISIBLE);
        if (vo == null) {
            tv_auth_status.setText("未认证");
        } else if (vo.verifyState.equals("0")) {
            tv_auth_status.setText("审核中");
        } else if (vo.verifyState.equals("1")) {
            tv_auth_status.setText("已认证");
        } else if (vo.verifyState.equals("2")) {
            tv_auth_status.setText("认证失败");
        }
    }

    /**
     * Sets up the action bar and binds every view field. The save action validates first. It then
     * saves straight away when the cached user already has an mpiId, and otherwise asks for
     * confirmation, since document details are locked once submitted. Both paths call SaveInfoTask
     * with isFirstEdit false.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("完善信息");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("保存", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                //保存前检查数据的简单合理性
                if (!validateData()) return;

                MobclickAgent.onEvent(baseContext, "perfectSelfInfo");
                // A non-empty mpiId on the cached user means a profile already exists, so the
                // warning that document details will be locked is skipped.
                if (AppApplication.userInfoVo != null && !AppApplication.userInfoVo.mpiId.equals("")) {
                    saveInfoTask = new SaveInfoTask();
                    saveInfoTask.execute(userDetailVo, false);
                } else {
                    showDialog("信息确认", "确认提交后,证件信息将无法更改！\n是否提交？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            saveInfoTask = new SaveInfoTask();
                            saveInfoTask.execute(userDetailVo, false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
        rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);

        rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);

        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);

        et_personname = (EditText) findViewById(R.id.et_personname);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        tv_height = (TextView) findViewById(R.id.tv_height);
        iv_height = (ImageView) findViewById(R.id.iv_height);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        iv_weight = (ImageView) findViewById(R.id.iv_weight);
        rl_bloodtype = (RelativeLayout) findViewById(R.id.rl_bloodtype);
        tv_bloodtype = (TextView) findViewById(R.id.tv_bloodtype);
        iv_bloodtype = (ImageView) findViewById(R.id.iv_bloodtype);
        rl_marriage = (RelativeLayout) findViewById(R.id.rl_marriage);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        iv_marriage = (ImageView) findViewById(R.id.iv_marriage);
        rl_work = (RelativeLayout) findViewById(R.id.rl_work);
        tv_work = (TextView) findViewById(R.id.tv_work);
        iv_work = (ImageView) findViewById(R.id.iv_work);
        rl_habit = (RelativeLayout) findViewById(R.id.rl_habit);
        tv_habit = (TextView) findViewById(R.id.tv_habit);
        iv_habit = (ImageView) findViewById(R.id.iv_habit);
        //过滤姓名输入
        et_personname.addTextChangedListener(new FilterEmojiorNumber(et_personname, this));
    }

    /**
     * 检查数据上的必填项
     */
    private boolean validateData() {

        // Each check compares a label with the placeholder the screen starts with (请选择 or 请填写), so
        // a field counts as filled as soon as its label differs. The first failure shows a toast
        // and stops saving.
        if ("请选择".equals(tv_nationality.getText().toString())) {
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("请选择".equals(tv_idcard_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("请填写".equals(tv_idcard_no.getText().toString())) {
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The name is the only field read from an input box instead of a label.
        if (TextUtils.isEmpty(et_personname.getText().toString())) {
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("请选择".equals(tv_sex.getText().toString())) {
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("请选择".equals(tv_birthday.getText().toString())) {
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The typed name is copied into userDetailVo only after every check passes. Without this
        // step, in-place typing would reach the working copy only through the setting broadcast.
        userDetailVo.personName = et_personname.getText().toString();

        return true;
    }

    /**
     * Cancels the load and save tasks so their callbacks don't run against a destroyed screen, and
     * dismisses a wheel left open. The receiver is unregistered once, because the field is nulled
     * afterwards. Finally the keyboard is hidden.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        if (wheelDialog != null)
            wheelDialog.dismiss();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        imm.hideSoftInputFromWindow(et_personname.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Each row either opens a picker whose answer comes back as a broadcast, or opens a dialog
        // that writes its label directly. Most pickers are handed the current value so they can
        // preselect it.
        switch (v.getId()) {
            case R.id.rl_nationalitychoose://国籍/地区
                Intent nationalityintent = new Intent(baseContext, DicActivity.class);
                nationalityintent.putExtra("title", "国籍/地区");
                // DicActivity gets the list, the current choice and the action name to broadcast
                // back. The choice returns in the receiver's nationality branch.
                nationalityintent.putExtra("data", ModelCache.getInstance().getNationalityList());
                nationalityintent.putExtra("result", nationalityResult);
                nationalityintent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(nationalityintent);
                break;
            case R.id.rl_idcard_type://证件号类型
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The type list opens only for source "01". Other nationalities get their type set
                // automatically in the receiver, so a tap does nothing for them.
                if (userDetailVo.certificate != null && "01".equals(userDetailVo.certificate.source)) {
                    Intent cardtypeintent = new Intent(baseContext, DicActivity.class);
                    cardtypeintent.putExtra("title", "证件类型");
                    cardtypeintent.putExtra("data", ModelCache.getInstance().getMyCardTypeList(userDetailVo.certificate.source));//证件类型列表按国籍获取
                    cardtypeintent.putExtra("result", cardTypeResult);
                    cardtypeintent.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                    startActivity(cardtypeintent);
                }
                break;
            case R.id.rl_idcard_no://证件号
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checks above make sure nationalityResult and cardTypeResult were set,
                // because their labels leave the placeholder only when they are. The index 2 extra
                // matches the receiver's ID-number case.
                Intent idcardintent = new Intent(baseContext, MyInfoSettingActivity.class);
                idcardintent.putExtra("index", 2);
                idcardintent.putExtra("nationality", nationalityResult.index);
                idcardintent.putExtra("cardtype", cardTypeResult.index);
                idcardintent.putExtra("certificateno", userDetailVo.certificate.certificateNo);
                startActivity(idcardintent);
                break;
            case R.id.rl_address://个人地址
                Intent addressintent = new Intent(baseContext, MyInfoAddarssActivity.class);
                // The whole working copy is passed so the address screen can start from the
                // current region fields; its answer comes back on the setting action with index 6.
                addressintent.putExtra("vo", userDetailVo);
                addressintent.putExtra("index", 6);
                startActivity(addressintent);
                break;
            case R.id.rl_authentication://个人认证
                // With no stored auth result, this opens the card application prefilled from the
                // server profile in otherUserInfo. Otherwise it opens the success, failure or
                // in-review screen for verifyState "1", "2" or "0", passing the result along.
                if (authenticationQueryVo == null) {

                    Intent intent = new Intent(baseContext, ApplyCardInfoFirstActivity.class);
                    FamilyVo familyVo = new FamilyVo();
                    familyVo.personName = otherUserInfo.personName;
                    if (otherUserInfo.certificate != null) {
                        familyVo.certificate.certificateNo = otherUserInfo.certificate.certificateNo;
                        familyVo.certificate.certificateType = otherUserInfo.certificate.certificateType;
                    }
                    familyVo.sex = otherUserInfo.sex;
                    familyVo.nation = otherUserInfo.nation;
                    familyVo.nationText = otherUserInfo.nationText;
                    familyVo.dob = otherUserInfo.dob;
                    familyVo.phoneNo = otherUserInfo.phoneNo;

                    intent.putExtra("family", familyVo);
                    intent.putExtra("type", true);
                    startActivity(intent);
                } else if (authenticationQueryVo.verifyState.equals("1")) {
                    Intent intent = new Intent(baseContext, TemplateSuccessActivity.class);
                    intent.putExtra("vo", authenticationQueryVo);
                    startActivity(intent);
                } else if (authenticationQueryVo.verifyState.equals("2")) {
                    Intent intent = new Intent(baseContext, TemplateFailActivity.class);
                    intent.putExtra("vo", authenticationQueryVo);
                    startActivity(intent);
                } else if (authenticationQueryVo.verifyState.equals("0")) {
                    Intent intent = new Intent(baseContext, TemplatIngActivity.class);
                    intent.putExtra("vo", authenticationQueryVo);
                    startActivity(intent);
                }
                break;
            case R.id.rl_sexchoose:
                Intent sexintent = new Intent(baseContext, MyInfoSexActivity.class);
                // The stored sex code is passed as an int, with 1 as the default when unset. The
                // code must be numeric, or parseInt throws NumberFormatException.
                if (!StringUtil.isEmpty(userDetailVo.sex)) {
                    sexintent.putExtra("sex", Integer.parseInt(userDetailVo.sex));
                } else {
                    sexintent.putExtra("sex", 1);
                }
                startActivity(sexintent);
                break;

            case R.id.rl_birthday_choose:
                showBirthdayPicker();
                break;
            case R.id.rl_bloodtype:
                Intent bloodintent = new Intent(baseContext, MyInfoBloodTypeActivity.class);
                // The label is turned back into its code, so B型 gives "2". The placeholder maps to
                // null, so no preselection is sent.
                String bloodType = tv_bloodtype.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(bloodType))) {
                    bloodintent.putExtra("bloodtype", getValueStirng2Int(bloodType));
                }
                startActivity(bloodintent);
                break;
            case R.id.rl_marriage:
                Intent marriageintent = new Intent(baseContext, MyInfoMarriageConditionActivity.class);
                String m = tv_marriage.getText().toString().trim();
                // Same label-to-code step as blood type, using the marriage labels.
                if (!TextUtils.isEmpty(getValueStirng2Int(m))) {
                    marriageintent.putExtra("marrytype", getValueStirng2Int(m));
                }
                startActivity(marriageintent);
                break;
            case R.id.rl_work:
                Intent workintent = new Intent(baseContext, MyInfoWorkActivity.class);
                String w = tv_work.getText().toString().trim();
                // Same label-to-code step for work. 企业管理人员 and 其他 give "21" and "90", the codes
                // setView treats as professions.
                if (!TextUtils.isEmpty(getValueStirng2Int(w))) {
                    workintent.putExtra("worktype", getValueStirng2Int(w));
                }
                startActivity(workintent);
                break;
            case R.id.rl_habit:
                Intent habitintent = new Intent(baseContext, MyInfoHabitActivity.class);
                // Habits are passed only when the label says 已填选. They come from habitMap, and the
                // server copy in otherUserInfo is used only when habitMap is null.
                if ("已填选".equals(tv_habit.getText().toString().trim())) {
                    if (habitMap != null) {//本地有
                        UserInfoVo userInfoVo = new UserInfoVo();
                        userInfoVo.exerciseHabits = habitMap.get("exerciseHabits");
                        userInfoVo.drinkingHabits = habitMap.get("drinkingHabits");
                        userInfoVo.smokingHabits = habitMap.get("smokingHabits");
                        userInfoVo.dietHabits = habitMap.get("dietHabits");
                        habitintent.putExtra("habit", userInfoVo);
                    } else {//使用从服务器获取的
                        habitintent.putExtra("habit", otherUserInfo);
                    }
                }
                startActivity(habitintent);
                break;
            case R.id.tv_height://选择身高
                String height = tv_height.getText().toString();
                // The wheel opens on the current number, or on 170 when the label is empty or the
                // placeholder. The label must otherwise be numeric for parseInt. Confirming writes
                // only the label, because SaveInfoTask reads height back from it.
                if (!TextUtils.isEmpty(height)) {//选择默认选中
                    if ("请选择".equals(height)) {//无默认
                        wheelDialog = new WheelDialog(this, stringListHeight, 170);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListHeight, Integer.parseInt(height));
                    }
                } else {
                    wheelDialog = new WheelDialog(this, stringListHeight, 170);
                }

                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int val) {
                        tv_height.setText(String.valueOf(val));
                    }

                    @Override
                    public void cancel() {

                    }
                });

                wheelDialog.showDialog();

                break;
            case R.id.tv_weight://选择体重
                String weight = tv_weight.getText().toString();
                // Same as height with the weight list and 70 as the fallback. The picked value
                // reaches the request only through the label.
                if (!TextUtils.isEmpty(weight)) {//选择默认选中
                    if ("请选择".equals(weight)) {//无默认
                        wheelDialog = new WheelDialog(this, stringListWeight, 70);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListWeight, Integer.parseInt(weight));
                    }
                } else {
                    wheelDialog = new WheelDialog(this, stringListWeight, 70);
                }
                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int val) {
                        tv_weight.setText(String.valueOf(val));
                    }

                    @Override
                    public void cancel() {

                    }
                });

                wheelDialog.showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a display label into its code for blood type ("1" to "5"), marriage ("10" to "90") and
     * profession ("11" to "90"). Both 其他 and 未说明的婚姻状况 give "90". Any label not listed, including
     * the placeholder, gives null. str must not be null, since a String switch calls hashCode on
     * it.
     */
    private String getValueStirng2Int(String str) {
        String value = null;
        switch (str) {
            case "A型":
                value = "1";
                break;
            case "B型":
                value = "2";
                break;
            case "O型":
                value = "3";
                break;
            case "AB型":
                value = "4";
                break;
            case "未知血型":
                value = "5";
                break;
            case "未婚":
                value = "10";
                break;
            case "已婚":
                value = "20";
                break;
            case "初婚":
                value = "21";
                break;
            case "再婚":
                value = "22";
                break;
            case "复婚":
                value = "23";
                break;
            case "丧偶":
                value = "30";
                break;
            case "离婚":
                value = "40";
                break;
            case "未说明的婚姻状况":
                value = "90";
                break;
            case "国家公务员":
                value = "11";
                break;
            case "专业技术人员":
                value = "13";
                break;
            case "职员":
                value = "17";
                break;
            case "企业管理人员":
                value = "21";
                break;
            case "工人":
                value = "24";
                break;
            case "农民":
                value = "27";
                break;
            case "学生":
                value = "31";
                break;
            case "现役军人":
                value = "37";
                break;
            case "自由职业者":
                value = "51";
                break;
            case "个体经营者":
                value = "54";
                break;
            case "无业人员":
                value = "70";
                break;
            case "退(离)休人员":
                value = "80";
                break;
            case "其他":
                value = "90";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Reverse of getValueStirng2Int, except that each code has a single label: "21" gives 初婚 and
     * "90" gives 未说明的婚姻状况, never the profession labels. Codes not listed give null.
     */
    private String getValueInt2String(String value) {
        String str = null;
        switch (value) {
            case "1":
                str = "A型";
                break;
            case "2":
                str = "B型";
                break;
            case "3":
                str = "O型";
                break;
            case "4":
                str = "AB型";
                break;
            case "5":
                str = "未知血型";
                break;
            case "10":
                str = "未婚";
                break;
            case "20":
                str = "已婚";
                break;
            case "21":
                str = "初婚";
                break;
            case "22":
                str = "再婚";
                break;
            case "23":
                str = "复婚";
                break;
            case "30":
                str = "丧偶";
                break;
            case "40":
                str = "离婚";
                break;
            case "90":
                str = "未说明的婚姻状况";
                break;
            case "11":
                str = "国家公务员";
                break;
            case "13":
                str = "专业技术人员";
                break;
            case "17":
                str = "职员";
                break;
            case "24":
                str = "工人";
                break;
            case "27":
                str = "农民";
                break;
            case "31":
                str = "学生";
                break;
            case "37":
                str = "现役军人";
                break;
            case "51":
                str = "自由职业者";
                break;
            case "54":
                str = "个体经营者";
                break;
            case "70":
                str = "无业人员";
                break;
            case "80":
                str = "退(离)休人员";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Date last shown or picked in the birthday dialog. m_month is zero-based, as in Calendar.
     */
    public int m_year, m_month, m_day;

    /**
     * Opens the platform DatePickerDialog at the date in sTime, or at today when sTime doesn't
     * parse. Today is the latest date that can be picked. A valid pick updates the label, sTime
     * and userDetailVo.dob together.
     */
    private void showBirthdayPicker() {
        View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(MyInfoActivity.this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar cal1 = Calendar.getInstance();
        // sTime is empty until setView, the ID-number branch or a previous pick sets it; in that
        // case cal1 stays at the current date.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                cal1.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = cal1.get(Calendar.YEAR);
        m_month = cal1.get(Calendar.MONTH);
        m_day = cal1.get(Calendar.DAY_OF_MONTH);

        //show系统日期选择器
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                String month, day = null;
                // DatePicker months are zero-based, so monthOfYear 8 becomes "09" and 9 becomes
                // "10". Days up to 9 get a leading zero, so day 5 becomes "05". Together they give
                // the yyyy-MM-dd form that dateFormat parses.
                if (monthOfYear <= 8) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = String.valueOf(monthOfYear + 1);
                }
                if (dayOfMonth <= 9) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                // The composed string is applied only when DateUtil.check accepts it. Otherwise
                // the pick is dropped and the label keeps its old value.
                if (DateUtil.check(year + "-" + month + "-" + day)) {
                    tv_birthday.setText(year + "-" + month + "-" + day);
                    sTime = tv_birthday.getText().toString();
                    userDetailVo.dob = sTime;
                    m_year = year;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        // setMaxDate takes milliseconds since the epoch; using now stops future birthdays from
        // being picked.
        dpd.getDatePicker().setMaxDate(new Date().getTime());
        dpd.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so MobclickAgent can bracket the time this screen is in front.
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Receives picker results on the main thread and writes them into the labels and, for most
     * fields, into userDetailVo, which must already exist. The setting action carries an index
     * naming the field held in value. The other actions carry a ChoiceItem or ask for an auth
     * refresh.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.hcn.pub.info.setting.action".equals(action)) {
                String value = intent.getStringExtra("value");
                // A missing index reads as 0, which falls to the default case and changes nothing.
                switch (intent.getIntExtra("index", 0)) {
                    // An empty name is stored as "". The new name is rebroadcast on its own action
                    // so other screens can show it.
                    case 1://姓名
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            et_personname.setText("");
                        } else {
                            et_personname.setText(value);
                        }
                        userDetailVo.personName = value;
                        Intent intent1 = new Intent("com.dallavan.mhealthp.my.name");
                        intent1.putExtra("name", value);
                        sendBroadcast(intent1);
                        break;
                    case 2://证件号
                        // Ignored until both nationality and type are chosen, because the sex and
                        // birthday derivation below depends on both codes.
                        if (nationalityResult == null || cardTypeResult == null) return;


                        if (userDetailVo.certificate == null)
                            userDetailVo.certificate = new CertificateVo();

                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_idcard_no.setText("请填写");
                        } else {
                            tv_idcard_no.setText(CommonUtil.getCardStr(value));
                            //两者都符合，身份证是根据身份证号获取信息
                            if ("01".equals(nationalityResult.index) && "01".equals(cardTypeResult.index)) {
                                tv_sex.setText(IDCard.getSex(value));//性别
                                if ("男".equals(tv_sex.getText().toString())) {
                                    userDetailVo.sex = "1";
                                } else if ("女".equals(tv_sex.getText().toString())) {
                                    userDetailVo.sex = "2";
                                }
                                sTime = IDCard.getBirthDay(value);
                                tv_birthday.setText(sTime);//生日
                                userDetailVo.dob = sTime;
                            }
                        }
                        // An empty answer stores "" and puts back the 请填写 placeholder, which
                        // validateData rejects.
                        userDetailVo.certificate.certificateNo = value;
                        break;
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            // value must be a numeric code: 1 shows 男 and any other number shows
                            // 女. The code is stored as received.
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        userDetailVo.sex = value;
                        break;
                    case 6:
                        // An empty value only resets the label and keeps whatever address fields
                        // userDetailVo already had.
                        if (StringUtil.isEmpty(value)) {
                            tv_address.setText("请选择");
                            tv_address.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            // Region IDs, the street label and the detail address are taken from
                            // extras; value itself is only the joined label shown.
                            userDetailVo.address = intent.getStringExtra("detailadr");
                            userDetailVo.province = intent.getStringExtra("provinceid");
                            userDetailVo.district = intent.getStringExtra("districtid");
                            userDetailVo.city = intent.getStringExtra("cityid");
                            userDetailVo.street = intent.getStringExtra("streetid");
                            userDetailVo.streetText = intent.getStringExtra("streetText");

                            tv_address.setText(value);
                            tv_address.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;
                    case 7:
                        if (!TextUtils.isEmpty(value)) {
                            // value is comma-separated and only its first part, the label, is
                            // shown. No code is stored, because SaveInfoTask converts the label
                            // back with getValueStirng2Int.
                            String[] values = value.split(",");
                            tv_bloodtype.setText(values[0]);
                            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;
                    case 8:
                        if (!TextUtils.isEmpty(value)) {
                            // Same comma-separated format as blood type, with the marriage label
                            // first.
                            String[] values = value.split(",");
                            tv_marriage.setText(values[0]);
                            tv_marriage.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;
                    case 9:
                        if (!TextUtils.isEmpty(value)) {
                            // Same comma-separated format, with the work label first.
                            String[] values = value.split(",");
                            tv_work.setText(values[0]);
                            tv_work.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;
                    case 10:
                        // Replaces habitMap with the returned map. The label becomes 已填选 when any
                        // of the four habits is non-empty, which is the condition SaveInfoTask
                        // uses to merge the map into the request.
                        habitMap = (HashMap<String, String>) intent.getSerializableExtra("map");
                        if (habitMap != null && (!TextUtils.isEmpty(habitMap.get("dietHabits")) || !TextUtils.isEmpty(habitMap.get("smokingHabits")) || !TextUtils.isEmpty(habitMap.get("drinkingHabits")) || !TextUtils.isEmpty(habitMap.get("exerciseHabits")))) {
                            tv_habit.setText("已填选");
                            tv_habit.setTextColor(getResources().getColor(R.color.black_text));
                        } else {
                            tv_habit.setText("请选择");
                        }
                        break;
                    default:
                        break;
                }

            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(action)) {//国籍
                // A new nationality resets the ID number label and picks a default document type.
                // "01" gives 居民身份证 and "02" gives 港澳通行证, both leaving the type row enabled
                // (onClick still opens the list only for "01"). "03" and "04" give 台胞证 and 护照 with
                // the row disabled and the arrow hidden; any other code keeps the old type but
                // also disables the row.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nationality.setText(nationalityResult.itemName);

                    if (userDetailVo.certificate == null)
                        userDetailVo.certificate = new CertificateVo();
                    userDetailVo.certificate.source = nationalityResult.index;
                    userDetailVo.certificate.sourceText = nationalityResult.itemName;
                    tv_idcard_no.setText("请填写");
                    if ("01".equals(nationalityResult.index)) {//01  中国：默认带出身份证
                        tv_idcard_type.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        userDetailVo.certificate.certificateType = "01";
                        userDetailVo.certificate.certificateTypeText = "居民身份证";
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);

                        rl_idcard_type.setEnabled(true);
                        // Returning here skips the lines below that hide the arrow and disable the
                        // type row.
                        return;
                    } else if ("02".equals(nationalityResult.index)) {//02  中国港澳：默认带出港澳通行证
                        tv_idcard_type.setText("港澳通行证");
                        cardTypeResult = new ChoiceItem("06", "港澳通行证");
                        userDetailVo.certificate.certificateType = "06";
                        userDetailVo.certificate.certificateTypeText = "港澳通行证";
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("03".equals(nationalityResult.index)) {//03  中国台湾：默认带出台胞证
                        tv_idcard_type.setText("台胞证");
                        cardTypeResult = new ChoiceItem("07", "台胞证");
                        userDetailVo.certificate.certificateTypeText = "台胞证";
                        userDetailVo.certificate.certificateType = "07";
                    } else if ("04".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("护照");
                        cardTypeResult = new ChoiceItem("03", "护照");
                        userDetailVo.certificate.certificateType = "03";
                        userDetailVo.certificate.certificateTypeText = "护照";
                    }
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                    rl_idcard_type.setEnabled(false);
                }
            } else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(action)) {
                // A new type updates its label and code and resets the number label to the
                // placeholder, so the number has to be entered again before validateData passes.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_idcard_type.setText(cardTypeResult.itemName);
                userDetailVo.certificate.certificateType = cardTypeResult.index;
                tv_idcard_no.setText("请填写");
            } else if ("com.dallavan.mhealthp.my.auth".equals(action)) {
                // Re-queries verification with the cached user's mpiId; the answer is shown by
                // setAuthState.
                verifyInfoQueryTask = new VerifyInfoQueryTask();
                verifyInfoQueryTask.execute(AppApplication.userInfoVo.mpiId);
            }
        }
    };

    SaveInfoTask saveInfoTask;
    /**
     * Parses sTime in showBirthdayPicker; the pattern matches the dates built in onDateSet and
     * trimmed in setView.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    //WheelMain对象表示时间日期选择器
    WheelMain wheelMain;

    /**
     * Current birthday string, written by setView, the ID-number branch and onDateSet, and read by
     * showBirthdayPicker.
     */
    String sTime = "";

    /**
     * Sends the profile to hcn.person saveSelfInfo. execute takes the UserInfoVo and a Boolean
     * isFirstEdit as params[0] and params[1]. After success, the flag decides between refreshing
     * app info and reporting real-name success, or closing with RESULT_INFO_OK.
     */
    private class SaveInfoTask extends AsyncTask<Object, Object, ResultModel<UpdateUserInfoVo>> {
        boolean isFirstEdit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Object... params) {
            UserInfoVo vo = (UserInfoVo) params[0];
            isFirstEdit = (boolean) params[1];
            return HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest", "hcn.person", "saveSelfInfo", getParms(vo));
        }

        /**
         * Builds a one-element list holding the request map. Identity, phone, region and
         * certificate fields come from vo. Height, weight, work, blood type and marriage come from
         * the labels, skipping empty and placeholder labels, and the last three are turned into
         * codes with getValueStirng2Int.
         */
        private ArrayList<Object> getParms(UserInfoVo vo) {
            ArrayList<Object> List = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("personName", vo.personName);
            map.put("mpiId", vo.mpiId);
            map.put("sex", vo.sex);
            map.put("dob", vo.dob);
            // When the profile has no phone, the verification phone is sent and also written into
            // userDetailVo, so the copy cached after a successful save includes it.
            if (!StringUtils.isEmpty(vo.phoneNo)) {
                map.put("phoneNo", vo.phoneNo);
            } else if (!StringUtils.isEmpty(AppApplication.phone)) {//认证使用的手机号码
                userDetailVo.phoneNo = AppApplication.phone;
                map.put("phoneNo", AppApplication.phone);
            }
            map.put("photoFileId", vo.photoFileId);

            // Region IDs are sent only when set, while address is always put even when it is null.
            if (!StringUtil.isEmpty(vo.province)) map.put("province", vo.province);
            if (!StringUtil.isEmpty(vo.city)) map.put("city", vo.city);
            if (!StringUtil.isEmpty(vo.district)) map.put("district", vo.district);
            if (!StringUtil.isEmpty(vo.street)) map.put("street", vo.street);
            map.put("address", vo.address);

            // Only the certificate's number, type and source codes are sent; their text labels are
            // not.
            if (vo.certificate != null) {
                HashMap<String, Object> map2 = new HashMap<String, Object>();
                map2.put("certificateNo", vo.certificate.certificateNo);
                map2.put("certificateType", vo.certificate.certificateType);
                map2.put("source", vo.certificate.source);
                map.put("certificate", map2);
            }

            if (!TextUtils.isEmpty(tv_height.getText().toString().trim()) && !"请选择".equals(tv_height.getText().toString().trim()))
                map.put("height", tv_height.getText().toString().trim());
            if (!TextUtils.isEmpty(tv_weight.getText().toString().trim()) && !"请选择".equals(tv_weight.getText().toString().trim()))
                map.put("weight", tv_weight.getText().toString().trim());
            if (!TextUtils.isEmpty(tv_work.getText().toString()) && !"请选择".equals(tv_work.getText().toString())) {
                String p = getValueStirng2Int(tv_work.getText().toString());
                map.put("profession", p);
            }
            if (!TextUtils.isEmpty(tv_bloodtype.getText().toString()) && !"请选择".equals(tv_bloodtype.getText().toString())) {
                String b = getValueStirng2Int(tv_bloodtype.getText().toString());
                map.put("bloodType", b);
            }
            if (!TextUtils.isEmpty(tv_marriage.getText().toString()) && !"请选择".equals(tv_marriage.getText().toString())) {
                String m = getValueStirng2Int(tv_marriage.getText().toString());
                map.put("maritalStatus", m);
            }
            // Habit keys already match the server field names, so the map is merged as is, but
            // only while the label shows 已填选.
            if (habitMap != null && "已填选".equals(tv_habit.getText().toString())) {
                map.putAll(habitMap);
            }
            List.add(map);
            return List;
        }

        @Override
        protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            // On statue 1 the returned mpiId is stored in the working copy, the cached card list
            // is replaced by the returned health card if there is one, and the profile is cached
            // locally. Any other statue shows the server message, and a null result only closes
            // the loading dialog.
            if (result != null) {
                if (result.statue == 1) {
                    userDetailVo.mpiId = result.data.mpiId;//返回的mpiId 写入本地缓存
                    if (result.data.healthCard != null) {
                        CardVo card = result.data.healthCard;
                        List<CardVo> cardlists = new ArrayList<>();

                        cardlists.add(card);
                        LocalDataUtil.getInstance().setCardVoList(cardlists);
                    }
                    LocalDataUtil.getInstance().setUserInfo(userDetailVo);
                    imm.hideSoftInputFromWindow(tv_height.getWindowToken(), 0);

                    // On a first edit, app info is refreshed before closing. If that refresh
                    // fails, the cached properties are marked authenticated and the success path
                    // runs anyway, so the user sees the same outcome either way.
                    if (isFirstEdit) {
                        //首次填写信息,保存成功即为实名认证成功,并刷新临时数据
                        BaseAsync.GetAppInfoByDeviceTask(new BaseAsync.OnPostExecuteAdapter() {
                            @Override
                            public void onSuccess(Object... data) {
                                sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                                closeLoadingDialog();
                                showToast("实名认证成功");
                                back();
                            }

                            @Override
                            public void onFaild() {
                                PropertiesVo vo = AppApplication.propertiesVo;
                                vo.authentication = true;//设为已认证
                                LocalDataUtil.getInstance().setProperties(vo);
                                onSuccess();
                            }
                        });
                    } else {
                        Toast.makeText(baseContext, "保存信息成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                        closeLoadingDialog();
                        // The result is set before back() so the calling screen receives
                        // RESULT_INFO_OK.
                        setResult(RESULT_INFO_OK);
                        back();
                    }

                } else {
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            } else {
                closeLoadingDialog();
            }
        }
    }

    GetInfoTask getInfotask;
    VerifyInfoQueryTask verifyInfoQueryTask;

    /**
     * Queries hcn.realNameVerifyService verifyInfoQuery with the mpiId passed to execute. On
     * statue 1 the data, even if null, goes to setAuthState. A null result leaves the auth row
     * untouched.
     */
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.realNameVerifyService", "verifyInfoQuery", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            if (result == null) {
                return;
            }
            if (result.statue == 1) {
                setAuthState(result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Loads the profile through hcn.person getSelfInfo with no arguments and shows a loading
     * dialog until it returns. Any failure or empty data leaves a blank working copy, which also
     * drops a phone prefilled in onCreate.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... params) {
            return HttpApi.parserData(UserInfoVo.class, "*.jsonRequest", "hcn.person", "getSelfInfo", null);
        }

        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                        // setView has already made result.data the working copy, so otherUserInfo
                        // and userDetailVo are the same object from here on and edits show in
                        // both.
                        otherUserInfo = result.data;
                        LocalDataUtil.getInstance().setUserInfo(result.data);
                    } else {
                        userDetailVo = new UserInfoVo();
                    }
                } else {
                    result.showToast(baseContext);
                    userDetailVo = new UserInfoVo();
                }
            } else {
                userDetailVo = new UserInfoVo();
            }
        }
    }
}
