/*
 * Runs a three-step appeal form whose kind comes from the "type" extra: an account appeal when it
 * equals "account", otherwise a certificate appeal. Step 1 gathers name, sex, ID number, contact
 * phone and description into mapParams; for account appeals it also checks the original and then
 * the new account number with chained IdentifyPhoneNumTask runs before showing step 2. Step 2
 * takes three photos, each scaled down, shown and saved as a JPEG in pathMap. Step 3 gets an SMS
 * code, has ValidateCodeTask check it and click the next button again, then uploads the photos one
 * after another, and after three finished uploads SendAppealTask posts mapParams with the joined
 * file IDs. Which of ll_step1, ll_step2 and ll_step3 is visible is the step state, and view tags
 * carry the agreement and photo flags.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.model.my.appeal.AppealDetailVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.FilterEmoji;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.util.WindowUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import zzj.library.PermissionRequest;

/**
 * The activity is the click listener for its own views, and onClick reads the visible step to
 * decide what the next button does. actionBar, baseContext, back() and the loading-dialog helpers
 * are used here without being declared, so they come from BaseActivity.
 */
public class AppealAccountCertificateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_step1;
    private LinearLayout ll_step2;
    private LinearLayout ll_step3;
    private RelativeLayout rl_step;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_ifaggree_appeal;
    private RelativeLayout rl_origin_account;
    private RelativeLayout rl_new_account;
    private ImageView iv_step1;
    private ImageView iv_step2;
    private ImageView iv_step3;
    private ImageView iv_aggree_appeal;
    private ImageView iv_face;
    private ImageView iv_country;
    private ImageView iv_hold_card;
    private TextView tv_step1;
    private TextView tv_step2;
    private TextView tv_step3;
    private TextView tv_sex;
    private TextView tv_appeal_rule;
    private TextView tv_room_to_input;
    private TextView tv_checkcard;
    private TextView tv_oval_step1;
    private TextView tv_oval_step2;
    private TextView tv_oval_step3;
    private TextView tv_face;
    private TextView tv_country;
    private TextView tv_hold_card;
    private TextView tv_phone_step3;
    private EditText et_appeal_explain;//申诉说明
    private EditText et_name;
    private EditText et_card_num;
    private EditText et_origin_account;
    private EditText et_new_account;
    private EditText et_phone_num;
    private EditText et_identifycode;
    private Button btn_next;

    /**
     * Absolute path of the last camera output file, set by getFile; onActivityResult only accepts
     * a camera result when a file exists at this path.
     */
    private String pathS;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera result (0) from a gallery pick (1).
     */
    int REQUEST_CAMERA = 0;
    int REQUEST_ALBUM = 1;
    /**
     * URI currently held by each photo slot; when a slot gets a different image, its old URI is
     * taken out of listUri so that image may be picked again elsewhere.
     */
    private Uri face, country, holdCord;
    /**
     * Counts UploadAuthImageTask instances that have finished, failed ones included; reaching 3
     * starts SendAppealTask. It is never reset in this class.
     */
    private int totalPostPic;
    /**
     * File IDs returned by successful uploads, in completion order; SendAppealTask joins them with
     * commas into certificatePicture.
     */
    private List<String> fileIDList;
    private UploadAuthImageTask uploadAuthImageTask;
    RxPermissions rxPermissions;
    /**
     * Saved photo files keyed by the slot tag "0", "1" or "2", so picking a slot again replaces
     * its entry instead of adding one. Uploads remove each entry as its task starts, and that is
     * how the chain knows which file comes next.
     */
    private Map<String, File> pathMap;
    private int REQUEST_CODE = 10;
    /**
     * Every image URI currently accepted in a slot; onActivityResult refuses a URI already in it,
     * so one picture cannot fill two slots.
     */
    private List<Uri> listUri;
    /**
     * Created fresh by setClick on each code request; started only after the image check succeeds
     * and cancelled by resetCheckcard.
     */
    private CountDownTimer countDownTimer;
    private CheckTask checkTask;
    /**
     * Window x/y of each step circle, filled by runnable after layout and used to centre the step
     * labels.
     */
    private int[] step1Location;
    private int[] step2Location;
    private int[] step3Location;
    /**
     * Set true as each upload starts and false when an upload fails.
     */
    private boolean ifPostSuccessPic;//是否成功上传图片
    /**
     * Selects the SMS type sent with the phone number: "zhongshan" when true, "register" when
     * false, in the verify dialog, CheckTask and ValidateCodeTask alike. Certificate appeals set
     * it in step 1, and account appeals set it when the new-account check returns no data.
     */
    private boolean ifAccountRegister = false;//申诉账号的时候，是否手机号通过注册状态
    Uri cameraUri;
    /**
     * Photo source dialog from showCamera; the camera, gallery and cancel paths each dismiss it.
     */
    Dialog builder;
    private Dialog builderAccount;
    private View viewDialog;

    private ProgressDialog progressDialog;
    private InputMethodManager imm;
    /**
     * "account" selects the account appeal; any other value, null included, gives the certificate
     * appeal.
     */
    private String appealType;
    /**
     * Maximum length of the appeal description, enforced by a LengthFilter and shown in the
     * counter as "n/500".
     */
    private static final int LIMIT = 500;

    /**
     * One task for the original account number and one for the new one; the second is started from
     * the first one's onPostExecute.
     */
    private IdentifyPhoneNumTask identifyPhoneNumTaskOrigin, identifyPhoneNumTaskNew;
    private SendAppealTask sendAppealTask;
    private ValidateCodeTask validateCodeTask;
    /**
     * Set only by a successful ValidateCodeTask and cleared by the next step-3 click that starts
     * the upload, so each submit attempt needs a fresh server check of the code.
     */
    private boolean codeValidated;//短信验证码已通过服务端校验
    /**
     * Holds the data returned by a successful CheckTask.
     */
    private String identifyCode;

    //用来判断上传的照片在哪个CardView上
    private int whichImageView = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData, because initData sets the title on the actionBar that
        // findActionBar prepares. RxPermissions is created first so the photo dialog can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_account_certificate);
        rxPermissions = new RxPermissions(this);
        findView();
        initID();
        initData();
    }

    /**
     * Binds all views and sets the start state: only step 1 visible, step 1 label coloured, the
     * others grey.
     */
    private void initID() {
        rl_step = (RelativeLayout) findViewById(R.id.rl_step);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_ifaggree_appeal = (RelativeLayout) findViewById(R.id.rl_ifaggree_appeal);
        rl_origin_account = (RelativeLayout) findViewById(R.id.rl_origin_account);
        rl_new_account = (RelativeLayout) findViewById(R.id.rl_new_account);
        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);
        iv_step1 = (ImageView) findViewById(R.id.iv_step1);
        iv_step2 = (ImageView) findViewById(R.id.iv_step2);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);
        iv_aggree_appeal = (ImageView) findViewById(R.id.iv_aggree_appeal);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_country = (ImageView) findViewById(R.id.iv_country);
        iv_hold_card = (ImageView) findViewById(R.id.iv_hold_card);
        tv_step1 = (TextView) findViewById(R.id.tv_step1);
        tv_step2 = (TextView) findViewById(R.id.tv_step2);
        tv_step3 = (TextView) findViewById(R.id.tv_step3);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_appeal_rule = (TextView) findViewById(R.id.tv_appeal_rule);
        tv_room_to_input = (TextView) findViewById(R.id.tv_room_to_input);
        tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);
        tv_oval_step1 = (TextView) findViewById(R.id.tv_oval_step1);
        tv_oval_step2 = (TextView) findViewById(R.id.tv_oval_step2);
        tv_oval_step3 = (TextView) findViewById(R.id.tv_oval_step3);
        tv_face = (TextView) findViewById(R.id.tv_face);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_hold_card = (TextView) findViewById(R.id.tv_hold_card);
        et_appeal_explain = (EditText) findViewById(R.id.et_appeal_explain);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        et_origin_account = (EditText) findViewById(R.id.et_origin_account);
        et_new_account = (EditText) findViewById(R.id.et_new_account);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        tv_phone_step3 = (TextView) findViewById(R.id.tv_phone_step3);
        et_identifycode = (EditText) findViewById(R.id.et_identifycode);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_appeal_rule.setOnClickListener(this);
        rl_ifaggree_appeal.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        tv_checkcard.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        iv_country.setOnClickListener(this);
        iv_hold_card.setOnClickListener(this);

        // The step labels stay INVISIBLE rather than GONE, so they keep their size for runnable to
        // measure, and become visible only once runnable has placed them.
        ll_step1.setVisibility(View.VISIBLE);
        ll_step2.setVisibility(View.GONE);
        ll_step3.setVisibility(View.GONE);
        tv_step1.setVisibility(View.INVISIBLE);
        tv_step2.setVisibility(View.INVISIBLE);
        tv_step3.setVisibility(View.INVISIBLE);
        tv_step1.setTextColor(getResources().getColor(R.color.money_color));
        tv_step2.setTextColor(getResources().getColor(R.color.gray_text));
        tv_step3.setTextColor(getResources().getColor(R.color.gray_text));
    }

    /**
     * Prepares the collections, reads the intent extras, fills the form when an AppealDetailVo is
     * passed in for editing, sets the title and hides rows by appeal type, and installs the text
     * watchers and the sex broadcast receiver.
     */
    private void initData() {
        listUri = new ArrayList<>();
        pathMap = new HashMap<>();
        // mapParams must exist before the sex prefill below writes to it and before the receiver
        // registered further down can deliver a value.
        mapParams = new HashMap<>();
        fileIDList = new ArrayList<>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //界面title显示
        appealType = getIntent().getStringExtra("type");
        //详情修改申诉
        AppealDetailVo appealDetailVo = (AppealDetailVo) getIntent().getSerializableExtra("appealdetail");
        if (appealDetailVo != null) {
            et_name.setText(appealDetailVo.personName);
            et_card_num.setText(appealDetailVo.certificateNo);
            et_origin_account.setText(appealDetailVo.oldAccountNo);
            et_new_account.setText(appealDetailVo.newAccountNo);
            et_phone_num.setText(appealDetailVo.contactNo);
            // Only "1" maps to 男/"1"; any other value, null included, is shown as 女 and stored as
            // "2".
            if ("1".equals(appealDetailVo.sex)) {
                tv_sex.setText("男");
                mapParams.put("sex", "1");
            } else {
                tv_sex.setText("女");
                mapParams.put("sex", "2");
            }
            tv_sex.setTextColor(getResources().getColor(R.color.black_text));
        }

        //账号申诉和证件申诉，显示不同的界面
        if ("account".equals(appealType)) {
            actionBar.setTitle("账号申诉");
        } else {
            actionBar.setTitle("证件申诉");
            rl_origin_account.setVisibility(View.GONE);
            rl_new_account.setVisibility(View.GONE);
        }
        // Tag 4 means not agreed / button inactive and 0 means agreed / active; onClick reads the
        // checkbox tag with an (int) cast, so it must always hold an Integer. The photo views
        // start with "" to mean empty; onActivityResult replaces it with the slot number.
        iv_aggree_appeal.setTag(4);
        btn_next.setTag(4);
        iv_face.setTag("");
        iv_country.setTag("");
        iv_hold_card.setTag("");
        // Runs after the prefill above, so the contact field ends up holding AppApplication.phone.
        et_phone_num.setText(AppApplication.phone);

        step1Location = new int[2];
        step2Location = new int[2];
        step3Location = new int[2];
        // Posted so it runs after the first layout pass; before that, getWidth and
        // getLocationInWindow would return zeros and the labels would all sit at the left edge.
        iv_step1.post(runnable);

        // The LengthFilter keeps the text at 500 characters or fewer, so the two branches below
        // cover every length: 120 characters shows "120/500" and a full box shows "500/500".
        tv_room_to_input.setText("0/" + LIMIT);
        et_appeal_explain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LIMIT)});
        et_appeal_explain.addTextChangedListener(new FilterEmoji(et_appeal_explain, this));
        et_appeal_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after each edit, including text pasted in and then cut back by the filter.
                int length = s.length();
                if (length < LIMIT) {
                    tv_room_to_input.setText(s.length() + "/" + LIMIT);
                }
                if(length == LIMIT){
                    tv_room_to_input.setText(LIMIT + "/" + LIMIT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //性别修改之后的广播处理
        IntentFilter intentFilter = new IntentFilter();
        // The receiver writes tv_sex and mapParams "sex"; it stays registered until onDestroy
        // unregisters it.
        intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
        registerReceiver(broadcastReceiver, intentFilter);

        //短信验证码监听
        et_identifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button background follows whether a code has been typed, and the tag is
                // updated to match; the submit path itself checks the code field again.
                if (!TextUtils.isEmpty(et_identifycode.getText().toString().trim()) && et_identifycode.getText().toString().trim().length() > 0) {
                    btn_next.setBackgroundResource(R.drawable.btn_green);
                    btn_next.setTag(0);
                } else {
                    btn_next.setBackgroundResource(R.drawable.gray_oval);
                    btn_next.setTag(4);
                }
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_ifaggree_appeal: {
                // Toggles agreement: tag 4 becomes 0 with the green button, and 0 goes back to 4
                // with the grey one.
                if ((int) iv_aggree_appeal.getTag() == 4) {
                    iv_aggree_appeal.setImageResource(R.drawable.btn_checked_n);
                    btn_next.setBackgroundResource(R.drawable.btn_green);
                    iv_aggree_appeal.setTag(0);
                    btn_next.setTag(0);
                } else {
                    iv_aggree_appeal.setImageResource(R.drawable.btn_checked_p);
                    btn_next.setBackgroundResource(R.drawable.gray_oval);
                    iv_aggree_appeal.setTag(4);
                    btn_next.setTag(4);
                }
            }
            break;
            case R.id.iv_face: {
                // whichImageView tells onActivityResult which slot the coming picture belongs to;
                // it must be set before the dialog opens because the result arrives later.
                whichImageView = 0;//说明是图片添加到CardView1
                showCamera();
            }
            break;
            case R.id.iv_country: {
                whichImageView = 1;//说明是图片添加到CardView2
                showCamera();
            }
            break;
            case R.id.iv_hold_card: {
                whichImageView = 2;//说明是图片添加到CardView3
                showCamera();
            }
            break;
            //确定性别
            case R.id.rl_sex: {
                // Passes the current choice to the sex screen as 1 or 2, or as no extra when the
                // label shows neither; the choice made there comes back through broadcastReceiver.
                intent = new Intent(this, MyInfoSexActivity.class);
                String sex = tv_sex.getText().toString();
                if (TextUtils.isEmpty(sex) && "请选择".equals(sex)) {
                    break;
                }
                if ("男".equals(sex)) {
                    intent.putExtra("sex", 1);
                } else if ("女".equals(sex)) {
                    intent.putExtra("sex", 2);
                }
                tv_sex.setTextColor(getResources().getColor(R.color.black_text));
            }
            break;
            case R.id.tv_appeal_rule: {//申诉规则界面显示
                intent = new Intent(this, AppealRuleActivity.class);
            }
            break;
            case R.id.btn_next: {
                // Writes the upper-cased ID number back into the field, so the checks and the
                // stored certificateNo below use upper case.
                et_card_num.setText(et_card_num.getText().toString().toUpperCase());
                // No step moves forward until the rules have been agreed to.
                if ((int) iv_aggree_appeal.getTag() == 4) {
                    ToastSingle.showToast(this, "请阅读《申诉规则》，并点击我已阅读并同意,进行下一步");
                } else {
                    // The visible step panel decides what this click validates; step 1 and step 2
                    // are exclusive branches.
                    if (ll_step1.getVisibility() == View.VISIBLE) {
                        ll_step2.setVisibility(View.GONE);
                        ll_step3.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "请输入姓名");
                            return;
                        }
                        mapParams.put("personName", et_name.getText().toString().trim());
                        // Sex counts as chosen only once the prefill or broadcastReceiver has put
                        // "1" or "2" in mapParams; the label text alone is not enough.
                        if (!TextUtils.isEmpty(mapParams.get("sex")) && !"请选择".equals(mapParams.get("sex"))) {
                            if (TextUtils.isEmpty(et_card_num.getText().toString())) {
                                ToastSingle.showToast(AppealAccountCertificateActivity.this, "请输入身份证号");
                                return;
                            }
                            // For certificate appeals, refuses an ID number equal to the one on
                            // the logged-in user's certificate.
                            if (!"account".equals(appealType) && AppApplication.userInfoVo != null && AppApplication.userInfoVo.certificate != null && AppApplication.userInfoVo.certificate.certificateNo.equals(et_card_num.getText().toString().trim())) {
                                ToastSingle.showToast(AppealAccountCertificateActivity.this, "申诉证件号码与当前账号的证件号码相同");
                                return;
                            }
                            // IDCardValidate returns an empty string for a valid number and an
                            // error message otherwise, and that message is shown as is.
                            String cardNum = IDCard.IDCardValidate(et_card_num.getText().toString().trim());
                            if (TextUtils.isEmpty(cardNum)) {
                                mapParams.put("certificateType", "01");
                                mapParams.put("certificateNo", et_card_num.getText().toString().trim());
                            } else {
                                et_card_num.requestFocus();
                                ToastSingle.showToast(AppealAccountCertificateActivity.this, cardNum);
                                return;
                            }
                            if (identifyPhone(et_phone_num, "联系电话")) {
                                mapParams.put("contactNo", et_phone_num.getText().toString().trim());
                                if (!TextUtils.isEmpty(et_appeal_explain.getText().toString().trim())) {
                                    // Line breaks become a literal backslash followed by n, so "a"
                                    // newline "b" is stored as the four characters a\nb.
                                    mapParams.put("appealDesc", et_appeal_explain.getText().toString().trim().replace("\n", "\\n"));
                                }
                                if ("account".equals(appealType)) {//账号申诉
                                    // From here the account appeal goes on asynchronously: the
                                    // origin check's result decides, and if the origin account has
                                    // data, the new account is checked and step 2 appears only
                                    // when that check returns no data.
                                    mapParams.put("appealType", "01");
                                    if (identifyPhone(et_origin_account, "原登录账号")) {
                                        if(!ifLoginEqualsNewOrigin()){
                                            return;
                                        }
                                        if (et_origin_account.getText().toString().trim().equals(et_new_account.getText().toString().trim())) {
                                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "原登录账号与新登录账号不能相同");
                                            return;
                                        }
                                        identifyPhoneNumTaskOrigin = new IdentifyPhoneNumTask();
                                        // The second argument tells onPostExecute which account
                                        // this result is for.
                                        identifyPhoneNumTaskOrigin.execute(et_origin_account.getText().toString().trim(),"origin");
                                    }

                                } else {//不是账号申诉
                                    // Certificate appeals go straight to step 2. The step-3 phone
                                    // is fixed to the logged-in number and ifAccountRegister is
                                    // set, so the SMS type becomes "zhongshan".
                                    mapParams.put("appealType", "02");
                                    tv_phone_step3.setText(AppApplication.phone);
                                    ifAccountRegister = true;
                                    ll_step1.setVisibility(View.GONE);
                                    ll_step2.setVisibility(View.VISIBLE);
                                    ll_step3.setVisibility(View.GONE);
                                    iv_step1.setImageResource(R.drawable.tick);
                                    tv_oval_step1.setVisibility(View.GONE);//被勾勾盖住了
                                    iv_step2.setImageResource(R.drawable.orange_solid_oval);
                                    iv_step3.setImageResource(R.drawable.gray_solid_oval);
                                    btn_next.setBackgroundResource(R.drawable.gray_oval);
                                    tv_step1.setTextColor(getResources().getColor(R.color.money_color));
                                    tv_step2.setTextColor(getResources().getColor(R.color.money_color));
                                    tv_step3.setTextColor(getResources().getColor(R.color.gray_text));
                                }
                            }
                        } else {
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "请选择性别");
                            return;
                        }
                    } else if (ll_step2.getVisibility() == View.VISIBLE) {
                        // A tag of "" means that slot has no photo yet; onActivityResult sets "0",
                        // "1" or "2" once one is chosen.
                        if (TextUtils.isEmpty(String.valueOf(iv_face.getTag()))) {
                            LogUtil.d("ASD", String.valueOf(iv_face.getTag()));
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "请添加人像面");
                            return;
                        } else if (TextUtils.isEmpty(String.valueOf(iv_country.getTag()))) {
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "请添加国徽面");
                            return;
                        } else if (TextUtils.isEmpty(String.valueOf(iv_hold_card.getTag()))) {
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "请添加上传手持证件照");
                            return;
                        } else {
                            ll_step2.setVisibility(View.GONE);
                            ll_step3.setVisibility(View.VISIBLE);
                            ll_step1.setVisibility(View.GONE);
                            iv_step2.setImageResource(R.drawable.tick);
                            tv_oval_step2.setVisibility(View.GONE);
                            iv_step3.setImageResource(R.drawable.orange_solid_oval);
                            // Resets the button tag to inactive for the code step; the code field
                            // watcher turns it on again.
                            btn_next.setTag(4);
                            tv_step1.setTextColor(getResources().getColor(R.color.money_color));
                            tv_step2.setTextColor(getResources().getColor(R.color.money_color));
                            tv_step3.setTextColor(getResources().getColor(R.color.money_color));
                            btn_next.setText("提交申诉");
                            // For account appeals the SMS goes to the new account number stored by
                            // the new-account check; certificate appeals keep the number set in
                            // step 1.
                            if (!TextUtils.isEmpty(mapParams.get("newAccountNo"))) {
                                tv_phone_step3.setText(mapParams.get("newAccountNo"));
                            }
                        }
                    }
                    // A separate if, not else-if: the click that has just revealed step 3 also
                    // runs these checks at once and stops at the first one that fails.
                    if (ll_step3.getVisibility() == View.VISIBLE) {
                        if (StringUtil.isEmpty(tv_phone_step3.getText().toString())) {
                            tv_phone_step3.requestFocus();
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不能为空，请输入");
                            return;
                        } else if (!StringUtil.isMobilPhoneNumber(tv_phone_step3.getText().toString())) {
                            tv_phone_step3.requestFocus();
                            ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不符合规则，请重新输入");
                            return;
                        } else {
                            if (TextUtils.isEmpty(et_identifycode.getText().toString().trim())) {
                                ToastSingle.showToast(AppealAccountCertificateActivity.this, "请先获取验证码");
                                return;
                            }
                            // The code is checked by the server first; its success clicks again and uploads.
                            if (!codeValidated) {
                                validateCodeTask = new ValidateCodeTask();
                                validateCodeTask.execute(tv_phone_step3.getText().toString().trim(), et_identifycode.getText().toString().trim());
                                return;
                            }
                            // Cleared before uploading, so another submit click later has to
                            // validate the code again.
                            codeValidated = false;
                            //只上传第一张，其余的在上传完成后依次上传
                            for (Map.Entry entry : pathMap.entrySet()) {
                                // Takes the first entry in HashMap order, which is not slot order,
                                // starts its upload and removes it; each completed upload then
                                // takes the next remaining entry in the same way. If that file no
                                // longer exists, its entry is removed anyway and no upload starts.
                                File file = (File) entry.getValue();
                                if (file != null) {
                                    if (file.exists()) {
                                        uploadAuthImageTask = new UploadAuthImageTask();
                                        uploadAuthImageTask.execute(file.getAbsolutePath());
                                    }
                                }
                                // Removing through values() deletes the entry that holds this
                                // file, whatever its key.
                                pathMap.values().remove(file);
                                break;
                            }
                        }
                    }
                }
            }
            break;
            case R.id.tv_checkcard: {
                // First press of the code button. setClick builds the timer and installs its own
                // listener on the button, so later presses run that listener instead of this case.
                if (TextUtils.isEmpty(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不能为空，请输入");
                    break;
                }
                if (!StringUtil.isMobilPhoneNumber(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不符合规则，请重新输入");
                    break;
                }
                setClick();
                // The dialog is given the phone number and the same SMS type that ValidateCodeTask
                // will send; a passed check starts the 60-second countdown and a failed one resets
                // the button.
                new ShowImageVerifyDialog(baseContext,tv_phone_step3.getText().toString().trim(),ifAccountRegister?"zhongshan":"register").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                    @Override
                    public void verifyResult(boolean verify) {
                        if(verify){
                            countDownTimer.start();
                        } else {
                            resetCheckcard();
                        }
                    }
                });
            }
            break;

            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * 判断原登录账号与新登录账号中必须有一个是当前登录账号
     * @return
     */
    private boolean ifLoginEqualsNewOrigin() {
        // Returns false only when a login phone is known and neither account field equals it; with
        // no known login phone the check passes.
        if(!TextUtils.isEmpty(AppApplication.phone) && !AppApplication.phone.equals(et_origin_account.getText().toString()) && !AppApplication.phone.equals(et_new_account.getText().toString())){
            ToastSingle.showToast(AppealAccountCertificateActivity.this,"新登录账号与原登录账号中须有一个为当前登录账号");
            return false;
        }
        return true;
    }

    /**
     * 判断手机号
     *
     * @param editText
     * @param verify 提示中显示的字段名
     * @return
     */
    private boolean identifyPhone(EditText editText, String verify) {
        // Returns true only for a non-empty value that StringUtil.isMobilPhoneNumber accepts;
        // otherwise it focuses the field and names the field label in the toast.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.requestFocus();
            ToastSingle.showToast(AppealAccountCertificateActivity.this, verify + "不能为空，请输入");
            return false;
        } else if (StringUtil.isMobilPhoneNumber(editText.getText().toString())) {
            return true;
        } else {
            editText.requestFocus();
            ToastSingle.showToast(AppealAccountCertificateActivity.this, verify + "不符合规则，请重新输入");
            return false;
        }
    }

    private void setClick() {
        // A 60-second timer with a 1 ms interval, so the label updates as often as ticks are
        // delivered. The +15 in onTick shifts the whole-second rounding slightly: at 59990 ms
        // left, (59990 + 15) / 1000 shows 60, and at 985 ms left it shows 1.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long l) {
                tv_checkcard.setText("(" + (l + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                // When the countdown runs out the button goes back to its original text, colour
                // and enabled state.
                resetCheckcard();
            }
        };
        // Replaces the listener set in initID; it repeats the phone checks, records a "register"
        // analytics event and opens the image check again for each new request.
        tv_checkcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不符合规则，请重新输入");
                } else {
                    MobclickAgent.onEvent(baseContext, "register");
                    new ShowImageVerifyDialog(baseContext, tv_phone_step3.getText().toString().trim(),ifAccountRegister?"zhongshan":"register").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                        @Override
                        public void verifyResult(boolean verify) {
                            if(verify){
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

    //重置验证码，可点击下次
    private void resetCheckcard() {
        // The null check is needed because this can run before setClick has created any timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tv_checkcard.setText("获取验证码");
        // Re-enabling matters because CheckTask disables the button while a request is in flight.
        tv_checkcard.setEnabled(true);
        tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
    }

    /**
     * Request body for saveAppealInfo, filled over the steps with personName, sex,
     * certificateType, certificateNo, contactNo, appealDesc, appealType and, for account appeals,
     * oldAccountNo and newAccountNo; SendAppealTask adds certificatePicture and uuid just before
     * sending.
     */
    private Map<String, String> mapParams;

    /**
     * 相机或者相册弹框
     */
    public void showCamera() {
        // Builds a new full-width dialog each time a photo slot is tapped and replaces builder, so
        // the later dismiss calls act on the newest dialog.
        builder = new Dialog(this, R.style.dialog_fullscreen);
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
        if (!isFinishing()) {
            builder.show();
        }
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // RxPermissions emits a single boolean that is true only if both permissions are
                // granted; true opens the camera, false shows the permission prompt.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            permissionGranted();
                        } else {
                            permissionDenied();
                        }
                    }
                });
            }
        });
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery path asks for the same two permissions; when they are refused
                // nothing happens and the dialog stays open.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            //相册
                            builder.dismiss();
                            // ACTION_PICK on the external images collection returns the chosen
                            // image's content URI in the result intent's data.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                });
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    //拍照
    @PermissionGranted(12)
    public void permissionGranted() {
        if (checkSDCard()) {
            builder.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getFile sets pathS as a side effect, and onActivityResult later uses it to check
            // that the camera actually wrote a file.
            cameraUri = Uri.fromFile(getFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
        }
    }

    //相机权限被拒绝
    @PermissionDenied(12)
    public void permissionDenied() {
        showPermissionRequest("相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionRequest, which calls the method annotated with the
        // matching request code.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 文件的保存路径
     *
     * @return
     */
    public File getFile() {
        // Builds a file named <current millis>.jpeg inside an Images folder at the root of
        // external storage, creating the folder when it is missing.
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/Images");
        if (!fileDir.exists())//如果不存在，那就建立这个文件夹
        {
            fileDir.mkdirs();
        }
        long currentTimeMillis = System.currentTimeMillis();
        File file = new File(fileDir, currentTimeMillis + ".jpeg");
        pathS = file.getAbsolutePath();
        return file;
    }

    final boolean checkSDCard() {
        // MEDIA_MOUNTED means external storage is present and can be both read and written.
        final boolean canUseSD = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);//得到当前外部存储设备的状态（SDCard是否存在，SDCard是安装上）
        if (canUseSD) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With EXTRA_OUTPUT set the camera may return no data intent, so only gallery results need
        // one. resultCode is never read; for the camera, whether a file exists at pathS decides if
        // a photo was taken.
        if (data == null && requestCode != REQUEST_CAMERA)//data为null 返回的不是相机 直接返回空
            return;
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {//如果是相机
            if (!new File(pathS).exists()) {
                return;
            }
            uri = cameraUri;
        } else if (requestCode == REQUEST_ALBUM) {//
            uri = data.getData();//获取存储位置
        }
        if (uri == null)
            return;
        // Refuses a URI already held by any slot, so picking the same gallery image for two slots
        // is rejected the second time.
        if(listUri.contains(uri)){
            ToastSingle.showToast(this,"请不要选择两张一样的图片");
            return;
        }
        listUri.add(uri);//准备上传
        // The first decode reads only the image bounds, which the scale below needs.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = this.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
        }
        ImageView imageView = new ImageView(this);
        // Each branch drops the slot's earlier URI from listUri when it differs from the new one,
        // stores the new URI, marks the slot filled, and aims imageView at that slot's view.
        if(whichImageView == 0){
            //显示id正反面
            if(face != null && !uri.toString().equals(face.toString())){
                if(listUri.contains(face)) {
                    listUri.remove(face);//人像面如果重新选择，那么删掉上一个地址
                }
            }
            face = uri;
            // The tag "0" both marks the slot as filled for step 2 and becomes the saved file name
            // and pathMap key in saveBitmap.
            iv_face.setTag("0");
            tv_face.setText("已添加人像面");
            imageView = iv_face;
        } else if(whichImageView == 1){
            if(country != null && !uri.toString().equals(country.toString())){
                if(listUri.contains(country)) {
                    listUri.remove(country);
                }
            }
            country = uri;
            iv_country.setTag("1");
            tv_country.setText("已添加国徽面");
            imageView = iv_country;
        } else if(whichImageView == 2){
            if(holdCord != null && !uri.toString().equals(holdCord.toString())){
                if(listUri.contains(holdCord)) {
                    listUri.remove(holdCord);
                }
            }
            holdCord = uri;
            iv_hold_card.setTag("2");
            tv_hold_card.setText("已上传手持证件照");
            imageView = iv_hold_card;
        }
        BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bitmapOptions);
        // 计算scale
        // 图片应该缩放到多大根据照片m*n大小缩放到ImageView的大小
        int scale = (int) Math.max(bitmapOptions.outWidth * 1.0f / iv_face.getWidth(), bitmapOptions.outHeight * 1.0f / iv_face.getHeight());
        if (scale < 1)
            scale = 1;
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inSampleSize = scale;
        // The second decode uses the sample size, so the bitmap shown and saved is the reduced
        // one, not the full photo.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bitmapOptions);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);

        //Bitmap转文件
        saveBitmap(bitmap,String.valueOf(imageView.getTag()));
        try {
            // The descriptor is closed only after both decodes have read from it.
            fileDescriptor.close();
        } catch (IOException e) {
        }
    }

    //上传证件照片，完成后继续上传下一张
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each upload shows the loading dialog; it is closed only on a failure or once the
            // third task has finished.
            if (!isFinishing())
                showLoadingDialog();
            ifPostSuccessPic = true;
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            if (params[0] != null && params[0] != "") {
                String url = "https://upload.example/hcn-web//upload";
                // Sends the file at the given path to the fixed upload URL; the returned record
                // carries the fileId kept for the appeal.
                ResultModel<ImageRecordVo> resultModel = HttpApi.postAuthImage(ImageRecordVo.class, url, params[0]);
                return resultModel;
            }
            else
                return null;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            if (result.statue == 1) {//请求成功
                if (result.data != null) {
                    // Completion order decides the position of each ID in the comma-joined
                    // certificatePicture.
                    fileIDList.add(result.data.fileId);
                    for (Map.Entry entry : pathMap.entrySet()) {
                        File file = (File) entry.getValue();
                        if (file != null) {
                            if (file.exists()) {
                                uploadAuthImageTask = new UploadAuthImageTask();
                                uploadAuthImageTask.execute(file.getAbsolutePath());
                            }
                        }
                        pathMap.values().remove(file);

                        break;
                    }
                } else {
                    // On failure no further upload is started; the server's message is shown
                    // through the result.
                    ifPostSuccessPic = false;
                    closeLoadingDialog();
                    result.showToast(AppealAccountCertificateActivity.this);
                }
            } else {
                ifPostSuccessPic = false;
                closeLoadingDialog();
                result.showToast(AppealAccountCertificateActivity.this);
            }
            // Counts finished tasks, not successes, and is compared after every task, so three
            // finished tasks lead to submission.
            totalPostPic++;
            if (totalPostPic == 3) {//三张图片都处理完后，提交申诉
                closeLoadingDialog();
                sendAppealTask = new SendAppealTask();
                sendAppealTask.execute();
            }
        }

    }

    /**
     * Sends the collected appeal. The uploaded file IDs and the device uuid are added to mapParams
     * in the background just before the call, and the map goes as the only element of the
     * parameter list.
     */
    class SendAppealTask extends AsyncTask<Void, Object, ResultModel<NullModel>> {

        private String barCode = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... arg0) {
            List<Object> params = new ArrayList<>();

            //上传图片
            if (fileIDList != null && fileIDList.size() > 0) {
                // Joins the IDs with commas and no trailing comma: ["a", "b", "c"] becomes
                // "a,b,c".
                String certificatePicture = "";
                for (int i = 0; i < fileIDList.size(); i++) {
                    if (i != (fileIDList.size() - 1)) {
                        certificatePicture = certificatePicture + fileIDList.get(i) + ",";
                    } else {
                        certificatePicture = certificatePicture + fileIDList.get(i);
                    }
                }
                mapParams.put("certificatePicture", certificatePicture);
            }

            mapParams.put("uuid", DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid);
            params.add(mapParams);
            // Calls saveAppealInfo of hcn.appealService and parses the reply as a NullModel
            // result.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.appealService", "saveAppealInfo", params);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // A null result means the request itself failed, and a generic failure toast is shown;
            // a non-1 statue shows the server's own message.
            if (result != null) {
                if (result.statue == 1) {
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "申诉提交成功");
                    Intent intent = new Intent(AppealAccountCertificateActivity.this, AppealSubmitSuccessActivity.class);
                    if ("account".equals(appealType)) {
                        intent.putExtra("type", "account");
                    } else {
                        intent.putExtra("type", "certificate");
                    }
                    // Opens the success screen with the matching type and finishes this one, so
                    // Back does not return to the filled-in form.
                    startActivity(intent);
                    finish();
                } else {
                    result.showToast(AppealAccountCertificateActivity.this);
                }
            } else {
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "申诉提交失败");
            }
        }
    }

    /**
     * Requests an SMS code: it disables the code button while in flight, sends two fixed leading
     * values, the phone number and the SMS type chosen by ifAccountRegister, and on success starts
     * the countdown and keeps the returned data in identifyCode.
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
            tv_checkcard.setEnabled(false);
            tv_checkcard.setText("获取中...");
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> datas = new ArrayList<Object>();
            datas.add("hcn.baoshihua");
            datas.add("patient");
            datas.add(params[0]);
            if(ifAccountRegister){
                datas.add("zhongshan");
            } else {
                datas.add("register");
            }
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", datas);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // countDownTimer is created by setClick, so this relies on setClick having run
                    // before the task.
                    countDownTimer.start();
                    identifyCode = result.data;
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "已成功发送短信");
                } else {
                    result.showToast(AppealAccountCertificateActivity.this);
                    // Any failure, server or network, restores the button so the user can try
                    // again.
                    resetCheckcard();
                }
            } else {
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "请检查你的手机号");
                resetCheckcard();
            }
        }
    }

    //校验短信验证码，与发送时的手机号和类型相同
    class ValidateCodeTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        /**
         * The SMS type is chosen by ifAccountRegister exactly as when the code was requested;
         * params hold the phone number and then the typed code.
         */
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> datas = new ArrayList<Object>();
            datas.add(params[0]);
            datas.add(params[1]);
            datas.add(ifAccountRegister ? "zhongshan" : "register");
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "validateCodeV2", datas);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // After a successful check the next button's handler runs again: every step-3 check
            // repeats, and with codeValidated now true it goes on to the upload.
            if (result != null && result.statue == 1) {
                codeValidated = true;
                onClick(btn_next);
            } else if (result != null) {
                result.showToast(AppealAccountCertificateActivity.this);
            } else {
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "网络加载错误");
            }
        }
    }

    /**
     * Checks one phone number with checkDemographicinfo. With statue 1 and no data, the origin
     * account gets an info dialog and the new account advances to step 2. With data, the origin
     * account stores oldAccountNo and starts the new-account check, while the new account gets an
     * info dialog. Statue 3 or the unknown-user message gives a toast for the origin account and a
     * dialog for the new one.
     */
    class IdentifyPhoneNumTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        private String barCode = null;
        private String accountType = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> datas = new ArrayList<Object>();
            datas.add(params[0]);
            // The tag is saved in the background step and read in onPostExecute; AsyncTask makes
            // the background write visible on the main thread.
            accountType = params[1];
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.appealService", "checkDemographicinfo", datas);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data == null) {
                        if("origin".equals(accountType)){
                            showNewAccountHasDone("原登录账号暂未完善证件信息，您可以直接通过新登录账号直接维护您的证件信息");
                        } else if("new".equals(accountType)){
                            ifAccountRegister=true;
                            // Saved here because step 3 sends the SMS to this number and the
                            // appeal carries it as newAccountNo.
                            mapParams.put("newAccountNo",et_new_account.getText().toString().trim());
                            ll_step1.setVisibility(View.GONE);
                            ll_step2.setVisibility(View.VISIBLE);
                            ll_step3.setVisibility(View.GONE);
                            iv_step1.setImageResource(R.drawable.tick);
                            tv_oval_step1.setVisibility(View.GONE);//被钩钩盖住了
                            iv_step2.setImageResource(R.drawable.orange_solid_oval);
                            iv_step3.setImageResource(R.drawable.gray_solid_oval);
                            btn_next.setBackgroundResource(R.drawable.gray_oval);
                            tv_step1.setTextColor(getResources().getColor(R.color.money_color));
                            tv_step2.setTextColor(getResources().getColor(R.color.money_color));
                            tv_step3.setTextColor(getResources().getColor(R.color.gray_text));
                            // Hides the keyboard so the photo step is not covered by it.
                            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0); //强制隐藏键盘
                        }
                    } else {
                        if ("origin".equals(accountType)){
                            mapParams.put("oldAccountNo", et_origin_account.getText().toString().trim());
                            // The new account is checked here, after the origin account has been
                            // found; the same two rules as in step 1 apply before the second task
                            // starts.
                            if (identifyPhone(et_new_account, "新登录账号")) {
                                if(!ifLoginEqualsNewOrigin()){
                                    return;
                                }
                                if (et_origin_account.getText().toString().trim().equals(et_new_account.getText().toString().trim())) {
                                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "原登录账号与新登录账号不能相同");
                                    return;
                                }
                                identifyPhoneNumTaskNew = new IdentifyPhoneNumTask();
                                identifyPhoneNumTaskNew.execute(et_new_account.getText().toString().trim(),"new");
                            }
                        } else if("new".equals(accountType)){
                            showNewAccountHasDone("新登录账号已经维护过证件信息，请登录新登录账号，通过[证件申诉]的方式进行申诉。");
                        }

                    }
                } else if (result.statue == 3 || "用户ID不存在".equals(result.message)) {
                    if("origin".equals(accountType)){
                        ToastSingle.showToast(AppealAccountCertificateActivity.this, "请检查原登录账号是否填写正确");
                    } else if("new".equals(accountType)){
                        showNewAccountHasDone("新登录账号手机未注册，如果想要更改手机号请通过[我的]-[设置]-[手机绑定]的方式进行修改");
                    }
                } else {
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, result.message);
                }
            } else {
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "网络加载错误");
            }
        }
    }

    /**
     * Builds a new one-button info dialog for each message; only the newest instance is kept in
     * builderAccount, and its confirm button dismisses it.
     */
    private void showNewAccountHasDone(String message){
        builderAccount = new Dialog(baseContext, R.style.dialog_fullscreen);
        if (!isFinishing()) {
            builderAccount.show();
        }
        View v = LayoutInflater.from(baseContext).inflate(
                R.layout.dialog_new_account_has_done, null);
        TextView tv_message_type = (TextView) v.findViewById(R.id.tv_message_type);
        tv_message_type.setText(message);
        // Full screen width, with height wrapping the message.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        v.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builderAccount.dismiss();
            }
        });
        builderAccount.setContentView(v, lp);
    }

    /**
     * Centres each label under its step circle: left margin = circle x + half the circle width −
     * half the label width. A circle at x 100 that is 40 wide, with a label 60 wide, gives 100 +
     * 20 − 30 = 90.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //检测iv_step1位置
            iv_step1.getLocationInWindow(step1Location);
            iv_step2.getLocationInWindow(step2Location);
            iv_step3.getLocationInWindow(step3Location);
            int tv_step1_width = tv_step1.getWidth();
            int tv_step3_width = tv_step3.getWidth();
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tv_step1.getLayoutParams();
            lp1.setMargins(step1Location[0] + iv_step1.getWidth() / 2 - (tv_step1_width / 2), 0, 0, 0);
            tv_step1.setLayoutParams(lp1);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tv_step2.getLayoutParams();
            lp2.setMargins(step2Location[0] + iv_step2.getWidth() / 2 - (tv_step1_width / 2), 0, 0, 0);
            tv_step2.setLayoutParams(lp2);
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) tv_step3.getLayoutParams();
            lp3.setMargins(step3Location[0] + iv_step3.getWidth() / 2 - (tv_step3_width / 2), 0, 0, 0);
            tv_step3.setLayoutParams(lp3);
            // Shown only now, once their margins are set, so they never appear at their unplaced
            // positions.
            tv_step1.setVisibility(View.VISIBLE);
            tv_step2.setVisibility(View.VISIBLE);
            tv_step3.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Only the values "1" and "2" change the label and mapParams "sex"; any other value just
     * recolours the text.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String value = intent.getStringExtra("value");
            switch (action) {
                case "com.dallavan.hcn.pub.info.setting.action": {
                    if ("1".equals(value)) {
                        tv_sex.setText("男");
                        mapParams.put("sex", value);
                    } else if ("2".equals(value)) {
                        tv_sex.setText("女");
                        mapParams.put("sex", value);
                    }
                    tv_sex.setTextColor(getResources().getColor(R.color.black_text));
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; leaving it registered would leak this activity.
        unregisterReceiver(broadcastReceiver);

        // Drops the displayed bitmaps from the three photo views.
        iv_hold_card.setImageBitmap(null);
        iv_face.setImageBitmap(null);
        iv_country.setImageBitmap(null);

        // Only the code validation, upload and submit tasks are cancelled. The identify and check tasks
        // can still finish after the activity is destroyed.
        AsyncTaskUtil.cancelTask(validateCodeTask);
        AsyncTaskUtil.cancelTask(sendAppealTask);
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);

        // Hides the keyboard for each input field.
        WindowUtil.hideSoftKeyboard(et_name, this);
        WindowUtil.hideSoftKeyboard(et_card_num, this);
        WindowUtil.hideSoftKeyboard(et_origin_account, this);
        WindowUtil.hideSoftKeyboard(et_new_account, this);
        WindowUtil.hideSoftKeyboard(et_identifycode, this);
        WindowUtil.hideSoftKeyboard(et_phone_num, this);

    }

    /**
     * 把bitmap转成文件
     */
    private void saveBitmap(Bitmap b, String type) {
        if (b != null) {
            String path = BitmapUtil.pathRoot;
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }
            // The path is plain string concatenation, so pathRoot has to end with a separator for
            // the file to land inside that folder.
            File froot = new File(path + type + ".jpg");
            //如果已经存在此文件，则删除
            if (froot.exists()) {
                froot.delete();
            }
            try {
                LogUtil.d("ASD",froot.getAbsolutePath());
                FileOutputStream out = new FileOutputStream(froot);
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //把三个照片放入集合
            pathMap.put(type, froot);

            // Turns the next button green once all three slots have a saved file; step 2 itself
            // checks the photo tags, not this map.
            if (pathMap.size() == 3) {
                btn_next.setBackgroundResource(R.drawable.btn_green);
            }
        }
    }

}
