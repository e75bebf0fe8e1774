/*
 * Lets the signed-in user, or a family member passed in as the "vo" extra, view and complete a
 * personal profile and save it to the server. onCreate builds the height and weight choice lists
 * and binds the views. It registers one receiver for the results that the pick and edit screens
 * broadcast back, then starts GetInfoTask and GetConfigTask. GetInfoTask fills userDetailVo
 * through setView, which also decides which identity rows stay editable. Row clicks open picker
 * screens or dialogs, and the receiver writes each returned choice into both the row text and
 * userDetailVo. Saving runs validateData, a confirm dialog and SaveInfoTask, whose getParms reads
 * some values from userDetailVo and others straight from the row texts.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.alibaba.fastjson.JSON;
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
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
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
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.htmltextview.URLImageGetter;
import com.dallavan.hcn.pub.view.WheelDialog;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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
 * Serves as the click listener for every row registered in setClick, so onClick dispatches on the
 * clicked view id; the save button and the code button use their own anonymous listeners.
 */
public class NewMyInfoActivity extends BaseActivity implements View.OnClickListener {
    LayoutInflater mInflater;
    private InputMethodManager imm;
    private List<String> stringListHeight;
    /**
     * Wheel choices for height, the strings "100" to "230" built in onCreate; the weight list
     * holds "20" to "150".
     */
    private List<String> stringListWeight;
    private WheelDialog wheelDialog;
    WheelMain wheelMain;
    /**
     * Working copy of the profile that every handler edits and SaveInfoTask sends. It can be
     * created in onCreate from the cached phone and is then replaced by the object passed to
     * setView, so handlers assume it is non-null by the time the user interacts.
     */
    UserInfoVo userDetailVo;
    //证件类型
    RelativeLayout rl_idcard_type;
    TextView tv_idcard_type;
    //证件号
    RelativeLayout rl_idcard_no;
    TextView tv_idcard_no;
    //性别
    RelativeLayout rl_sexchoose;
    TextView tv_sex;
    //生日
    RelativeLayout rl_birthday_choose;
    TextView tv_birthday;
    //现住地址
    ConstraintLayout rl_now_address;
    TextView tv_now_address;
    //户籍地址
    ConstraintLayout rl_residence_booklet_place;
    TextView tv_residence_booklet_place;
    //籍贯
    RelativeLayout rl_native_place;
    TextView tv_native_place;
    //出生地
    RelativeLayout rl_birth_place;
    TextView tv_birth_place;

    RelativeLayout rl_personname, rl_phone_no,//手机号
            rl_nationchoose;//民族选择
    TextView tv_nation;

    RelativeLayout rl_nationalitychoose;//国籍
    TextView tv_nationality;
    private EditText et_number;
    private Button btn_obtain;
    private CountDownTimer countDownTimer;
    RelativeLayout rl_relation_choose;//关系选择
    TextView tv_relationship;
    /**
     * The last choices returned from DicActivity; each is passed back as the "result" extra when
     * its picker reopens, and nationalityResult and cardTypeResult also gate and feed the
     * certificate number screen.
     */
    ChoiceItem nationaResult;
    ChoiceItem nationalityResult;
    ChoiceItem relationShipResult;
    /**
     * Null when the screen edits the user's own profile, non-null for a family member; this
     * switches which server method loads the data, how the relation row is shown and which rows
     * get locked.
     */
    FamilyVo familyVo;
    ChoiceItem marriyResult;
    RelativeLayout rl_check_code;
    /**
     * Passed to setResult after a successful save so the calling screen can tell that the profile
     * changed.
     */
    public final static int RESULT_INFO_OK = 100;

    private DisplayImageOptions options;

    EditText et_personname;
    //身高
    private RelativeLayout rl_height;
    private TextView tv_height;
    private ImageView iv_height;
    //体重
    private RelativeLayout rl_weight;
    private TextView tv_weight;
    private ImageView iv_weight;
    //血型
    private RelativeLayout rl_bloodtype;
    private TextView tv_bloodtype;
    private ImageView iv_bloodtype;
    //婚姻状况
    private ImageView iv_marriage;
    private RelativeLayout rl_marriage;
    private TextView tv_marriage;
    //职业
    private RelativeLayout rl_work;
    private TextView tv_work;
    private ImageView iv_work;
    //习惯
    private RelativeLayout rl_habit;
    private TextView tv_habit;
    private ImageView iv_habit;
    //存放习惯的map
    private HashMap<String, String> habitMap;
    private TextView tvSave;
    private TextView tv_content;
    private EditText et_work_address;
    private TextView tv_auth_status;
    /**
     * Stores the result of VerifyInfoQueryTask.
     */
    private void setAuthState(AuthenticationQueryVo authenticationQueryVo) {
        this.authenticationQueryVo = authenticationQueryVo;
    }
    private AuthenticationQueryVo authenticationQueryVo;
    private View relationDivder;

    /**
     * Field setup must run before findView and setClick, because setClick and the receiver rely on
     * the views and lists created here. The receiver is registered before GetInfoTask starts, so
     * picker results can arrive at any time afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_new);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The family member being edited; the key "vo" must match what the caller puts in the
        // intent.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        habitMap = new HashMap<>();
        stringListHeight = new ArrayList<>();
        stringListWeight = new ArrayList<>();
        // The bounds are exclusive at the top. For example, i runs 100 through 230 for height,
        // giving 131 entries, and 20 through 150 for weight.
        for (int i = 100; i < 231; i++) {
            stringListHeight.add(String.valueOf(i));
        }
        for (int i = 20; i < 151; i++) {
            stringListWeight.add(String.valueOf(i));
        }
        findView();
        setClick();
        // Shows the cached login phone before the server reply arrives and prepares an empty
        // certificate. The nationality and certificate handlers can then write into
        // userDetailVo.certificate even if the load never completes.
        if (!StringUtil.isEmpty(AppApplication.phone)) {
            if (userDetailVo == null) {
                userDetailVo = new UserInfoVo();
            }
            userDetailVo.phoneNo = AppApplication.phone;
            userDetailVo.certificate = new CertificateVo();
            tv_phone.setText(CommonUtil.getPhoneStr(AppApplication.phone));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }

        // For the user's own profile the relation is fixed to index "0" and the relation row and
        // its divider are hidden, so validateData's relation check always passes.
        if (familyVo == null) {
            relationShipResult = new ChoiceItem("0", "本人");
            rl_relation_choose.setVisibility(View.GONE);
            relationDivder.setVisibility(View.GONE);
            tv_relationship.setText(relationShipResult.itemName);
        }
        // Every action here is answered in broadcastReceiver; DicActivity receives the matching
        // action string in its "action" extra and broadcasts its choice back with it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");//国籍
        filter.addAction("com.dallavan.mhealthp.my.info.nationa");//民族
        filter.addAction("com.dallavan.mhealthp.my.family.add.relation");//关系
        filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");//证件类型
        filter.addAction("com.dallavan.mhealthp.my.auth");//实名身份验证
        filter.addAction("com.dallavan.mhealthp.my.family.marriy");//婚姻状态选择

        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        // Gives rl_phone_no clicks and the habit fallback an empty object to read before
        // GetInfoTask replaces it with the loaded profile.
        otherUserInfo = new UserInfoVo();
        // Without a network no load runs, so the form starts with whatever onCreate placed in
        // userDetailVo; the config text is still requested.
        if (CommonUtil.isNetworkAvailable(this)) {
            getInfotask = new GetInfoTask();
            getInfotask.execute();
        }
        new GetConfigTask().execute();
    }


    /**
     * Current birthday as "yyyy-MM-dd"; it seeds the date picker and is updated by the picker and
     * by ID-number parsing.
     */
    String sTime = "";

