/*
 * Edits and saves the profile of either the signed-in account holder or, when a FamilyVo arrives
 * under the "vo" extra, one family member. onCreate builds the pickers' data, registers one
 * broadcast receiver and starts GetInfoTask, whose result setView copies into userDetailVo, the
 * views and the enabled state of each row. Each row opens a picker or sub-screen that reports back
 * by broadcast; the receiver writes the choice into userDetailVo, the ChoiceItem fields or
 * habitMap and updates the label. Saving runs validateData, a confirmation dialog, then
 * SaveInfoTask, which merges userDetailVo with several view labels into the saveFamilyMember
 * request.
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
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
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
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.info.address.NativeWithBirthAddarssActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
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
import java.util.Map;

/**
 * One onClick serves every row registered in setClick and dispatches on the view id; the save
 * button and the code button get their own listeners instead.
 */
public class NewFamilyInfoActivity extends BaseActivity implements OnClickListener {
    /**
     * Result code passed to setResult after a successful save, just before the screen goes back.
     */
    public final static int RESULT_INFO_OK = 100;
    EditText et_personname;
    RelativeLayout layout7;
    LayoutInflater mInflater;
    /**
     * Record being edited and later sent. It is set up in onCreate when an app-wide phone is
     * known, replaced in setView by the loaded record, or set to an empty record when loading
     * fails; every receiver branch and SaveInfoTask read or write it.
     */
    UserInfoVo userDetailVo;
    /**
     * Current nationality choice as code plus label. It is handed back to the picker as its
     * "result" extra, and the ID-number branch of the receiver needs it together with
     * cardTypeResult before it accepts a number.
     */
    ChoiceItem nationalityResult;
    ChoiceItem cardTypeResult;
    FamilyVo familyVo;
    ChoiceItem relationShipResult;
    /**
     * Parses sTime in showBirthdayPicker; the pattern matches the text written by the date picker
     * and by the ID-card decode.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last birthday text in yyyy-MM-dd form, filled by setView, the date picker or an ID-card
     * number; while it is empty or not a valid date the picker opens on today.
     */
    String sTime = "";
    ChoiceItem nationaResult;
    GetInfoTask getInfotask;
    SaveInfoTask saveInfoTask;
    private TextView tv_marriage, tv_habit, tv_work, tv_bloodtype, tv_height, tv_weight;
    WheelMain wheelMain;
    /**
     * Date last shown or picked; the month is zero-based as in Calendar, so March is 2.
     */
    public int m_year;
    public int m_month;
    public int m_day;
    private InputMethodManager imm;
    private TextView tvSave;
    RelativeLayout rl_personname;
    TextView tv_personname;
    RelativeLayout rl_relation_choose;
    TextView tv_relationship;
    private View relationDivder;
    private EditText et_number;
    /**
     * True once the phone number differs from the one loaded from the server; validateData then
     * demands a code and the save request carries flag 1.
     */
    private boolean isCheckCode = false;
    private Button btn_obtain;
    private CheckTask checkTask;
    RelativeLayout rl_sexchoose;
    TextView tv_sex;
    TextView tv_birthday;
    RelativeLayout rl_birthday_choose;
    /**
     * Habit values keyed exerciseHabits, drinkingHabits, smokingHabits and dietHabits. It is
     * rebuilt from the loaded record in setView and replaced by the habit screen's map; its
     * entries go into the save map while the habit label reads "已填选".
     */
    private HashMap<String, String> habitMap;
    /**
     * Starts as an empty record so the phone and habit handlers in onClick have something to read
     * before loading ends, then holds the loaded record.
     */
    private UserInfoVo otherUserInfo;
    private CountDownTimer countDownTimer;
    /**
     * Wheel items for height and weight, filled once in onCreate as decimal strings.
     */
    private List<String> stringListHeight;
    private List<String> stringListWeight;
    RelativeLayout rl_nationalitychoose;
    TextView tv_nationality;
    RelativeLayout rl_nationchoose;
    TextView tv_nation;
    RelativeLayout rl_birth_place;
    TextView tv_birth_place;
    RelativeLayout rl_phone_no;
    TextView tv_phone;
    RelativeLayout rl_idcard_no;
    TextView tv_idcard_no;
    RelativeLayout rl_idcard_type;
    TextView tv_idcard_type;
    ConstraintLayout rl_now_address;
    TextView tv_now_address;
    ConstraintLayout rl_residence_booklet_place;
    TextView tv_residence_booklet_place;
    RelativeLayout rl_native_place;
    private RelativeLayout rl_bloodtype, rl_marriage, rl_work, rl_habit, rl_height,
            rl_weight;
    TextView tv_native_place;
    private EditText et_work_address;
    TextView tv_address;
    RelativeLayout rl_address;
    private AuthenticationQueryVo authenticationQueryVo;
    VerifyInfoQueryTask verifyInfoQueryTask;
    TextView text7;
    RelativeLayout rl_check_code;
    TextView tv_auth_status;
    RelativeLayout rl_authentication;
    private ImageView iv_bloodtype, iv_marriage, iv_work, iv_height, iv_weight, iv_habit;
    private WheelDialog wheelDialog;
    /**
     * Phone number as loaded from the server; the phone branch of the receiver compares each new
     * number with it to decide whether a verification code is required.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_new);
        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing extra means the screen edits the account holder; this null check later picks
        // the server call, the relation handling and the locking rules.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        habitMap = new HashMap<String, String>();
        stringListHeight = new ArrayList<String>();
        stringListWeight = new ArrayList<String>();
        // Heights 100 to 230 inclusive, since the loop stops before 231, giving 131 entries.
        for (int i = 100; i < 231; i++) {
            stringListHeight.add(String.valueOf(i));
        }
        // Weights 20 to 150 inclusive, again 131 entries.
        for (int i = 20; i < 151; i++) {
            stringListWeight.add(String.valueOf(i));
        }
        // Views must be looked up before setClick, which calls setOnClickListener on the fields
        // findView assigns.
        findView();
        setClick();
        // When a phone is already known app-wide, a placeholder record with an empty certificate
        // is prepared so receiver branches that write certificate fields have a target before the
        // server answers; the right5 view is hidden on that path.
        if (!StringUtil.isEmpty(AppApplication.phone)) {
            if (userDetailVo == null) {
                userDetailVo = new UserInfoVo();
            }
            userDetailVo.phoneNo = AppApplication.phone;
            userDetailVo.certificate = new CertificateVo();
            tv_phone.setText(CommonUtil.getPhoneStr(AppApplication.phone));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }
        // Every picker and sub-screen reports back through one of these actions, and the receiver
        // below dispatches on the action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.nationality");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.nationa");
        intentFilter.addAction("com.dallavan.mhealthp.my.family.add.relation");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        intentFilter.addAction("com.dallavan.mhealthp.my.auth");
        if (Build.VERSION.SDK_INT >= 33) {
            // 0x4: Context.RECEIVER_NOT_EXPORTED
            registerReceiver(broadcastReceiver, intentFilter, 0x4);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        // Replaced by the loaded record in GetInfoTask; until then the phone row and habit row
        // read from this empty one.
        otherUserInfo = new UserInfoVo();
        // Without a network the task is not started, so userDetailVo keeps whatever the phone
        // check above prepared.
        if (CommonUtil.isNetworkAvailable(this)) {
            getInfotask = new GetInfoTask();
            getInfotask.execute();
        }
    }

    /**
     * Copies a loaded record into userDetailVo and the views, rebuilds the ChoiceItems from stored
     * codes through ModelCache so later pickers can preselect, and enables or disables rows. For
     * the account holder the relation is fixed to index "0" with the label "本人" and the relation
     * row and divider are hidden; for a family member the stored relation is shown.
     */
    void setView(UserInfoVo vo) {
        userDetailVo = vo;
        if (userDetailVo.certificate != null) {
            if (!StringUtil.isEmpty(userDetailVo.certificate.source)) {
                String certificateStr = ModelCache.getInstance().getNationalityStr(userDetailVo.certificate.source);
                nationalityResult = new ChoiceItem(userDetailVo.certificate.source, certificateStr);
                tv_nationality.setText(certificateStr);
            }
            if (!StringUtil.isEmpty(userDetailVo.certificate.certificateType)) {
                String cardtype = ModelCache.getInstance().getMyCardTypeStr1(userDetailVo.certificate.certificateType);
                cardTypeResult = new ChoiceItem(userDetailVo.certificate.certificateType, cardtype);
                tv_idcard_type.setText(cardtype);
            }
            if (!StringUtil.isEmpty(userDetailVo.nationText)) {
                tv_nation.setText(userDetailVo.nationText);
            }
            if (!StringUtil.isEmpty(userDetailVo.workPlace)) {
                et_work_address.setText(userDetailVo.workPlace);
            }
            if (familyVo == null) {
                relationShipResult = new ChoiceItem("0", "本人");
                userDetailVo.setRelation(relationShipResult.index);
                rl_relation_choose.setVisibility(View.GONE);
                relationDivder.setVisibility(View.GONE);
                tv_relationship.setText(relationShipResult.itemName);
            } else {
                if (!StringUtil.isEmpty(userDetailVo.getRelation())) {
                    relationShipResult = new ChoiceItem(userDetailVo.getRelation(), userDetailVo.getRelationText());
                    tv_relationship.setText(userDetailVo.getRelationText());
                }
            }
            showToast(StringUtil.notNull(userDetailVo.getRelation()));
            // The stored number is shown masked by getCardStrToHide. Source "01" with certificate
            // type "11" keeps the certificate rows editable and right10 visible; any other pair
            // that has a number disables the nationality, type and number rows, greys them and
            // hides right2, right9 and right10.
            if (!StringUtil.isEmpty(userDetailVo.certificate.certificateNo)) {
                tv_idcard_no.setText(CommonUtil.getCardStrToHide(userDetailVo.certificate.certificateNo));
                if ("01".equals(userDetailVo.certificate.source) && "11".equals(userDetailVo.certificate.certificateType)) {
                    tv_nationality.setTextColor(getResources().getColor(R.color.black_text_3));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.black_text_3));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.black_text_3));
                    findViewById(R.id.right10).setVisibility(View.VISIBLE);
                } else {
                    rl_nationalitychoose.setEnabled(false);
                    rl_idcard_type.setEnabled(false);
                    rl_idcard_no.setEnabled(false);
                    tv_nationality.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.gray_text));
                    findViewById(R.id.right2).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right9).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                }
            }
        }
        // The cursor is put after the last character of the name so typing appends, and a
        // broadcast with the info action is sent once a name is present.
        if (!StringUtil.isEmpty(userDetailVo.personName)) {
            et_personname.setText(userDetailVo.personName);
            et_personname.setSelection(userDetailVo.personName.length());
            sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
        }

        tv_sex.setText(userDetailVo.getSexValue());

        // Empty height gets a default only when a sex label exists: sex "1" gives 170 and any
        // other sex gives 160. For example sex "2" with no stored height shows "160". With no sex
        // and no height the label keeps its layout text.
        if (TextUtils.isEmpty(userDetailVo.height)) {
            if (!TextUtils.isEmpty(userDetailVo.getSexValue())) {
                tv_height.setText("1".equals(userDetailVo.sex) ? "170" : "160");
                tv_height.setTextColor(getResources().getColor(R.color.black_text_3));
            }
        } else {
            tv_height.setText(userDetailVo.height);
            tv_height.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        // Same default scheme for weight: 70 for sex "1", otherwise 50.
        if (TextUtils.isEmpty(userDetailVo.weight)) {
            if (!TextUtils.isEmpty(userDetailVo.getSexValue())) {
                tv_weight.setText("1".equals(userDetailVo.sex) ? "70" : "50");
                tv_weight.setTextColor(getResources().getColor(R.color.black_text_3));
            }
        } else {
            tv_weight.setText(userDetailVo.weight);
            tv_weight.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        // Stored codes are turned into labels by getValueInt2String; a code it does not know
        // yields null, which leaves the label empty.
        if (!TextUtils.isEmpty(userDetailVo.bloodType)) {
            tv_bloodtype.setText(getValueInt2String(userDetailVo.bloodType));
            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        if (!TextUtils.isEmpty(userDetailVo.maritalStatus)) {
            tv_marriage.setText(getValueInt2String(userDetailVo.maritalStatus));
            tv_marriage.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        // Profession codes overlap the marital codes in getValueInt2String, where "21" gives the
        // marital label "初婚" and "90" gives "未说明的婚姻状况". These two are therefore set here directly
        // so a profession never shows a marital label.
        if (!TextUtils.isEmpty(userDetailVo.profession)) {
            if ("21".equals(userDetailVo.profession)) {
                tv_work.setText("企业管理人员");
            } else if ("90".equals(userDetailVo.profession)) {
                tv_work.setText("其他");
            } else {
                tv_work.setText(getValueInt2String(userDetailVo.profession));
            }
            tv_work.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        // The label is "已填选" when at least one of the four habit fields is filled and "请选择" when
        // all are empty; SaveInfoTask and the habit row both test for the first text.
        if (TextUtils.isEmpty(userDetailVo.exerciseHabits) && TextUtils.isEmpty(userDetailVo.drinkingHabits)
                && TextUtils.isEmpty(userDetailVo.smokingHabits) && TextUtils.isEmpty(userDetailVo.dietHabits)) {
            tv_habit.setText("请选择");
            tv_habit.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tv_habit.setText("已填选");
            tv_habit.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // habitMap gets only the non-empty habit fields, so a key that is missing means no value.
        habitMap.clear();
        if (!TextUtils.isEmpty(userDetailVo.exerciseHabits)) {
            habitMap.put("exerciseHabits", userDetailVo.exerciseHabits);
        }
        if (!TextUtils.isEmpty(userDetailVo.drinkingHabits)) {
            habitMap.put("drinkingHabits", userDetailVo.drinkingHabits);
        }
        if (!TextUtils.isEmpty(userDetailVo.smokingHabits)) {
            habitMap.put("smokingHabits", userDetailVo.smokingHabits);
        }
        if (!TextUtils.isEmpty(userDetailVo.dietHabits)) {
            habitMap.put("dietHabits", userDetailVo.dietHabits);
        }

        // The date keeps only its first ten characters when longer, for example "1990-05-12
        // 00:00:00" becomes "1990-05-12", which is the form df and JudgeDate expect.
        if (!StringUtil.isEmpty(userDetailVo.dob)) {
            String dob = userDetailVo.dob;
            if (dob.length() > 9) {
                userDetailVo.dob = dob.substring(0, 10);
            }
            tv_birthday.setText(userDetailVo.dob);
            sTime = userDetailVo.dob;
        }
        // For the account holder a missing stored phone falls back to the app-wide phone, which is
        // also written into the record; a family member shows only its own number.
        if (familyVo == null) {
            if (!StringUtil.isEmpty(userDetailVo.phoneNo)) {
                tv_phone.setText(CommonUtil.getPhoneStr(userDetailVo.phoneNo));
                findViewById(R.id.right5).setVisibility(View.INVISIBLE);
            } else if (!StringUtil.isEmpty(AppApplication.phone)) {
                userDetailVo.phoneNo = AppApplication.phone;
                tv_phone.setText(CommonUtil.getPhoneStr(userDetailVo.phoneNo));
                findViewById(R.id.right5).setVisibility(View.INVISIBLE);
            }
        } else {
            if (!StringUtil.isEmpty(userDetailVo.phoneNo)) {
                tv_phone.setText(CommonUtil.getPhoneStr(userDetailVo.phoneNo));
                findViewById(R.id.right5).setVisibility(View.INVISIBLE);
            }
        }
        // Each address label is the concatenation of its parts, with notNull turning missing parts
        // into nothing; it is set only when the first code is present.
        if (!StringUtil.isEmpty(userDetailVo.province)) {
            tv_now_address.setText(StringUtil.notNull(userDetailVo.provinceText)
                    + StringUtil.notNull(userDetailVo.cityText)
                    + StringUtil.notNull(userDetailVo.districtText)
                    + StringUtil.notNull(userDetailVo.streetText)
                    + StringUtil.notNull(userDetailVo.address));
            tv_now_address.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(userDetailVo.registeredProvince)) {
            tv_residence_booklet_place.setText(StringUtil.notNull(userDetailVo.registeredProvinceText)
                    + StringUtil.notNull(userDetailVo.registeredCityText)
                    + StringUtil.notNull(userDetailVo.registeredDistrictText)
                    + StringUtil.notNull(userDetailVo.registeredStreetText)
                    + StringUtil.notNull(userDetailVo.registeredAddress));
            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // Birth place uses three levels and native place two, matching the region fields the
        // receiver fills for indexes 17 and 16.
        if (!StringUtil.isEmpty(userDetailVo.birthProvince)) {
            tv_birth_place.setText(StringUtil.notNull(userDetailVo.birthProvinceText) + StringUtil.notNull(userDetailVo.birthCityText) + StringUtil.notNull(userDetailVo.birthDistrictText));
            tv_birth_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(userDetailVo.nativePlaceProvince)) {
            tv_native_place.setText(StringUtil.notNull(userDetailVo.nativePlaceProvinceText) + StringUtil.notNull(userDetailVo.nativePlaceCityText));
            tv_native_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // A family member whose certified flag is "1" or "2" gets name, nationality, nation,
        // birthday and sex locked and greyed; otherwise those rows plus relation and phone are
        // enabled. A family member marked registered has the phone row disabled regardless.
        if (familyVo != null) {
            if (!StringUtil.isEmpty(userDetailVo.getCertified()) && (userDetailVo.getCertified().equals("1") || userDetailVo.getCertified().equals("2"))) {
                et_personname.setFocusable(false);
                et_personname.setFocusableInTouchMode(false);
                rl_nationalitychoose.setEnabled(false);
                rl_nationchoose.setEnabled(false);
                rl_birthday_choose.setEnabled(false);
                rl_sexchoose.setEnabled(false);
                et_personname.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_nation.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_nationality.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_birthday.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_sex.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
            } else {
                et_personname.setFocusable(true);
                et_personname.setFocusableInTouchMode(true);
                rl_nationalitychoose.setEnabled(true);
                rl_relation_choose.setEnabled(true);
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
                rl_phone_no.setEnabled(true);
            }
            if (userDetailVo.registered) {
                rl_phone_no.setEnabled(false);
            }
        } else {
            // The account holder's identity rows are locked when the app-wide properties report
            // authentication; the phone row is disabled for the account holder in both cases.
            if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.authentication) {
                et_personname.setFocusable(false);
                et_personname.setFocusableInTouchMode(false);
                rl_nationalitychoose.setEnabled(false);
                rl_nationchoose.setEnabled(false);
                rl_birthday_choose.setEnabled(false);
                rl_sexchoose.setEnabled(false);
                et_personname.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_nation.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_nationality.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_birthday.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                tv_sex.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
            } else {
                et_personname.setFocusable(true);
                et_personname.setFocusableInTouchMode(true);
                rl_nationchoose.setEnabled(true);
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
            }
            rl_phone_no.setEnabled(false);
        }
    }

    /**
     * Routes each row to this activity's onClick. The save listener validates first, then asks for
     * confirmation because, as the dialog says, certificate data cannot be changed after
     * submission.
     */
    void setClick() {
        rl_phone_no.setOnClickListener(this);
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_no.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);
        rl_nationchoose.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_now_address.setOnClickListener(this);
        rl_native_place.setOnClickListener(this);
        rl_residence_booklet_place.setOnClickListener(this);
        rl_birth_place.setOnClickListener(this);
        rl_bloodtype.setOnClickListener(this);
        rl_marriage.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_habit.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
        tvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateData()) {
                    showDialog("信息确认", "确认提交后,证件信息将无法更改！\n是否提交？", "确定", "取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // doInBackground reads only the first argument, the record to save.
                            saveInfoTask = new SaveInfoTask();
                            saveInfoTask.execute(userDetailVo, 1);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
    }

    /**
     * Keeps the verification query result delivered by VerifyInfoQueryTask.
     */
    private void setAuthState(AuthenticationQueryVo authenticationQueryVo) {
        this.authenticationQueryVo = authenticationQueryVo;
    }

    // 获取界面资源
    @Override
    public void findView() {
        // Sets the title and the back action, looks up every view and wires the name filter, the
        // code countdown and the code button.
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
        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        rl_nationchoose = (RelativeLayout) findViewById(R.id.rl_nationchoose);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        relationDivder = findViewById(R.id.relationDivder);
        rl_check_code = (RelativeLayout) findViewById(R.id.rl_check_code);
        et_number = (EditText) findViewById(R.id.et_number);
        btn_obtain = (Button) findViewById(R.id.btn_obtain);
        tvSave = (TextView) findViewById(R.id.tvSave);
        rl_now_address = (ConstraintLayout) findViewById(R.id.rl_now_address);
        tv_now_address = (TextView) findViewById(R.id.tv_now_address);
        rl_native_place = (RelativeLayout) findViewById(R.id.rl_native_place);
        tv_native_place = (TextView) findViewById(R.id.tv_native_place);
        rl_birth_place = (RelativeLayout) findViewById(R.id.rl_birth_place);
        tv_birth_place = (TextView) findViewById(R.id.tv_birth_place);
        rl_residence_booklet_place = (ConstraintLayout) findViewById(R.id.rl_residence_booklet_place);
        tv_residence_booklet_place = (TextView) findViewById(R.id.tv_residence_booklet_place);
        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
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
        et_work_address = (EditText) findViewById(R.id.et_work_address);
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

        // FilterEmojiorNumber watches the name field while it is edited.
        et_personname.addTextChangedListener(new FilterEmojiorNumber(et_personname, this));
        // Runs 60 seconds with a 1 ms tick request, so the label is refreshed as often as the
        // timer delivers ticks; onFinish restores the button.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 before dividing rounds the remaining time for display. For 59990 ms
                // this gives 60005 / 1000 = 60 seconds, and 985 ms still shows 1.
                btn_obtain.setText("(" + ((millisUntilFinished + 15) / 1000) + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        // Needs a non-empty phone label, sends an analytics event, then opens the image
        // verification dialog for the record's phone under the "saveFamily" tag; a passed check
        // starts the countdown and a failed one resets the button.
        btn_obtain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(tv_phone.getText().toString())) {
                    tv_phone.requestFocus();
                    Toast.makeText(NewFamilyInfoActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else {

                    MobclickAgent.onEvent(baseContext, "register");

                    new ShowImageVerifyDialog(mContext, userDetailVo.phoneNo, "saveFamily").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                        @Override
                        public void verifyResult(boolean isSuccess) {
                            if (isSuccess) {
                                countDownTimer.start();
                            } else {
                                resetCheckcard();
                            }
                        }
                    });

                }
            }
        });

    }

    /**
     * Checks the shown labels in screen order and stops at the first empty one with a toast naming
     * the missing field. The code field is required only while isCheckCode is set.
     */
    private boolean validateData(){
        if(StringUtil.isEmpty(tv_nationality.getText().toString())){
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtil.isEmpty(tv_idcard_type.getText().toString())){
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(StringUtil.isEmpty(tv_idcard_no.getText().toString())){
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtil.isEmpty(tv_nation.getText().toString())){
            Toast.makeText(baseContext, "请选择民族", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(et_personname.getText().toString())){
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtil.isEmpty(tv_sex.getText().toString())){
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtil.isEmpty(tv_birthday.getText().toString())){
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtil.isEmpty(tv_relationship.getText().toString())){
            Toast.makeText(baseContext, "请选择家庭关系", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isCheckCode) {
            if (StringUtil.isEmpty(et_number.getText().toString())) {
                Toast.makeText(baseContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The typed name is copied into the record only after every check passes, so the saved
        // record carries what is on screen.
        userDetailVo.personName = et_personname.getText().toString();

        return true;
    }

    /**
     * Stops both tasks, the countdown and any open wheel dialog so none of them touches this
     * screen after it is gone. The receiver is unregistered and nulled so a second pass does not
     * unregister it again, and the keyboard is hidden.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wheelDialog != null) {
            wheelDialog.dismiss();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        imm.hideSoftInputFromWindow(et_personname.getWindowToken(), 0);
    }

    /**
     * Row handlers either open a picker or sub-screen, whose answer returns later through the
     * broadcast receiver, or show a local dialog whose result is written straight into a label.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_nationalitychoose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "国籍/地区");
                intent.putExtra("data", ModelCache.getInstance().getNationalityList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intent);
                break;
            // Nationality and type must both have been chosen, tested against the "请选择" label,
            // before the number screen opens. It is given both codes and the current number and
            // reports back as setting index 2.
            case R.id.rl_idcard_no:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("nationality", nationalityResult.index);
                intent.putExtra("cardtype", cardTypeResult.index);
                intent.putExtra("certificateno", userDetailVo.certificate.certificateNo);
                startActivity(intent);
                break;

            // Only source "01" offers a choice of certificate type; for the other nationalities
            // the receiver assigns the type when the nationality is picked.
            case R.id.rl_idcard_type:
                if (StringUtil.isEmpty(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userDetailVo.certificate != null) {
                    //   如果选职的是中国 就跳转选证件的页面
                    //   港澳台则可以直接输入证件号
                    if ("01".equals(userDetailVo.certificate.source)) {
                        intent = new Intent(baseContext, DicActivity.class);
                        intent.putExtra("title", "证件类型");
                        intent.putExtra("data", ModelCache.getInstance().getMyCardTypeList(userDetailVo.certificate.source));
                        intent.putExtra("result", cardTypeResult);
                        intent.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_nationchoose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "民族");
                intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intent.putExtra("result", nationaResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationa");
                startActivity(intent);
                break;
            // Index 5 tells the phone screen which kind of value it edits and is echoed back as
            // setting index 5.
            case R.id.rl_phone_no:
                intent = new Intent(baseContext, MyPhoneSettingActivity.class);
                intent.putExtra("index", 5);
                intent.putExtra("phone", otherUserInfo.phoneNo);
                startActivity(intent);
                break;
            // Address screens receive the whole record plus an index (17 birth place, 6 current
            // address, 16 native place, 18 household register) and answer with the same index to
            // the setting action.
            case R.id.rl_birth_place:
                intent = new Intent(baseContext, NativeWithBirthAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 17);
                startActivity(intent);
                break;
            case R.id.rl_now_address:
                intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 6);
                startActivity(intent);
                break;
            case R.id.rl_native_place:
                intent = new Intent(baseContext, NativeWithBirthAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 16);
                startActivity(intent);
                break;
            case R.id.rl_residence_booklet_place:
                intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 18);
                startActivity(intent);
                break;
            case R.id.rl_relation_choose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
            case R.id.rl_sexchoose:
                intent = new Intent(baseContext, MyInfoSexActivity.class);
                if (userDetailVo != null && !StringUtil.isEmpty(userDetailVo.sex)) {
                    // The stored sex must be numeric or parseInt throws; with no profile or no
                    // stored sex the picker starts at 1.
                    intent.putExtra("sex", Integer.parseInt(userDetailVo.sex));
                } else {
                    intent.putExtra("sex", 1);
                }
                startActivity(intent);
                break;
            case R.id.rl_birthday_choose:
                showBirthdayPicker();
                break;
            // The current label is mapped back to a code; a placeholder or unknown label gives
            // null and no extra is added, so the screen opens without a preset.
            case R.id.rl_bloodtype:
                intent = new Intent(baseContext, MyInfoBloodTypeActivity.class);
                String bloodType = tv_bloodtype.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(bloodType))) {
                    intent.putExtra("bloodtype", getValueStirng2Int(bloodType));
                }
                startActivity(intent);
                break;
            case R.id.rl_marriage:
                intent = new Intent(baseContext, MyInfoMarriageConditionActivity.class);
                String maritalStatus = tv_marriage.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(maritalStatus))) {
                    intent.putExtra("marrytype", getValueStirng2Int(maritalStatus));
                }
                startActivity(intent);
                break;
            case R.id.rl_work:
                intent = new Intent(baseContext, MyInfoWorkActivity.class);
                String profession = tv_work.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(profession))) {
                    intent.putExtra("worktype", getValueStirng2Int(profession));
                }
                startActivity(intent);
                break;
            // A preset is passed only while the label reads "已填选": a fresh record carrying the
            // four habit values from habitMap, or the loaded record when habitMap is null.
            case R.id.rl_habit:
                intent = new Intent(baseContext, MyInfoHabitActivity.class);
                if ("已填选".equals(tv_habit.getText().toString().trim())) {
                    if (habitMap != null) {
                        UserInfoVo vo = new UserInfoVo();
                        vo.exerciseHabits = habitMap.get("exerciseHabits");
                        vo.drinkingHabits = habitMap.get("drinkingHabits");
                        vo.smokingHabits = habitMap.get("smokingHabits");
                        vo.dietHabits = habitMap.get("dietHabits");

                        intent.putExtra("habit", vo);
                    } else {
                        intent.putExtra("habit", otherUserInfo);
                    }
                }

                startActivity(intent);
                break;
            // The wheel gets 170 as its third argument when the label is empty or "请选择" and the
            // parsed label otherwise; any other non-numeric label would make parseInt throw.
            case R.id.tv_height:
                String height = tv_height.getText().toString();
                if (!TextUtils.isEmpty(height)) {
                    if ("请选择".equals(height)) {
                        wheelDialog = new WheelDialog(this, stringListHeight, 170);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListHeight, Integer.parseInt(height));
                    }
                } else {
                    wheelDialog = new WheelDialog(this, stringListHeight, 170);
                }
                // Only the label changes here; getParms reads the height back from the label when
                // saving.
                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int data) {
                        tv_height.setText(String.valueOf(data));
                    }

                    @Override
                    public void cancel() {

                    }
                });
                wheelDialog.showDialog();
                break;
            // Same flow as height, with 70 used for an empty or "请选择" label.
            case R.id.tv_weight:
                String weight = tv_weight.getText().toString();
                if (!TextUtils.isEmpty(weight)) {
                    if ("请选择".equals(weight)) {
                        wheelDialog = new WheelDialog(this, stringListWeight, 70);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListWeight, Integer.parseInt(weight));
                    }
                } else {
                    wheelDialog = new WheelDialog(this, stringListWeight, 70);
                }
                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int data) {
                        tv_weight.setText(String.valueOf(data));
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
     * 根据类型代码获取类型文字或者反向获取
     *
     * @param type 类型文字或类型代码
     * @return 类型代码或类型文字
     */
    private String getValueStirng2Int(String type) {
        String valuePass = null;
        // Label-to-code lookup over blood type, marital status and profession labels. A label not
        // listed leaves null, for example "请选择". Since it switches on the string, a null argument
        // would throw; callers pass trimmed label text. "AB型" gives "4".
        switch (type) {
            case "A型":
                valuePass = "1";
                break;
            case "B型":
                valuePass = "2";
                break;
            case "O型":
                valuePass = "3";
                break;
            case "AB型":
                valuePass = "4";
                break;
            case "未知血型":
                valuePass = "5";
                break;
            case "未婚":
                valuePass = "10";
                break;
            case "已婚":
                valuePass = "20";
                break;
            case "初婚":
                valuePass = "21";
                break;
            case "再婚":
                valuePass = "22";
                break;
            case "复婚":
                valuePass = "23";
                break;
            case "丧偶":
                valuePass = "30";
                break;
            case "离婚":
                valuePass = "40";
                break;
            case "未说明的婚姻状况":
                valuePass = "90";
                break;
            case "国家公务员":
                valuePass = "11";
                break;
            case "专业技术人员":
                valuePass = "13";
                break;
            case "职员":
                valuePass = "17";
                break;
            case "企业管理人员":
                valuePass = "21";
                break;
            case "工人":
                valuePass = "24";
                break;
            case "农民":
                valuePass = "27";
                break;
            case "学生":
                valuePass = "31";
                break;
            case "现役军人":
                valuePass = "37";
                break;
            case "自由职业者":
                valuePass = "51";
                break;
            case "个体经营者":
                valuePass = "54";
                break;
            case "无业人员":
                valuePass = "70";
                break;
            case "退(离)休人员":
                valuePass = "80";
                break;
            case "其他":
                valuePass = "90";
                break;
        }

        // "其他" and "未说明的婚姻状况" both map to "90", so the code alone does not tell which group it
        // came from.
        return valuePass;
    }

    /**
     * Code-to-label lookup; codes shared between groups resolve to the first case listed, so "21"
     * and "90" give marital labels, which setView overrides for profession. Unknown codes return
     * null, and callers test for empty codes before calling.
     */
    private String getValueInt2String(String type) {
        String valuePass = null;
        switch (type) {
            case "1":
                valuePass = "A型";
                break;
            case "2":
                valuePass = "B型";
                break;
            case "3":
                valuePass = "O型";
                break;
            case "4":
                valuePass = "AB型";
                break;
            case "5":
                valuePass = "未知血型";
                break;
            case "10":
                valuePass = "未婚";
                break;
            case "20":
                valuePass = "已婚";
                break;
            case "21":
                valuePass = "初婚";
                break;
            case "22":
                valuePass = "再婚";
                break;
            case "23":
                valuePass = "复婚";
                break;
            case "30":
                valuePass = "丧偶";
                break;
            case "40":
                valuePass = "离婚";
                break;
            case "90":
                valuePass = "未说明的婚姻状况";
                break;
            case "11":
                valuePass = "国家公务员";
                break;
            case "13":
                valuePass = "专业技术人员";
                break;
            case "17":
                valuePass = "职员";
                break;
            case "24":
                valuePass = "工人";
                break;
            case "27":
                valuePass = "农民";
                break;
            case "31":
                valuePass = "学生";
                break;
            case "37":
                valuePass = "现役军人";
                break;
            case "51":
                valuePass = "自由职业者";
                break;
            case "54":
                valuePass = "个体经营者";
                break;
            case "70":
                valuePass = "无业人员";
                break;
            case "80":
                valuePass = "退(离)休人员";
                break;
        }

        return valuePass;
    }

    /**
     * Opens a system date picker starting at sTime, or today when sTime is not a valid date, with
     * dates after today disallowed. The WheelMain object is prepared with the screen height before
     * the dialog is built.
     */
    private void showBirthdayPicker() {
        View view = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(view, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Parsing happens only after JudgeDate accepts the text; a parse failure is printed and
        // the calendar stays on today.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(df.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These fields seed the dialog and are updated only when a picked date passes
        // DateUtil.check.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DATE);
        DatePickerDialog mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 8 (September) becomes "09" and 9 becomes "10";
                // days 1 to 9 get a leading zero, giving for example "2001-09-05".
                String m = monthOfYear <= 8 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1) + "";
                String d = dayOfMonth <= 9 ? ("0" + dayOfMonth) : dayOfMonth + "";
                // A date that fails DateUtil.check is discarded, leaving label, sTime, record and
                // fields unchanged.
                if (DateUtil.check(year + "-" + m + "-" + d)) {
                    tv_birthday.setText(year + "-" + m + "-" + d);
                    sTime = tv_birthday.getText().toString();
                    userDetailVo.dob = sTime;
                    m_year = year;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        DatePicker datePicker = mDialog.getDatePicker();
        // The latest selectable date is the current time, so no birthday after today can be
        // picked.
        datePicker.setMaxDate(new Date().getTime());

        mDialog.show();
    }

    /**
     * Single receiver for all answers from pickers and sub-screens. The setting action carries an
     * "index" extra that chooses the field and a "value" extra with the text; the other actions
     * carry a ChoiceItem under "result".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                // The selection result can be null, so it is read only inside the null check; the
                // same holds for the nation branch below.
                if (relationShipResult != null) {
                    tv_relationship.setText(relationShipResult.itemName);
                    userDetailVo.setRelation(relationShipResult.index);
                }
            } else if ("com.dallavan.mhealthp.my.info.nationa".equals(intent.getAction())) {
                nationaResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationaResult != null) {
                    tv_nation.setText(nationaResult.itemName);
                    userDetailVo.nation = nationaResult.index;
                    userDetailVo.nationText = nationaResult.itemName;
                }
            } else if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                // A missing index reads as 0, which matches no case and changes nothing.
                int type = intent.getIntExtra("index", 0);
                String value = intent.getStringExtra("value");

                switch (type) {
                    // Writes the name to the field and record, an empty value clearing both, and
                    // rebroadcasts it under the name action with a "name" extra.
                    case 1://常用名
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            et_personname.setText("");
                        } else {
                            et_personname.setText(value);
                        }
                        userDetailVo.personName = value;
                        Intent myName = new Intent("com.dallavan.mhealthp.my.name");
                        myName.putExtra("name", value);
                        sendBroadcast(myName);
                        break;
                    case 2://证件号码
                        // A number is accepted only once both nationality and type are known;
                        // otherwise the broadcast is dropped by returning from onReceive.
                        if (nationalityResult == null || cardTypeResult == null) {
                            return;
                        }
                        if (userDetailVo.certificate == null) {
                            userDetailVo.certificate = new CertificateVo();
                        }
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_idcard_no.setText("请填写");
                        } else {
                            tv_idcard_no.setText(CommonUtil.getCardStr(value));
                            // For nationality "01" with type "01" the number also supplies sex and
                            // birthday through IDCard. The returned sex label "男" stores "1" and
                            // "女" stores "2"; any other label leaves the stored sex as it was.
                            if ("01".equals(nationalityResult.index) && "01".equals(cardTypeResult.index)) {
                                tv_sex.setText(IDCard.getSex(value));
                                if ("男".equals(tv_sex.getText().toString())) {
                                    userDetailVo.sex = "1";
                                } else if ("女".equals(tv_sex.getText().toString())) {
                                    userDetailVo.sex = "2";
                                }

                                sTime = IDCard.getBirthDay(value);
                                tv_birthday.setText(sTime);
                                userDetailVo.dob = sTime;
                            }
                        }

                        userDetailVo.certificate.certificateNo = value;
                        break;
                    case 3://性别
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            // The value is parsed as an integer, so it must be numeric: 1 shows
                            // "男" and any other number "女"; the raw string is stored in the
                            // record.
                            if (Integer.valueOf(value) == 1) {
                                tv_sex.setText("男");
                            } else {
                                tv_sex.setText("女");
                            }
                        }

                        userDetailVo.sex = value;
                        break;
                    case 5://联系方式
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(CommonUtil.getPhoneStr(value));
                        }
                        userDetailVo.phoneNo = value;
                        // A code is required only when a number was loaded from the server and the
                        // new one differs from it. Returning to the loaded number hides the code
                        // row again.
                        if (!StringUtil.isEmpty(tel) && !tel.equals(value)) {
                            rl_check_code.setVisibility(View.VISIBLE);
                            isCheckCode = true;
                        } else {
                            rl_check_code.setVisibility(View.GONE);
                            isCheckCode = false;
                        }
                        break;
                    case 6://现住址
                        if (StringUtil.isEmpty(value)) {
                            tv_now_address.setText("请选择");
                            tv_now_address.setTextColor(getResources().getColor(R.color.grayTxt));
                        } else {
                            // A non-empty value means the screen also sent the region codes, texts
                            // and detail address as separate extras, which replace the record's
                            // current-address fields. An empty value only resets the label.
                            userDetailVo.address = intent.getStringExtra("detailadr");
                            userDetailVo.province = intent.getStringExtra("provinceid");
                            userDetailVo.district = intent.getStringExtra("districtid");
                            userDetailVo.city = intent.getStringExtra("cityid");

                            userDetailVo.provinceText = intent.getStringExtra("provincetext");
                            userDetailVo.districtText = intent.getStringExtra("districttext");
                            userDetailVo.cityText = intent.getStringExtra("citytext");
                            userDetailVo.street = intent.getStringExtra("streetid");
                            userDetailVo.streetText = intent.getStringExtra("streetText");
                            tv_now_address.setText(value);
                            tv_now_address.setTextColor(getResources().getColor(R.color.black_text_3));

                        }
                        break;
                    case 7://血型
                        if (!TextUtils.isEmpty(value)) {
                            // Only the text before the first comma becomes the label, and a value
                            // without a comma is used whole. The record is not written here;
                            // getParms maps the label back to a code when saving.
                            String blood = value.split(",")[0];
                            tv_bloodtype.setText(blood);
                            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 8://婚姻状况
                        if (!TextUtils.isEmpty(value)) {
                            String marry = value.split(",")[0];
                            tv_marriage.setText(marry);
                            tv_marriage.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 9://职业
                        if (!TextUtils.isEmpty(value)) {
                            String work = value.split(",")[0];
                            tv_work.setText(work);
                            tv_work.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 10://生活习惯
                        // The whole map is replaced, and a broadcast without a map leaves habitMap
                        // null. The label becomes "已填选" only if at least one of the four habits is
                        // non-empty.
                        habitMap = (HashMap) intent.getSerializableExtra("map");
                        if (habitMap != null
                                && (!TextUtils.isEmpty(habitMap.get("dietHabits"))
                                || !TextUtils.isEmpty(habitMap.get("smokingHabits"))
                                || !TextUtils.isEmpty(habitMap.get("drinkingHabits"))
                                || !TextUtils.isEmpty(habitMap.get("exerciseHabits")))) {
                            tv_habit.setText("已填选");
                            tv_habit.setTextColor(getResources().getColor(R.color.black_text_3));
                        } else {
                            tv_habit.setText("请选择");
                        }
                        break;
                    case 16://籍贯
                        if (StringUtil.isEmpty(value)) {
                            tv_native_place.setText("请选择");
                            tv_native_place.setTextColor(getResources().getColor(R.color.grayTxt));
                        } else {
                            // The province and city extras are read for their region code and name
                            // whenever the value is non-empty.
                            BaseRegionVo province = (BaseRegionVo) intent.getSerializableExtra("province");
                            BaseRegionVo city = (BaseRegionVo) intent.getSerializableExtra("city");

                            userDetailVo.nativePlaceProvince = province.regionCode;
                            userDetailVo.nativePlaceProvinceText = province.province;
                            userDetailVo.nativePlaceCity = city.regionCode;
                            userDetailVo.nativePlaceCityText = city.city;
                            tv_native_place.setText(value);
                            tv_native_place.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 17://出生地
                        if (StringUtil.isEmpty(value)) {
                            tv_birth_place.setText("请选择");
                            tv_birth_place.setTextColor(getResources().getColor(R.color.grayTxt));
                        } else {
                            // Birth place reads three region extras; the district's name is taken
                            // from its city field.
                            BaseRegionVo province = (BaseRegionVo) intent.getSerializableExtra("province");
                            BaseRegionVo district = (BaseRegionVo) intent.getSerializableExtra("district");
                            BaseRegionVo city = (BaseRegionVo) intent.getSerializableExtra("city");
                            userDetailVo.birthProvince = province.regionCode;
                            userDetailVo.birthProvinceText = province.province;
                            userDetailVo.birthCity = city.regionCode;
                            userDetailVo.birthCityText = city.city;
                            userDetailVo.birthDistrict = district.regionCode;
                            userDetailVo.birthDistrictText = district.city;
                            tv_birth_place.setText(value);
                            tv_birth_place.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 18://户籍地
                        if (StringUtil.isEmpty(value)) {
                            tv_residence_booklet_place.setText("请选择");
                            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.grayTxt));
                        } else {
                            // Mirrors the current-address branch but fills the household register
                            // fields.
                            userDetailVo.registeredAddress = intent.getStringExtra("detailadr");
                            userDetailVo.registeredProvince = intent.getStringExtra("provinceid");
                            userDetailVo.registeredProvinceText = intent.getStringExtra("provincetext");
                            userDetailVo.registeredDistrict = intent.getStringExtra("districtid");
                            userDetailVo.registeredDistrictText = intent.getStringExtra("districttext");
                            userDetailVo.registeredCity = intent.getStringExtra("cityid");
                            userDetailVo.registeredCityText = intent.getStringExtra("citytext");
                            userDetailVo.registeredStreet = intent.getStringExtra("streetid");
                            userDetailVo.registeredStreetText = intent.getStringExtra("streetText");
                            tv_residence_booklet_place.setText(value);
                            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.black_text_3));

                        }
                        break;

                    default:
                        break;
                }

            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {
                // A new nationality stores its code and name in the certificate and clears the
                // number, creating the certificate object first if it is missing.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nationality.setText(nationalityResult.itemName);

                    if (userDetailVo.certificate == null) {
                        userDetailVo.certificate = new CertificateVo();
                    }
                    userDetailVo.certificate.source = nationalityResult.index;
                    userDetailVo.certificate.sourceText = nationalityResult.itemName;
                    // Changing nationality clears the shown and stored number, because the old
                    // number no longer matches the new type.
                    tv_idcard_no.setText("请填写");
                    userDetailVo.certificate.certificateNo = "";

                    // "01" sets type "01" and "02" sets "06"; both keep the type row enabled and
                    // return early, and only "01" shows right10.
                    if ("01".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        userDetailVo.certificate.certificateType = "01";
                        userDetailVo.certificate.certificateTypeText = "居民身份证";
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("02".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("港澳通行证");
                        cardTypeResult = new ChoiceItem("06", "港澳通行证");
                        userDetailVo.certificate.certificateType = "06";
                        userDetailVo.certificate.certificateTypeText = "港澳通行证";
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("03".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("台胞证");
                        cardTypeResult = new ChoiceItem("07", "台胞证");
                        userDetailVo.certificate.certificateType = "07";
                        userDetailVo.certificate.certificateTypeText = "台胞证";
                    } else if ("04".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("护照");
                        cardTypeResult = new ChoiceItem("03", "护照");
                        userDetailVo.certificate.certificateType = "03";
                        userDetailVo.certificate.certificateTypeText = "护照";
                    }
                    // Shared tail for nationalities whose type is fixed.
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                    rl_idcard_type.setEnabled(false);
                }
            } else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {
                // A new type clears the number in both label and record, so a number always
                // matches the type it was entered under.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");

                tv_idcard_type.setText(cardTypeResult.itemName);

                userDetailVo.certificate.certificateType = cardTypeResult.index;
                tv_idcard_no.setText("请填写");
                userDetailVo.certificate.certificateNo = "";
            } else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {

            }

        }
    };

    /**
     * Loads the record shown on this screen behind a loading dialog and hands it to setView.
     */
    class GetInfoTask extends
            AsyncTask<Void, Object, ResultModel<UserInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... params) {
            ResultModel<UserInfoVo> model;
            // A family member is loaded by its mpiId with getFamilyMember; the account holder is
            // loaded with getSelfInfo and no parameters.
            if (familyVo != null) {
                List<Object> parms = new ArrayList<Object>();
                parms.add(familyVo.mpiId);
                model = HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMember", parms);
            } else {
                model = HttpApi.parserData(UserInfoVo.class, "*.jsonRequest", "hcn.person", "getSelfInfo", null);
            }
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // tel is saved before setView so later phone changes are compared with the
                        // number as loaded.
                        tel = result.data.phoneNo;
                        setView(result.data);
                        otherUserInfo = result.data;
                        if (familyVo == null) {
                            // Only the account holder's record is cached locally, and only after a
                            // successful load.
                            LocalDataUtil.getInstance().setUserInfo(result.data);
                        }
                    } else {
                        // Each failure path (no data, error status, no result) leaves a fresh
                        // empty record so the receiver and save have something to write into; an
                        // error status also shows the server message.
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

    /**
     * Sends the edited record with saveFamilyMember and, on success, stores any returned health
     * card, sets the result code and leaves the screen.
     */
    private class SaveInfoTask extends
            AsyncTask<Object, Object, ResultModel<UpdateUserInfoVo>> {

        boolean isFirstEdit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Object... objects) {
            // The record is the first argument passed to execute.
            UserInfoVo userInfoVo = (UserInfoVo) objects[0];

            return HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest", "hcn.person", "saveFamilyMember",
                    getParms(userInfoVo));
        }

        /**
         * Builds the four request parameters in order: the field map, the relation code, the typed
         * code and the code flag. Region codes go in with their texts only when the code is
         * non-empty, while the detail addresses are always sent.
         */
        private ArrayList<Object> getParms(UserInfoVo userInfoVo) {
            ArrayList<Object> parms = new ArrayList<Object>();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("personName", userInfoVo.personName);
            map.put("mpiId", userInfoVo.mpiId);
            map.put("sex", userInfoVo.sex);
            map.put("dob", userInfoVo.dob);
            map.put("nation", userInfoVo.nation);
            map.put("nationText", userInfoVo.nationText);
            // With no phone in the record, the app-wide phone is sent and also written into
            // userDetailVo.
            if (!StringUtils.isEmpty(userInfoVo.phoneNo)) {
                map.put("phoneNo", userInfoVo.phoneNo);
            } else if (!StringUtils.isEmpty(AppApplication.phone)) {
                userDetailVo.phoneNo = AppApplication.phone;
                map.put("phoneNo", AppApplication.phone);
            }
            map.put("avatar", userInfoVo.photoFileId);

            if (!StringUtil.isEmpty(userInfoVo.province)) {
                map.put("province", userInfoVo.province);
                map.put("provinceText", userInfoVo.provinceText);
            }
            if (!StringUtil.isEmpty(userInfoVo.city)) {
                map.put("city", userInfoVo.city);
                map.put("cityText", userInfoVo.cityText);
            }
            if (!StringUtil.isEmpty(userInfoVo.district)) {
                map.put("district", userInfoVo.district);
                map.put("districtText", userInfoVo.districtText);
            }
            if (!StringUtil.isEmpty(userInfoVo.street)) {
                map.put("street", userInfoVo.street);
                map.put("streetText", userInfoVo.streetText);
            }
            map.put("address", userInfoVo.address);

            if (!StringUtil.isEmpty(userInfoVo.registeredProvince)) {
                map.put("registeredProvince", userInfoVo.registeredProvince);
                map.put("registeredProvinceText", userInfoVo.registeredProvinceText);
            }
            if (!StringUtil.isEmpty(userInfoVo.registeredCity)) {
                map.put("registeredCity", userInfoVo.registeredCity);
                map.put("registeredCityText", userInfoVo.registeredCityText);
            }
            if (!StringUtil.isEmpty(userInfoVo.registeredDistrict)) {
                map.put("registeredDistrict", userInfoVo.registeredDistrict);
                map.put("registeredDistrictText", userInfoVo.registeredDistrictText);
            }
            if (!StringUtil.isEmpty(userInfoVo.registeredStreet)) {
                map.put("registeredStreet", userInfoVo.registeredStreet);
                map.put("registeredStreetText", userInfoVo.registeredStreetText);
            }
            map.put("registeredAddress", userInfoVo.registeredAddress);

            if (!StringUtil.isEmpty(userInfoVo.birthProvince)) {
                map.put("birthProvince", userInfoVo.birthProvince);
                map.put("birthProvinceText", userInfoVo.birthProvinceText);
            }
            if (!StringUtil.isEmpty(userInfoVo.birthCity)) {
                map.put("birthCity", userInfoVo.birthCity);
                map.put("birthCityText", userInfoVo.birthCityText);
            }
            if (!StringUtil.isEmpty(userInfoVo.birthDistrict)) {
                map.put("birthDistrict", userInfoVo.birthDistrict);
                map.put("birthDistrictText", userInfoVo.birthDistrictText);
            }

            if (!StringUtil.isEmpty(userInfoVo.nativePlaceProvince)) {
                map.put("nativePlaceProvince", userInfoVo.nativePlaceProvince);
                map.put("nativePlaceProvinceText", userInfoVo.nativePlaceProvinceText);
            }
            if (!StringUtil.isEmpty(userInfoVo.nativePlaceCity)) {
                map.put("nativePlaceCity", userInfoVo.nativePlaceCity);
                map.put("nativePlaceCityText", userInfoVo.nativePlaceCityText);
            }
            // Work place comes from the field rather than the record, trimmed, and only when
            // non-empty.
            if (!StringUtil.isEmpty(et_work_address.getText().toString().trim())) {
                map.put("workPlace", et_work_address.getText().toString().trim());
            }

            // Certificate number, type and source are sent as a nested map.
            if (userInfoVo.certificate != null) {
                HashMap<String, Object> map2 = new HashMap<String, Object>();
                map2.put("certificateNo", userInfoVo.certificate.certificateNo);
                map2.put("certificateType", userInfoVo.certificate.certificateType);
                map2.put("source", userInfoVo.certificate.source);
                map.put("certificate", map2);
            }

            // Height, weight, profession, blood type and marital status come from the labels and
            // are skipped while they are empty or read "请选择"; the last three go through
            // getValueStirng2Int, so "A型" is sent as "1".
            if (!TextUtils.isEmpty(tv_height.getText().toString().trim()) && !"请选择".equals(tv_height.getText().toString().trim())) {
                map.put("height", tv_height.getText().toString().trim());
            }

            if (!TextUtils.isEmpty(tv_weight.getText().toString().trim()) && !"请选择".equals(tv_weight.getText().toString().trim())) {
                map.put("weight", tv_weight.getText().toString().trim());
            }

            if (!TextUtils.isEmpty(tv_work.getText().toString()) && !"请选择".equals(tv_work.getText().toString())) {
                map.put("profession", getValueStirng2Int(tv_work.getText().toString()));
            }

            if (!TextUtils.isEmpty(tv_bloodtype.getText().toString()) && !"请选择".equals(tv_bloodtype.getText().toString())) {
                map.put("bloodType", getValueStirng2Int(tv_bloodtype.getText().toString()));
            }

            if (!TextUtils.isEmpty(tv_marriage.getText().toString()) && !"请选择".equals(tv_marriage.getText().toString())) {
                map.put("maritalStatus", getValueStirng2Int(tv_marriage.getText().toString()));
            }

            // Habit keys are merged into the top level of the map and can overwrite nothing else,
            // since their names differ from the other keys.
            if (habitMap != null && "已填选".equals(tv_habit.getText().toString())) {
                map.putAll(habitMap);
            }

            parms.add(map);
            parms.add(userInfoVo.getRelation());

            //验证码
            parms.add(et_number.getText().toString().trim());
            // 1 tells the server a code accompanies a changed phone, 0 that none is needed.
            parms.add(isCheckCode ? 1 : 0);
            return parms;
        }

        @Override
        protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            if (result != null) {
                if (result.statue == 1) {

                    // The returned mpiId is kept on the record before the screen closes.
                    userDetailVo.mpiId = result.data.mpiId;
                    // A returned health card replaces the locally stored card list with a one-item
                    // list.
                    if (result.data.healthCard != null) {
                        CardVo healthCard = result.data.healthCard;
                        List<CardVo> cards = new ArrayList<CardVo>();
                        cards.add(healthCard);
                        LocalDataUtil.getInstance().setCardVoList(cards);
                    }
                    imm.hideSoftInputFromWindow(tv_height.getWindowToken(), 0);
                    Toast.makeText(baseContext, "保存信息成功", Toast.LENGTH_SHORT).show();
                    if (familyVo == null) {
                        sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                    }
                    closeLoadingDialog();
                    // The result code is set before back() so the calling screen can see the save
                    // succeeded.
                    setResult(RESULT_INFO_OK);
                    back();
                } else {
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            } else {
                closeLoadingDialog();
            }
        }

    }

    /**
     * Session tracking for the analytics agent is paired in onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Requests an SMS code for the phone passed as the first argument through getIdentifyingCode,
     * with the button disabled and showing "获取中..." meanwhile. Success starts the countdown;
     * failure or no result resets the button.
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain.setBackgroundResource(R.drawable.red_corners_p);
            btn_obtain.setEnabled(false);
            btn_obtain.setText("获取中...");
        }


        @Override
        protected ResultModel<NullModel> doInBackground(String... strings) {
            // Four parameters in fixed order, with the phone third and the purpose
            // "modifyMemberPhoneNo" last.
            List<Object> params = new ArrayList<Object>();
            params.add("hcn.example");
            params.add("patient");
            params.add(strings[0]);
            params.add("modifyMemberPhoneNo");

            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A null result is reported as a phone problem and the button is restored.
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer.start();
                    Toast.makeText(NewFamilyInfoActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(NewFamilyInfoActivity.this);
                    resetCheckcard();
                }
            } else {
                Toast.makeText(NewFamilyInfoActivity.this, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard();
            }
        }
    }

    /**
     * Stops the countdown and returns the button to its idle text, enabled state and background;
     * used by the timer's end and by every failed request.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btn_obtain.setText("获取验证码");
        btn_obtain.setEnabled(true);
        btn_obtain.setBackgroundResource(R.drawable.btn_red);
    }


    /**
     * Queries verification data for the value given as the first argument and passes a successful
     * result to setAuthState.
     */
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... strings) {
            List<Object> params = new ArrayList<Object>();
            params.add(strings[0]);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.realNameVerifyService", "verifyInfoQuery", params);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            // On a status other than 1 the server message is shown and the stored state is left
            // unchanged.
            if (result.statue == 1) {
                setAuthState(result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }

}