    /**
     * Copies a loaded profile into the rows and adopts it as userDetailVo, so later edits modify
     * this object. Codes are turned into display text through ModelCache,
     * CardDictionaryCache-style lookups and getValueInt2String. Empty fields keep the layout's
     * placeholder text and colour. Ends by locking the identity rows according to certification
     * state.
     */
    void setView(UserInfoVo userDetailVo) {
        this.userDetailVo = userDetailVo;

        // Nationality, card type, nation text, work place and relation are only read when a
        // certificate object exists. For a profile without one these rows keep their placeholders.
        if (userDetailVo.certificate != null) {
            if (!StringUtil.isEmpty(userDetailVo.certificate.source)) {
                String nation = ModelCache.getInstance().getNationalityStr(userDetailVo.certificate.source);
                nationalityResult = new ChoiceItem(userDetailVo.certificate.source, nation);
                tv_nationality.setText(nation);
            }
            if (!StringUtil.isEmpty(userDetailVo.certificate.certificateType)) {
                String cardtType = ModelCache.getInstance().getMyCardTypeStr1(userDetailVo.certificate.certificateType);
                cardTypeResult = new ChoiceItem(userDetailVo.certificate.certificateType, cardtType);
                tv_idcard_type.setText(cardtType);
            }
            if (!StringUtil.isEmpty(userDetailVo.nationText)) {
                tv_nation.setText(userDetailVo.nationText);
            }
            if (!StringUtil.isEmpty(userDetailVo.workPlace)) {
                et_work_address.setText(userDetailVo.workPlace);
            }
            // For a family member the relation code is kept as loaded, with its name looked up in
            // ModelCache; for self it is forced to "0" as in onCreate.
            if (familyVo == null) {
                relationShipResult = new ChoiceItem("0", "本人");
                this.userDetailVo.setRelation(relationShipResult.index);
                rl_relation_choose.setVisibility(View.GONE);
                relationDivder.setVisibility(View.GONE);
                tv_relationship.setText(relationShipResult.itemName);
            } else {
                if (!StringUtil.isEmpty(userDetailVo.getRelation())) {
                    relationShipResult = new ChoiceItem(userDetailVo.getRelation(), ModelCache.getInstance().getRelationName(userDetailVo.getRelation()));
                    tv_relationship.setText(ModelCache.getInstance().getRelationName(userDetailVo.getRelation()));
                }
            }
            // A saved certificate number decides the lock. Source "01" with type "08" keeps the
            // nationality, type and number rows editable and shows right10. Any other saved
            // certificate disables those three rows, greys their text and hides right2, right9 and
            // right10.
            if (!StringUtil.isEmpty(userDetailVo.certificate.certificateNo)) {
                tv_idcard_no.setText(CommonUtil.getCardStrToHide(userDetailVo.certificate.certificateNo));
                if ("01".equals(userDetailVo.certificate.source) && "08".equals(userDetailVo.certificate.certificateType)) {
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
        // Moves the cursor to the end of the loaded name and notifies listeners of the info action
        // that a name is now present.
        if (!StringUtil.isEmpty(userDetailVo.personName)) {
            et_personname.setText(userDetailVo.personName);
            et_personname.setSelection(userDetailVo.personName.length());
            sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
        }
        tv_sex.setText(userDetailVo.getSexValue());
        // When no height is stored but sex is known, the row is prefilled with 170 for sex "1" and
        // 160 otherwise; weight below uses 70 and 50. The prefill is only display text, yet
        // getParms sends it on save as the height or weight.
        if (TextUtils.isEmpty(userDetailVo.height)) {
            if (!TextUtils.isEmpty(userDetailVo.getSexValue())) {
                tv_height.setText("1".equals(userDetailVo.sex) ? "170" : "160");
                tv_height.setTextColor(getResources().getColor(R.color.black_text_3));
            }
        } else {
            tv_height.setText(userDetailVo.height);
            tv_height.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (TextUtils.isEmpty(userDetailVo.weight)) {
            if (!TextUtils.isEmpty(userDetailVo.getSexValue())) {
                tv_weight.setText("1".equals(userDetailVo.sex) ? "70" : "50");
                tv_weight.setTextColor(getResources().getColor(R.color.black_text_3));
            }
        } else {
            tv_weight.setText(userDetailVo.weight);
            tv_weight.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        if (!TextUtils.isEmpty(userDetailVo.bloodType)) {
            tv_bloodtype.setText(getValueInt2String(userDetailVo.bloodType));
            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!TextUtils.isEmpty(userDetailVo.maritalStatus)) {
            tv_marriage.setText(getValueInt2String(userDetailVo.maritalStatus));
            tv_marriage.setTextColor(getResources().getColor(R.color.black_text_3));
            marriyResult = new ChoiceItem(userDetailVo.maritalStatus, getValueInt2String(userDetailVo.maritalStatus));
        }
        // Codes 21 and 90 are shared with marital status, and getValueInt2String resolves them to
        // 初婚 and 未说明的婚姻状况. The two profession meanings therefore have to be set here by hand.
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
        // The row only shows whether any habit exists; the values themselves go into habitMap
        // below.
        if (TextUtils.isEmpty(userDetailVo.exerciseHabits) && TextUtils.isEmpty(userDetailVo.drinkingHabits) &&
                TextUtils.isEmpty(userDetailVo.smokingHabits) && TextUtils.isEmpty(userDetailVo.dietHabits)) {
            tv_habit.setText("请选择");
            tv_habit.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tv_habit.setText("已填选");
            tv_habit.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // Clearing first drops habits left from an earlier setView call, so only the keys present
        // in this profile remain.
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


        // Keeps the first ten characters, for example "1990-05-12 00:00:00" becomes "1990-05-12".
        // The cut value is also written back into userDetailVo.dob, so the save sends the short
        // form.
        if (!StringUtil.isEmpty(userDetailVo.dob)) {
            String dobStr = userDetailVo.dob;
            if (dobStr.length() > 9) {
                userDetailVo.dob = dobStr.substring(0, 10);
            }
            tv_birthday.setText(userDetailVo.dob);
            sTime = userDetailVo.dob;
        }

        // For self a missing server phone falls back to the login phone, which is also stored so
        // the save sends it. In both branches a shown phone hides right5.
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
        // Address rows are joined texts with no separator, and are shown only when the province
        // code is set. StringUtil.notNull keeps missing parts from breaking the string.
        if (!StringUtil.isEmpty(userDetailVo.province)) {
            tv_now_address.setText(StringUtil.notNull(userDetailVo.provinceText) +
                    StringUtil.notNull(userDetailVo.cityText) +
                    StringUtil.notNull(userDetailVo.districtText) +
                    StringUtil.notNull(userDetailVo.streetText) +
                    StringUtil.notNull(userDetailVo.address));
            tv_now_address.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(userDetailVo.registeredProvince)) {
            tv_residence_booklet_place.setText(StringUtil.notNull(userDetailVo.registeredProvinceText) +
                    StringUtil.notNull(userDetailVo.registeredCityText) +
                    StringUtil.notNull(userDetailVo.registeredDistrictText) +
                    StringUtil.notNull(userDetailVo.registeredStreetText) +
                    StringUtil.notNull(userDetailVo.registeredAddress));
            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(userDetailVo.birthProvince)) {
            tv_birth_place.setText(StringUtil.notNull(userDetailVo.birthProvinceText) +
                    StringUtil.notNull(userDetailVo.birthCityText) +
                    StringUtil.notNull(userDetailVo.birthDistrictText));
            tv_birth_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(userDetailVo.nativePlaceProvince)) {
            tv_native_place.setText(StringUtil.notNull(userDetailVo.nativePlaceProvinceText) +
                    StringUtil.notNull(userDetailVo.nativePlaceCityText));
            tv_native_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }

        // Certified family members (getCertified "1") and the user's own profile when
        // AppApplication.propertiesVo.authentication is true get name, nationality, nation,
        // birthday and sex locked and greyed. A family member already registered also gets the
        // phone row locked.
        if (familyVo != null) {
            if (!StringUtil.isEmpty(userDetailVo.getCertified()) && userDetailVo.getCertified().equals("1")) {
                et_personname.setFocusable(false);
                et_personname.setFocusableInTouchMode(false);
                rl_nationalitychoose.setEnabled(false);
                rl_nationchoose.setEnabled(false);
                rl_birthday_choose.setEnabled(false);
                rl_sexchoose.setEnabled(false);

                et_personname.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                tv_nation.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                tv_nationality.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                tv_birthday.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                tv_sex.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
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
            //已实名认证时，姓名、国籍、民族、生日和性别不可修改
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
            // The user's own phone is never changed from this screen, whatever the certification
            // state.
            rl_phone_no.setEnabled(false);
        }

    }

    /**
     * Height and weight listen on their TextViews rather than the rl_height and rl_weight rows, so
     * only taps on the value text open the wheel.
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

        // Save happens in three steps: validateData must pass, then the user confirms in a dialog,
        // and only then SaveInfoTask is created and run. Dismissing the dialog before starting the
        // task keeps it from staying open over the loading dialog.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateData()) {
                    showDialog("信息确认", "确认提交后,证件信息将无法更改！\n是否提交？"
                            , "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    saveInfoTask = new SaveInfoTask();
                                    // Only params[0] is read by doInBackground; the second
                                    // argument is not used there.
                                    saveInfoTask.execute(userDetailVo, 1);
                                }
                            }, new View.OnClickListener() {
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
     * Binds all views, sets the back action and builds the image options and the countdown timer;
     * the timer must exist before resetCheckcard or the code button can touch it.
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

        rl_nationalitychoose = findViewById(R.id.rl_nationalitychoose);//国籍
        tv_nationality = findViewById(R.id.tv_nationality);

        rl_nationchoose = findViewById(R.id.rl_nationchoose);//民族
        tv_nation = findViewById(R.id.tv_nation);

        rl_relation_choose = findViewById(R.id.rl_relation_choose);
        tv_relationship = findViewById(R.id.tv_relationship);
        relationDivder = findViewById(R.id.relationDivder);


        rl_check_code = findViewById(R.id.rl_check_code);
        et_number = findViewById(R.id.et_number);
        btn_obtain = findViewById(R.id.btn_obtain);
        tvSave = findViewById(R.id.tvSave);

        rl_now_address = findViewById(R.id.rl_now_address);//现住地址
        tv_now_address = findViewById(R.id.tv_now_address);

        rl_native_place = findViewById(R.id.rl_native_place);//籍贯
        tv_native_place = findViewById(R.id.tv_native_place);

        rl_birth_place = findViewById(R.id.rl_birth_place);//出生地
        tv_birth_place = findViewById(R.id.tv_birth_place);

        rl_residence_booklet_place = findViewById(R.id.rl_residence_booklet_place);//户籍地址
        tv_residence_booklet_place = findViewById(R.id.tv_residence_booklet_place);

        rl_idcard_type = findViewById(R.id.rl_idcard_type);//证件类型
        tv_idcard_type = findViewById(R.id.tv_idcard_type);

        rl_idcard_no = findViewById(R.id.rl_idcard_no);//证件号
        tv_idcard_no = findViewById(R.id.tv_idcard_no);

        rl_personname = findViewById(R.id.rl_personname);//姓名
        rl_sexchoose = findViewById(R.id.rl_sexchoose);//性别
        tv_sex = findViewById(R.id.tv_sex);

        tv_birthday = findViewById(R.id.tv_birthday);//生日
        rl_birthday_choose = findViewById(R.id.rl_birthday_choose);

        rl_phone_no = findViewById(R.id.rl_phone_no);
        tv_phone = findViewById(R.id.tv_phone);

        et_work_address = findViewById(R.id.et_work_address);
        tv_auth_status = findViewById(R.id.tv_auth_status);
        et_personname = findViewById(R.id.et_personname);

        rl_height = findViewById(R.id.rl_height);//身高
        tv_height = findViewById(R.id.tv_height);
        iv_height = findViewById(R.id.iv_height);

        rl_weight = findViewById(R.id.rl_weight);//体重
        tv_weight = findViewById(R.id.tv_weight);
        iv_weight = findViewById(R.id.iv_weight);

        rl_bloodtype = findViewById(R.id.rl_bloodtype);
        tv_bloodtype = findViewById(R.id.tv_bloodtype);
        iv_bloodtype = findViewById(R.id.iv_bloodtype);

        rl_marriage = findViewById(R.id.rl_marriage);
        tv_marriage = findViewById(R.id.tv_marriage);
        iv_marriage = findViewById(R.id.iv_marriage);

        rl_work = findViewById(R.id.rl_work);
        tv_work = findViewById(R.id.tv_work);
        iv_work = findViewById(R.id.iv_work);

        rl_habit = findViewById(R.id.rl_habit);
        tv_habit = findViewById(R.id.tv_habit);
        iv_habit = findViewById(R.id.iv_habit);

        tv_content = findViewById(R.id.tv_content);
        // These image options are handed to URLImageGetter in GetConfigTask when the config HTML
        // contains images.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        //过滤姓名中的表情
        et_personname.addTextChangedListener(new FilterEmojiorNumber(et_personname, this));

        // Ticks every millisecond for 60 seconds; the +15 makes the label round to the whole
        // second. For example, 59990 ms gives (59990+15)/1000 = 60, showing (60秒); onFinish
        // restores the button through resetCheckcard.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_obtain.setText("(" + ((millisUntilFinished + 15) / 1000) + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };

        // Requires non-empty phone text, logs a register event, then opens the image verification
        // dialog for the current phone. A passed check starts the countdown and a failed one
        // resets the button.
        btn_obtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(tv_phone.getText().toString())) {
                    tv_phone.requestFocus();
                    Toast.makeText(NewMyInfoActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                MobclickAgent.onEvent(baseContext, "register");
                new ShowImageVerifyDialog(mContext, userDetailVo.phoneNo, "saveFamily")
                        .setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                            @Override
                            public void verifyResult(boolean result) {
                                if (result) {
                                    countDownTimer.start();
                                } else {
                                    resetCheckcard();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Checks the required rows in display order and stops at the first empty one with a toast.
     * Only text emptiness is tested, so the check matches what the rows display rather than what
     * userDetailVo holds.
     */
    private boolean validateData() {
        //国籍必填
        if (StringUtil.isEmpty(tv_nationality.getText().toString())) {
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        //证件类型必填
        if (StringUtil.isEmpty(tv_idcard_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        //证件号必填
        if (StringUtil.isEmpty(tv_idcard_no.getText().toString())) {
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
            return false;
        }
        //民族必填
        if (StringUtil.isEmpty(tv_nation.getText().toString())) {
            Toast.makeText(baseContext, "请选择民族", Toast.LENGTH_SHORT).show();
            return false;
        }
        //姓名必填
        if (TextUtils.isEmpty(et_personname.getText().toString())) {
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        //性别必填
        if (StringUtil.isEmpty(tv_sex.getText().toString())) {
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        //出生日期必填
        if (StringUtil.isEmpty(tv_birthday.getText().toString())) {
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
            return false;
        }
        //关系必填
        if (StringUtil.isEmpty(tv_relationship.getText().toString())) {
            Toast.makeText(baseContext, "请选择家庭关系", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A code is required only after the phone was changed to a number different from the
        // loaded one (see case 5 in the receiver).
        if (isCheckCode && StringUtil.isEmpty(et_number.getText().toString())) {
            Toast.makeText(baseContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The name field is edited in place rather than through the receiver, so it is copied into
        // the model only here, just before saving.
        userDetailVo.personName = et_personname.getText().toString();
        return true;
    }

    /**
     * Cancels both network tasks and the timer and closes the wheel dialog so no callback touches
     * views after destruction.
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
            // Nulling the field ensures unregisterReceiver is not called twice, which the platform
            // rejects with an exception.
            broadcastReceiver = null;
        }
        imm.hideSoftInputFromWindow(et_personname.getWindowToken(), 0);
    }

    /**
     * Each picker row starts another screen with the current choice; results come back through
     * broadcastReceiver, not onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_nationalitychoose://国籍
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "国籍/地区");
                intent.putExtra("data", ModelCache.getInstance().getNationalityList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intent);
                break;
            case R.id.rl_nationchoose://民族
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "民族");
                intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intent.putExtra("result", nationaResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationa");
                startActivity(intent);
                break;
            case R.id.rl_relation_choose://关系选择
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
            case R.id.rl_marriage://婚姻状态
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "婚姻状况");
                intent.putExtra("data", CardDictionaryCache.getInstance().getMaritalStatusList());
                intent.putExtra("result", marriyResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.marriy");
                startActivity(intent);
                break;
            // Passes the phone as loaded from the server, not an edited one, and index 5 so the
            // reply lands in case 5 of the receiver.
            case R.id.rl_phone_no:
                intent = new Intent(baseContext, MyPhoneSettingActivity.class);
                intent.putExtra("index", 5);
                intent.putExtra("phone", otherUserInfo.phoneNo);
                startActivity(intent);
                break;
            // The card type list is only offered for source "01"; for other nationalities the type
            // was set automatically by the nationality receiver and tapping does nothing.
            case R.id.rl_idcard_type://证件类型
                if (StringUtil.isEmpty(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userDetailVo.certificate != null && "01".equals(userDetailVo.certificate.source)) {
                    intent = new Intent(baseContext, DicActivity.class);
                    intent.putExtra("title", "证件类型");
                    intent.putExtra("data", ModelCache.getInstance().getMyCardTypeList(userDetailVo.certificate.source));
                    intent.putExtra("result", cardTypeResult);
                    intent.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                    startActivity(intent);
                }
                break;
            case R.id.rl_birthday_choose://出生日期
                showBirthdayPicker();
                break;
            case R.id.rl_now_address://现住地址
                intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 6);
                startActivity(intent);
                break;
            case R.id.rl_native_place://籍贯
                intent = new Intent(baseContext, NativeWithBirthAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 16);
                startActivity(intent);
                break;
            case R.id.rl_birth_place://出生地
                intent = new Intent(baseContext, NativeWithBirthAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 17);
                startActivity(intent);
                break;
            case R.id.rl_residence_booklet_place://户籍地址
                intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 18);
                startActivity(intent);
                break;
            // Sends the current sex code as an int, defaulting to 1 when unset; parseInt needs the
            // stored code to be numeric.
            case R.id.rl_sexchoose:
                intent = new Intent(baseContext, MyInfoSexActivity.class);
                if (!StringUtil.isEmpty(userDetailVo.sex)) {
                    intent.putExtra("sex", Integer.parseInt(userDetailVo.sex));
                } else {
                    intent.putExtra("sex", 1);
                }
                startActivity(intent);
                break;
            // Both checks compare with the placeholder 请选择. The number screen then needs
            // nationalityResult and cardTypeResult to be set, which setView or the receivers do.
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
            case R.id.tv_weight://体重
                // The wheel opens on the current weight, or on 70 when the row is empty or still
                // shows the placeholder. The chosen value only changes the text; getParms reads it
                // back from there.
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
                    public void sure(int value) {
                        tv_weight.setText(String.valueOf(value));
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialog.showDialog();
                break;
            case R.id.tv_height://身高
                // Same flow as weight with 170 as the default; the value lives only in tv_height
                // until saving.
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
                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int value) {
                        tv_height.setText(String.valueOf(value));
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialog.showDialog();
                break;
            case R.id.rl_bloodtype://血型
                // The current text is converted back to its code so the blood type screen can
                // preselect it; no extra is sent when the text is not a known label.
                intent = new Intent(baseContext, MyInfoBloodTypeActivity.class);
                String bloodtype = tv_bloodtype.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(bloodtype))) {
                    intent.putExtra("bloodtype", getValueStirng2Int(bloodtype));
                }
                startActivity(intent);
                break;
            // Existing habits are only passed on when the row says 已填选, rebuilt into a fresh
            // UserInfoVo from habitMap.
            case R.id.rl_habit://习惯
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
            case R.id.rl_work://职业
                intent = new Intent(baseContext, MyInfoWorkActivity.class);
                String work = tv_work.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(work))) {
                    intent.putExtra("worktype", getValueStirng2Int(work));
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 将血型、婚姻状况、职业的文本转换为服务器使用的编码
     *
     * @param value 显示的文本
     */
    private String getValueStirng2Int(String value) {
        // Maps a displayed label to its server code as a string, for example "AB型" gives "4" and
        // "离婚" gives "40". Any unknown label, including the placeholder, gives null, which callers
        // test with TextUtils.isEmpty. The argument must be non-null, because a switch on a null
        // String throws NullPointerException.
        String result = null;
        switch (value) {
            case "A型":
                result = 1 + "";
                break;
            case "B型":
                result = 2 + "";
                break;
            case "O型":
                result = 3 + "";
                break;
            case "AB型":
                result = 4 + "";
                break;
            case "未知血型":
                result = 5 + "";
                break;
            case "未婚":
                result = 10 + "";
                break;
            case "已婚":
                result = 20 + "";
                break;
            case "初婚":
                result = 21 + "";
                break;
            case "再婚":
                result = 22 + "";
                break;
            case "复婚":
                result = 23 + "";
                break;
            case "丧偶":
                result = 30 + "";
                break;
            case "离婚":
                result = 40 + "";
                break;
            case "未说明的婚姻状况":
                result = 90 + "";
                break;
            case "国家公务员":
                result = 11 + "";
                break;
            case "专业技术人员":
                result = 13 + "";
                break;
            case "职员":
                result = 17 + "";
                break;
            case "企业管理人员":
                result = 21 + "";
                break;
            case "工人":
                result = 24 + "";
                break;
            case "农民":
                result = 27 + "";
                break;
            case "学生":
                result = 31 + "";
                break;
            case "现役军人":
                result = 37 + "";
                break;
            case "自由职业者":
                result = 51 + "";
                break;
            case "个体经营者":
                result = 54 + "";
                break;
            case "无业人员":
                result = 70 + "";
                break;
            case "退(离)休人员":
                result = 80 + "";
                break;
            case "其他":
                result = 90 + "";
                break;
        }
        return result;
    }

    /**
     * 将服务器的编码转换为血型、婚姻状况、职业的显示文本
     *
     * @param value 服务器使用的编码
     */
    private String getValueInt2String(String value) {
        // Reverse of getValueStirng2Int for blood type, marital status and profession codes. Where
        // codes repeat, only the first case is reachable: "21" gives 初婚 and "90" gives 未说明的婚姻状况,
        // so setView handles those profession codes itself. Unknown codes return null, and the
        // argument must be non-null.
        String result = null;
        switch (value) {
            case 1 + "":
                result = "A型";
                break;
            case 2 + "":
                result = "B型";
                break;
            case 3 + "":
                result = "O型";
                break;
            case 4 + "":
                result = "AB型";
                break;
            case 5 + "":
                result = "未知血型";
                break;
            case 10 + "":
                result = "未婚";
                break;
            case 20 + "":
                result = "已婚";
                break;
            case 21 + "":
                result = "初婚";
                break;
            case 22 + "":
                result = "再婚";
                break;
            case 23 + "":
                result = "复婚";
                break;
            case 30 + "":
                result = "丧偶";
                break;
            case 40 + "":
                result = "离婚";
                break;
            case 90 + "":
                result = "未说明的婚姻状况";
                break;
            case 11 + "":
                result = "国家公务员";
                break;
            case 13 + "":
                result = "专业技术人员";
                break;
            case 17 + "":
                result = "职员";
                break;
            case 24 + "":
                result = "工人";
                break;
            case 27 + "":
                result = "农民";
                break;
            case 31 + "":
                result = "学生";
                break;
            case 37 + "":
                result = "现役军人";
                break;
            case 51 + "":
                result = "自由职业者";
                break;
            case 54 + "":
                result = "个体经营者";
                break;
            case 70 + "":
                result = "无业人员";
                break;
            case 80 + "":
                result = "退(离)休人员";
                break;
        }
        return result;
    }

    /**
     * Opens a DatePickerDialog that starts on the stored birthday and cannot go past today. A
     * confirmed date is zero-padded to yyyy-MM-dd and stored in the row, sTime and
     * userDetailVo.dob.
     */
    private void showBirthdayPicker() {
        View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);


        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // A missing or malformed sTime leaves the calendar at today; a parse failure is only
        // printed, with the same result.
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
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // The picker's month is zero-based, so month 4 becomes "05". Single-digit days are
            // padded too, so 7 becomes "07", giving for example 1990-05-07.
            public void onDateSet(DatePicker dp, int year, int month,
                                  int dayOfMonth) {
                String monthStr;
                if (month <= 8) {
                    monthStr = "0" + (month + 1);
                } else {
                    monthStr = (month + 1) + "";
                }
                String dayOfMonthStr;
                if (dayOfMonth <= 9) {
                    dayOfMonthStr = "0" + dayOfMonth;
                } else {
                    dayOfMonthStr = dayOfMonth + "";
                }
                // The date is applied only if DateUtil.check accepts it; otherwise the row, sTime
                // and the model keep their previous values.
                if (DateUtil.check(year + "-" + monthStr + "-" + dayOfMonthStr)) {
                    tv_birthday.setText(year + "-" + monthStr + "-" + dayOfMonthStr);
                    sTime = tv_birthday.getText().toString();
                    userDetailVo.dob = sTime;
                    m_year = year;
                    m_month = month;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        // Caps the selectable date at the current time so no future birthday can be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();

    }

    SaveInfoTask saveInfoTask;

    /**
     * Sends the edited profile through hcn.person saveFamilyMember while a loading dialog is
     * shown. On success it closes the screen with RESULT_INFO_OK.
     */
    private class SaveInfoTask extends AsyncTask<Object, Object, ResultModel<UpdateUserInfoVo>> {
        boolean isFirstEdit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Runs off the main thread, but getParms still reads view texts from here.
         */
        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Object... params) {

            return HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest",
                    "hcn.person", "saveFamilyMember", getParms((UserInfoVo) params[0]));

        }

        /**
         * Builds the request arguments. Region codes and their texts are added only when the code
         * is set, so an empty code omits both keys. Detail addresses, photo, name, sex, dob and
         * nation are always sent. Height, weight, profession, blood type and marriage come from
         * the row texts, skipping empty and placeholder text.
         */
        private ArrayList<Object> getParms(UserInfoVo obj) {
            ArrayList<Object> list = new ArrayList<>();

            HashMap<String, Object> map = new HashMap<>();
            map.put("personName", obj.personName);//姓名
            if (!StringUtil.isEmpty(obj.mpiId)) {
                map.put("mpiId", obj.mpiId);
            }
            map.put("sex", obj.sex);//性别
            map.put("dob", obj.dob);//出生年月
            map.put("nation", obj.nation);//民族
            map.put("nationText", obj.nationText);//民族的文本

            // With no phone in the profile the login phone is sent, and it is also written into
            // userDetailVo.
            if (!StringUtils.isEmpty(obj.phoneNo)) {
                map.put("phoneNo", obj.phoneNo);//手机号
            } else if (!StringUtils.isEmpty(AppApplication.phone)) {
                userDetailVo.phoneNo = AppApplication.phone;
                map.put("phoneNo", AppApplication.phone);
            }
            map.put("photoFileId", obj.photoFileId);
            if (!StringUtil.isEmpty(obj.province)) {
                map.put("province", obj.province);//现住址省
                map.put("provinceText", obj.provinceText);//现住址省文本
            }
            if (!StringUtil.isEmpty(obj.city)) {
                map.put("city", obj.city);//现住址市
                map.put("cityText", obj.cityText);//现住址市文本
            }
            if (!StringUtil.isEmpty(obj.district)) {
                map.put("district", obj.district);//现住址区
                map.put("districtText", obj.districtText);//现住址区文本
            }
            if (!StringUtil.isEmpty(obj.street)) {
                map.put("street", obj.street);//现住址街道
                map.put("streetText", obj.streetText);//现住址街道文本
            }
            map.put("address", obj.address);//现住址详细地址
            if (!StringUtil.isEmpty(obj.registeredProvince)) {
                map.put("registeredProvince", obj.registeredProvince);//户籍地址省
                map.put("registeredProvinceText", obj.registeredProvinceText);//户籍地址省文本
            }
            if (!StringUtil.isEmpty(obj.registeredCity)) {
                map.put("registeredCity", obj.registeredCity);//户籍地址市
                map.put("registeredCityText", obj.registeredCityText);//户籍地址市文本
            }
            if (!StringUtil.isEmpty(obj.registeredDistrict)) {
                map.put("registeredDistrict", obj.registeredDistrict);//户籍地址区
                map.put("registeredDistrictText", obj.registeredDistrictText);//户籍地址区文本
            }
            if (!StringUtil.isEmpty(obj.registeredStreet)) {
                map.put("registeredStreet", obj.registeredStreet);//户籍地址街道
                map.put("registeredStreetText", obj.registeredStreetText);//户籍地址街道文本
            }
            map.put("registeredAddress", obj.registeredAddress);//户籍详细地址
            if (!StringUtil.isEmpty(obj.birthProvince)) {
                map.put("birthProvince", obj.birthProvince);//出生地省
                map.put("birthProvinceText", obj.birthProvinceText);//出生地址省文本
            }
            if (!StringUtil.isEmpty(obj.birthCity)) {
                map.put("birthCity", obj.birthCity);//出生地市
                map.put("birthCityText", obj.birthCityText);//出生地址市文本
            }
            if (!StringUtil.isEmpty(obj.birthDistrict)) {
                map.put("birthDistrict", obj.birthDistrict);//出生地区
                map.put("birthDistrictText", obj.birthDistrictText);//出生地址区文本
            }
            if (!StringUtil.isEmpty(obj.nativePlaceProvince)) {
                map.put("nativePlaceProvince", obj.nativePlaceProvince);//籍贯省
                map.put("nativePlaceProvinceText", obj.nativePlaceProvinceText);//籍贯省文本
            }
            if (!StringUtil.isEmpty(obj.nativePlaceCity)) {
                map.put("nativePlaceCity", obj.nativePlaceCity);//籍贯市
                map.put("nativePlaceCityText", obj.nativePlaceCityText);//籍贯市文本
            }
            // The work address is read from its field at save time; blank input omits the key
            // rather than clearing it.
            if (!StringUtil.isEmpty(et_work_address.getText().toString().trim())) {
                map.put("workPlace", et_work_address.getText().toString().trim());//工作地址
            }
            if (obj.certificate != null) {
                HashMap<String, Object> certificate = new HashMap<>();
                certificate.put("certificateNo", obj.certificate.certificateNo);//证件号
                certificate.put("certificateType", obj.certificate.certificateType);//证件类型
                certificate.put("source", obj.certificate.source);//国籍
                map.put("certificate", certificate);
            }
            if (!TextUtils.isEmpty(tv_height.getText().toString().trim()) && !"请选择".equals(tv_height.getText().toString().trim())) {
                map.put("height", tv_height.getText().toString().trim());//身高
            }
            if (!TextUtils.isEmpty(tv_weight.getText().toString().trim()) && !"请选择".equals(tv_weight.getText().toString().trim())) {
                map.put("weight", tv_weight.getText().toString().trim());//体重
            }
            // Labels are converted back to codes here. A label not in getValueStirng2Int still
            // puts the key with a null value.
            if (!TextUtils.isEmpty(tv_work.getText().toString()) && !"请选择".equals(tv_work.getText().toString())) {
                map.put("profession", getValueStirng2Int(tv_work.getText().toString()));
            }
            if (!TextUtils.isEmpty(tv_bloodtype.getText().toString()) && !"请选择".equals(tv_bloodtype.getText().toString())) {
                map.put("bloodType", getValueStirng2Int(tv_bloodtype.getText().toString()));
            }
            if (!TextUtils.isEmpty(tv_marriage.getText().toString()) && !"请选择".equals(tv_marriage.getText().toString())) {
                map.put("maritalStatus", getValueStirng2Int(tv_marriage.getText().toString()));
            }
            // Habit keys are merged at the top level of the map, next to the other profile fields.
            if (habitMap != null && "已填选".equals(tv_habit.getText().toString())) {
                map.putAll(habitMap);
            }
            // The list is filled in a fixed order: the profile map, the relation code ("0" for
            // self), the SMS code text, and 1 or 0 for whether the phone changed.
            list.add(map);
            list.add(familyVo == null ? "0" : obj.getRelation());

            list.add(et_number.getText().toString().trim());
            list.add(isCheckCode ? 1 : 0);//是否修改手机号
            return list;
        }

        /**
         * A reply with statue 1 stores the returned mpiId. When the reply contains a health card,
         * it replaces the locally stored card list with that single card. The method then hides
         * the keyboard, broadcasts the info action and finishes with RESULT_INFO_OK. Other replies
         * show the server message, and a null reply only closes the loading dialog.
         */
        @Override
        protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    userDetailVo.mpiId = result.data.mpiId;

                    if (result.data.healthCard != null) {
                        CardVo cardVo = result.data.healthCard;
                        List<CardVo> cardList = new ArrayList<>();
                        cardList.add(cardVo);
                        LocalDataUtil.getInstance().setCardVoList(cardList);
                    }
                    imm.hideSoftInputFromWindow(tv_height.getWindowToken(), 0);
                    Toast.makeText(baseContext, "保存信息成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                    closeLoadingDialog();
                    setResult(RESULT_INFO_OK);
                    back();
                } else {
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            } else
                closeLoadingDialog();
        }
    }

    private UserInfoVo otherUserInfo;

    GetInfoTask getInfotask;

    /**
     * Loads the profile once when the screen opens and hands it to setView.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * A family member is fetched by its mpiId through getFamilyMember; the user's own profile
         * comes from getSelfInfo with no arguments.
         */
        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... params) {
            if (familyVo != null) {
                ArrayList<Object> list = new ArrayList<>();
                list.add(familyVo.mpiId);
                return HttpApi.parserData(FamilyVo.class, "*.jsonRequest",
                        "hcn.person", "getFamilyMember", list);
            } else {
                return HttpApi.parserData(UserInfoVo.class, "*.jsonRequest",
                        "hcn.person", "getSelfInfo", null);
            }
        }

        /**
         * On success the loaded phone is kept in tel, the profile is shown, and it is kept in
         * otherUserInfo. For self it is also cached through LocalDataUtil. Every failure path
         * installs an empty UserInfoVo, so later handlers still have an object to write into.
         */
        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        tel = result.data.phoneNo;
                        setView(result.data);
                        otherUserInfo = result.data;
                        if (familyVo == null) {
                            LocalDataUtil.getInstance().setUserInfo(result.data);
                        }
                    } else {
                        userDetailVo = new UserInfoVo();
                    }
                } else {
                    result.showToast(baseContext);
                    userDetailVo = new UserInfoVo();
                }
            } else
                userDetailVo = new UserInfoVo();
        }
    }

    /**
     * Queries real-name verification state for the id given as the first execute argument and
     * stores it through setAuthState.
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
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest",
                    "hcn.realNameVerifyService", "verifyInfoQuery", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            if (result.statue == 1) {
                setAuthState(result.data);
            } else
                result.showToast(baseContext);
        }
    }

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
     * Phone as loaded from the server; case 5 of the receiver compares new phones with it to
     * decide whether an SMS code is needed.
     */
    private String tel;
    TextView tv_phone;
    private CheckTask checkTask;

    /**
     * Requests an SMS code for the phone given as the first execute argument. The button is
     * disabled while the request runs. Success starts the countdown, and any failure restores the
     * button through resetCheckcard.
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain.setBackgroundResource(R.drawable.red_corners_p);
            btn_obtain.setEnabled(false);
            btn_obtain.setText("获取中...");
        }

        /**
         * The arguments go in a fixed order: tenant id, role, phone and purpose.
         */
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.baoshihua");
            list.add("patient");
            list.add(params[0]);
            list.add("modifyMemberPhoneNo");
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer.start();
                    Toast.makeText(NewMyInfoActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(NewMyInfoActivity.this);
                    resetCheckcard();
                }
            } else {
                Toast.makeText(NewMyInfoActivity.this, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard();
            }
        }
    }

    /**
     * Date shown when the picker opens, taken from sTime each time and updated when a valid date
     * is chosen; m_month is zero-based like Calendar.MONTH.
     */
    public int m_year;
    public int m_month;
    public int m_day;


    /**
     * Parses sTime for the picker; the pattern must match the yyyy-MM-dd check made before
     * parsing.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 重置获取验证码按钮
     */
    private void resetCheckcard() {
        // Stops the countdown and returns the code button to its idle label, enabled state and
        // background; used when the timer ends or a verification or send fails.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btn_obtain.setText("获取验证码");
        btn_obtain.setEnabled(true);
        btn_obtain.setBackgroundResource(R.drawable.btn_red);
    }

    /**
     * True only after case 5 sees a phone different from tel; it makes the SMS code required and
     * is sent as the fourth save argument.
     */
    private boolean isCheckCode = false;

    /**
     * Fetches a configured HTML notice for this screen and renders it into tv_content.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", "");
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0119-04");
            list.add(map);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        /**
         * Only a successful reply with data changes the text. Non-empty content is parsed as HTML,
         * with URLImageGetter loading embedded images through the shared image options. Empty
         * content clears the view.
         */
        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    ConfigContentVo con = result.data;
                    if (!StringUtil.isEmpty(con.getContent())) {
                        tv_content.setText(Html.fromHtml(con.getContent(),
                                new URLImageGetter(con.getContent(), NewMyInfoActivity.this, tv_content, options), null));
                    } else {
                        tv_content.setText("");
                    }
                }
            }
        }
    }

    ChoiceItem cardTypeResult;

    /**
     * Receives the result broadcast by every picker and edit screen and updates both the row text
     * and userDetailVo. Handlers write into userDetailVo and, for card type, into
     * userDetailVo.certificate without creating them, so those must exist before a result arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The chosen marital status is kept in marriyResult so the picker reopens on it, and
            // its code is stored on the profile.
            if ("com.dallavan.mhealthp.my.family.marriy".equals(intent.getAction())) {//婚姻选择
                marriyResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (marriyResult != null) {
                    tv_marriage.setText(marriyResult.itemName);
                }
                userDetailVo.maritalStatus = marriyResult.index;
            } else if ("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {//关系选择
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (relationShipResult != null) {
                    tv_relationship.setText(relationShipResult.itemName);
                }
                userDetailVo.setRelation(relationShipResult.index);
            } else if ("com.dallavan.mhealthp.my.info.nationa".equals(intent.getAction())) {//民族
                nationaResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationaResult != null) {
                    tv_nation.setText(nationaResult.itemName);
                }
                userDetailVo.nation = nationaResult.index;
                userDetailVo.nationText = nationaResult.itemName;
            } else if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {//设置完成后的返回
                String value = intent.getStringExtra("value");
                switch (intent.getIntExtra("index", 0)) {
                    // The new name is also rebroadcast with the name action so other screens can
                    // show it.
                    case 1://姓名
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            et_personname.setText("");
                        } else {
                            et_personname.setText(value);
                        }
                        userDetailVo.personName = value;
                        Intent broadcast = new Intent("com.dallavan.mhealthp.my.name");
                        broadcast.putExtra("name", value);
                        sendBroadcast(broadcast);
                        break;
                    case 2://证件号

                        // The number is stored only when nationality and card type choices exist,
                        // and a certificate is created if needed. For nationality "01" with card
                        // type "01", sex and birthday are read from the number itself through
                        // IDCard.
                        if (nationalityResult != null && cardTypeResult != null) {
                            if (userDetailVo.certificate == null) {
                                userDetailVo.certificate = new CertificateVo();
                            }
                            if (StringUtil.isEmpty(value)) {
                                value = "";
                                tv_idcard_no.setText("请填写");
                            } else {
                                tv_idcard_no.setText(CommonUtil.getCardStrToHide(value));
                                if ("01".equals(nationalityResult.index) && "01".equals(cardTypeResult.index)) {
                                    String sex = IDCard.getSex(value);
                                    tv_sex.setText(sex);
                                    // IDCard.getSex text 男 maps to sex code "1" and 女 to "2"; any
                                    // other text leaves the stored sex code unchanged while still
                                    // showing that text.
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
                        }
                        break;
                    // Value "1" shows 男 and any other number shows 女; the value is stored as the
                    // sex code as given.
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        userDetailVo.sex = value;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(CommonUtil.getPhoneStr(value));
                        }
                        userDetailVo.phoneNo = value;
                        LogUtil.loge("TAG", "onReceive (NewMyInfoActivity:899)----->: " + JSON.toJSONString(otherUserInfo));
                        // A change is detected only against a known loaded phone. For example, if
                        // tel is "A" and the value is "B", the code row appears and validateData
                        // demands a code; returning to "A" hides it again.
                        if (!StringUtil.isEmpty(tel) && !tel.equals(value)) {//不相等
                            rl_check_code.setVisibility(View.VISIBLE);
                            isCheckCode = true;
                        } else {
                            rl_check_code.setVisibility(View.GONE);
                            isCheckCode = false;
                        }
                        break;
                    case 6://现住地址
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_now_address.setText("请选择");
                            tv_now_address.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            // Each part of the current address arrives in its own extra, with the
                            // joined text in value; registered address in case 18 uses the same
                            // extra keys.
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
                    case 16://籍贯
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_native_place.setText("请选择");
                            tv_native_place.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            // Province and city arrive as BaseRegionVo objects; the code is taken
                            // from regionCode and the name from province or city. Birth place adds
                            // a district whose name is read from its city field.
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
                            value = "";
                            tv_birth_place.setText("请选择");
                            tv_birth_place.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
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
                    case 18://户籍地址
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_residence_booklet_place.setText("请选择");
                            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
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
                    // Only the text before the first comma is shown. The profile is not updated
                    // here; getParms converts this text back to a code when saving, and the same
                    // applies to marriage and profession below.
                    case 7://血型
                        if (!TextUtils.isEmpty(value)) {
                            tv_bloodtype.setText(value.split(",")[0]);
                            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 8:// 婚姻状况
                        if (!TextUtils.isEmpty(value)) {
                            tv_marriage.setText(value.split(",")[0]);
                            tv_marriage.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 9:// 职业
                        if (!TextUtils.isEmpty(value)) {
                            tv_work.setText(value.split(",")[0]);
                            tv_work.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 10:// 习惯
                        // The habit screen's map replaces habitMap entirely, so habits cleared
                        // there are not sent. The row reads 已填选 when any of the four keys has
                        // text.
                        habitMap = (HashMap<String, String>) intent.getSerializableExtra("map");
                        if (habitMap != null && (!TextUtils.isEmpty(habitMap.get("dietHabits"))
                                || !TextUtils.isEmpty(habitMap.get("smokingHabits"))
                                || !TextUtils.isEmpty(habitMap.get("drinkingHabits"))
                                || !TextUtils.isEmpty(habitMap.get("exerciseHabits")))) {

                            tv_habit.setText("已填选");
                            tv_habit.setTextColor(getResources().getColor(R.color.black_text_3));
                        } else {
                            tv_habit.setText("请选择");
                        }
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {//国籍
                // Changing nationality always clears the certificate number, because a number only
                // fits its card type. The card type is then chosen from the nationality code.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nationality.setText(nationalityResult.itemName);
                    if (userDetailVo.certificate == null) {
                        userDetailVo.certificate = new CertificateVo();
                    }
                    userDetailVo.certificate.source = nationalityResult.index;
                    userDetailVo.certificate.sourceText = nationalityResult.itemName;
                    tv_idcard_no.setText("请填写");
                    userDetailVo.certificate.certificateNo = "";
                    // Only nationality "01" keeps the right10 arrow and lets the user pick a card
                    // type from the list; "02" also returns early with the row enabled and right10
                    // left as it was.
                    if ("01".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        userDetailVo.certificate.certificateType = cardTypeResult.index;
                        userDetailVo.certificate.certificateTypeText = cardTypeResult.itemName;
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("02".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("港澳通行证");
                        cardTypeResult = new ChoiceItem("06", "港澳通行证");
                        userDetailVo.certificate.certificateType = cardTypeResult.index;
                        userDetailVo.certificate.certificateTypeText = cardTypeResult.itemName;
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("03".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("台胞证");
                        cardTypeResult = new ChoiceItem("07", "台胞证");
                        userDetailVo.certificate.certificateTypeText = cardTypeResult.itemName;
                        userDetailVo.certificate.certificateType = cardTypeResult.index;
                    } else if ("04".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("护照");
                        cardTypeResult = new ChoiceItem("03", "护照");
                        userDetailVo.certificate.certificateType = cardTypeResult.index;
                        userDetailVo.certificate.certificateTypeText = cardTypeResult.itemName;
                    }
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                    rl_idcard_type.setEnabled(false);
                }
            } else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {//证件类型
                // A new card type also clears the certificate number. This writes into
                // userDetailVo.certificate directly; that object exists because this list is
                // offered only when the certificate's source is "01".
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_idcard_type.setText(cardTypeResult.itemName);
                userDetailVo.certificate.certificateType = cardTypeResult.index;
                tv_idcard_no.setText("请填写");
                userDetailVo.certificate.certificateNo = "";
            } else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {
                //实名验证，无需处理
            }
        }
    };
}
