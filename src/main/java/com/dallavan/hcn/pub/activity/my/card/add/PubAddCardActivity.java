/*
 * Lets the user bind a medical card for a chosen patient at a chosen hospital, proving ownership
 * either by an SMS code sent to a phone number the hospital has on file or by a card type and
 * number. The patient and hospital arrive as EventBus posts after the picker screens open, and a
 * new hospital also refetches an HTML notice into tv_content. Choosing the phone method runs
 * GetCardListTask, whose records become a phone form in layItem; choosing the card method adds a
 * card form at once. Confirm then runs PassTask, which checks the code and opens the card-binding
 * dialog, or CommmitTask, which calls addCards. The EventBus and broadcast registrations made in
 * onCreate are undone in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.common.HosByAreaActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.IdentifyingCodeVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 添加卡片页面
 */
public class PubAddCardActivity extends XBaseActivity {
    /**
     * Each field keeps only the most recent launch; an AsyncTask runs once, so every user action
     * builds a new instance rather than re-executing an old one.
     */
    private GetCardListTask mGetCardListTask;
    private CommmitTask mCommmitTask;
    private PassTask mPassTask;
    private GetConfigTask mGetConfigTask;
    private TextView tv_content;

    /**
     * mHosVo is assigned only in onChooseHopital and mPatientVo only in onChangeFamily, so both
     * stay null until the user has picked; the tasks below read them from background threads.
     */
    private HosVo mHosVo;
    private PatientVo mPatientVo;
    /**
     * index holds "0" for the phone method or "1" for the card method and stays empty until a
     * method is chosen; tv_confirm reads it to decide which task to run.
     */
    ChoiceItem choiceCheckTypeItem = new ChoiceItem();

    /**
     * Fetches a configured text for the current hospital's orgId and shows it as HTML in
     * tv_content.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... arg0) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // When no hospital is chosen yet, as on the launch from onCreate, orgId is sent as an
            // empty string instead of being left out.
            if (mHosVo != null) {
                map.put("orgId", mHosVo.orgId);
            } else {
                map.put("orgId", "");
            }
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0119-01");
            list.add(map);
            // The service takes one positional argument, so the whole request is a single map
            // wrapped as the only element of the list.
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);

            // statue 1 means success; any other status or a null result leaves tv_content as it
            // was.
            if (null != result && 1 == result.statue && null != result.data) {
                ConfigContentVo item = result.data;

                // Empty content clears the view, so text left from a previously chosen hospital
                // does not stay on screen.
                if (!StringUtil.isEmpty(item.getContent())) {
                    tv_content.setText(Html.fromHtml(item.getContent()));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_new_add_card);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initView must run before setOnClick, because setOnClick attaches listeners to the views
        // that initView looks up.
        initView();
        findView();
        setOnClick();
        // The receiver takes a card-type choice sent with this action and writes it into
        // cardTypeResult and tv_card_type.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        registerReceiver(broadcastReceiver, intentFilter);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // First config fetch, made with no hospital selected.
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private void setOnClick() {
        // No result is requested from the picker; this screen learns of the chosen patient only
        // through onChangeFamily, which takes PatientEvent posts. The row and its text view both
        // open the same picker.
        rl_card_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent personPickerIntent = new Intent(AppContext.getContext(), ChoosePatientPersonActivity.class);
                personPickerIntent.putExtra("support", true);
                startActivity(personPickerIntent);
            }
        });
        tv_card_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent personPickerIntent = new Intent(AppContext.getContext(), ChoosePatientPersonActivity.class);
                personPickerIntent.putExtra("support", true);
                startActivity(personPickerIntent);
            }
        });
        // The action string is handed to the hospital picker; the selection reaches this screen
        // only as a HosVo post handled by onChooseHopital.
        rl_hospital_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, HosByAreaActivity.class);
                intent.putExtra("action", "com.dallavan.mhealthp.my.card.add.hos");
                startActivity(intent);
            }
        });
        tv_hospital_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, HosByAreaActivity.class);
                intent.putExtra("action", "com.dallavan.mhealthp.my.card.add.hos");
                startActivity(intent);
            }
        });
        tv_check_phone_or_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the guide with the current hospital, which is still null if none has been
                // picked.
                Intent instructionsIntent = new Intent(baseContext, AddGuideActivity.class);
                instructionsIntent.putExtra("mHosVo", mHosVo);
                startActivity(instructionsIntent);
            }
        });
        // validateData first requires a patient and a hospital. Picking index 0 starts
        // GetCardListTask, and the phone form appears only when its data arrives; picking index 1
        // adds the card form immediately.
        rl_check_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateData()) {
                    ArrayList<String> list = new ArrayList();
                    list.add("医院预留手机号");
                    list.add("卡号");
                    showListDialog1("选择认证方式", list, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Clearing first keeps exactly one method form in layItem; choosing
                            // again throws away whatever was typed into the old form.
                            layItem.removeAllViews();
                            int index = (int) view.getTag();
                            if (index == 0) {
                                choiceCheckTypeItem.index = "0";
                                choiceCheckTypeItem.itemName = "医院预留手机号";
                                tv_check_type.setText("医院预留手机号");
                                mGetCardListTask = new GetCardListTask();
                                mGetCardListTask.execute();
                            } else if (index == 1) {
                                choiceCheckTypeItem.index = "1";
                                choiceCheckTypeItem.itemName = "卡号";
                                tv_check_type.setText("卡号");
                                layItem.addView(createCardCheckView());
                            }
                        }
                    });
                }
            }
        });
        // Same flow as rl_check_type, so a tap on the row or on its text behaves the same way.
        tv_check_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateData()) {
                    ArrayList<String> list = new ArrayList();
                    list.add("医院预留手机号");
                    list.add("卡号");
                    showListDialog1("选择认证方式", list, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layItem.removeAllViews();
                            int index = (int) view.getTag();
                            if (index == 0) {
                                choiceCheckTypeItem.index = "0";
                                choiceCheckTypeItem.itemName = "医院预留手机号";
                                tv_check_type.setText("医院预留手机号");
                                mGetCardListTask = new GetCardListTask();
                                mGetCardListTask.execute();
                            } else if (index == 1) {
                                choiceCheckTypeItem.index = "1";
                                choiceCheckTypeItem.itemName = "卡号";
                                tv_check_type.setText("卡号");
                                layItem.addView(createCardCheckView());
                            }
                        }
                    });
                }
            }
        });

        EffectUtil.addClickEffect(tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(choiceCheckTypeItem.index)) {
                    showToast("请先选择验证方式");
                } else {
                    // When a validate method returns false it has already shown its own toast, so
                    // nothing else happens on that tap.
                    if (choiceCheckTypeItem.index.equals("1") && validateDataCard()) {
                        mCommmitTask = new CommmitTask();
                        mCommmitTask.execute();
                    } else if (choiceCheckTypeItem.index.equals("0") && validateDataPhone()) {
                        mPassTask = new PassTask();
                        // The phone number and the typed code become params[0] and params[1] of
                        // PassTask.
                        mPassTask.execute(tv_phone.getText().toString(), et_check_code_num.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Inflates the card-number form and rebinds tv_card_type and et_card_num to its new views on
     * every call. The list index is mapped to a type code, for example the third entry (index 2)
     * gives ChoiceItem("03", "电子健康卡"); the codes are not consecutive, because index 3 gives "06".
     * CommmitTask sends the code as cardType.
     */
    private View createCardCheckView() {
        View fgView = View.inflate(baseContext, R.layout.item_new_add_card_check, null);
        RelativeLayout rl_card_type = fgView.findViewById(R.id.rl_card_type);
        tv_card_type = fgView.findViewById(R.id.tv_card_type);
        et_card_num = fgView.findViewById(R.id.et_card_num);
        rl_card_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList();
                list.add("电子社保卡");
                list.add("医院诊疗卡");
                list.add("电子健康卡");
                list.add("医院住院号");
                showListDialog1("选择卡类型", list, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        if (index == 0) {
                            cardTypeResult = new ChoiceItem("01", "电子社保卡");
                        } else if (index == 1) {
                            cardTypeResult = new ChoiceItem("02", "医院诊疗卡");
                        } else if (index == 2) {
                            cardTypeResult = new ChoiceItem("03", "电子健康卡");
                        } else if (index == 3) {
                            cardTypeResult = new ChoiceItem("06", "医院住院号");
                        }
                        tv_card_type.setText(cardTypeResult.itemName);
                    }
                });
            }
        });
        tv_card_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList();
                list.add("电子社保卡");
                list.add("医院诊疗卡");
                list.add("电子健康卡");
                list.add("医院住院号");
                showListDialog1("选择卡类型", list, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        if (index == 0) {
                            cardTypeResult = new ChoiceItem("01", "电子社保卡");
                        } else if (index == 1) {
                            cardTypeResult = new ChoiceItem("02", "医院诊疗卡");
                        } else if (index == 2) {
                            cardTypeResult = new ChoiceItem("03", "电子健康卡");
                        } else if (index == 3) {
                            cardTypeResult = new ChoiceItem("06", "医院住院号");
                        }
                        tv_card_type.setText(cardTypeResult.itemName);
                    }
                });
            }
        });
        return fgView;
    }

    /**
     * Requests an SMS code for the phone number in params[0] with purpose "card". The button is
     * disabled while the request runs; success starts the countdown, and a failure or null result
     * restores the button through resetCheckcard.
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button stops repeated requests while one is still pending.
            btn_obtain.setBackgroundResource(R.drawable.red_corners_p);
            btn_obtain.setEnabled(false);
            btn_obtain.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.baoshihua");
            list.add("patient");
            list.add(params[0]);
            list.add("card");
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // 发送验证码开始计时
                    countDownTimer.start();
                    Toast.makeText(PubAddCardActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(PubAddCardActivity.this);
                    resetCheckcard();
                }
            } else {
                // A null result gets a generic phone-number toast, because no server message is
                // available.
                Toast.makeText(PubAddCardActivity.this, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard();
            }
        }
    }

    private TextView tv_card_name;
    /**
     * tv_card_type and et_card_num stay null until createCardCheckView runs. validateDataCard is
     * reached only with index "1", which is set in the same click that adds the card form.
     */
    private TextView tv_card_type;
    private TextView tv_hospital_name;
    private TextView tv_check_type;
    private TextView tv_check_phone_or_card;

    private RelativeLayout rl_card_name;
    private RelativeLayout rl_hospital_name;
    private RelativeLayout rl_check_type;

    private LinearLineWrapLayout layItem;

    private TextView tv_confirm;

    private EditText et_card_num;
    ChoiceItem cardTypeResult;

    /**
     * et_check_code_num, btn_obtain, tv_phone and countDownTimer are all set together in
     * createPhoneCheckView and stay null before the phone form exists.
     */
    private EditText et_check_code_num;

    private Button btn_obtain;
    private TextView tv_phone;
    private CountDownTimer countDownTimer;

    /**
     * Sets the action bar title and a back action that finishes the screen.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("添加卡");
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
    }

    private void initView() {
        tv_card_name = findViewById(R.id.tv_card_name);
        rl_card_name = findViewById(R.id.rl_card_name);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        rl_hospital_name = findViewById(R.id.rl_hospital_name);
        tv_check_type = findViewById(R.id.tv_check_type);
        rl_check_type = findViewById(R.id.rl_check_type);
        layItem = findViewById(R.id.layItem);

        tv_check_phone_or_card = findViewById(R.id.tv_check_phone_or_card);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_content = findViewById(R.id.tv_content);


    }

    private CheckTask checkTask;

    PhoneCardItemVo mPhoneCardItemVo;

    /**
     * Records are keyed by phone number, so if two records share a number the list shows both
     * entries, but either one resolves to the record stored last in the map.
     */
    private void handMoreDataWay(ArrayList<PhoneCardItemVo> lists) {

        final ArrayList<String> phoneList = new ArrayList<>();
        final Map<String, PhoneCardItemVo> hasMap = new HashMap();
        for (PhoneCardItemVo vo : lists) {
            hasMap.put(vo.getPhone(), vo);
            phoneList.add(vo.getPhone());
        }
        showListDialog1("选择预留手机号", phoneList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                // The tapped row's tag is its list index, which maps back to the phone number and
                // then to its record.
                handOneDataWay(hasMap.get(phoneList.get(index)));
            }
        });
    }

    /**
     * mPhoneCardItemVo is kept so that PassTask can later offer this record's medical cards for
     * binding.
     */
    private void handOneDataWay(PhoneCardItemVo vo) {

        mPhoneCardItemVo = vo;
        layItem.addView(createPhoneCheckView(vo));
    }

    /**
     * Builds the phone form: it shows the record's phone number, creates a new countdown timer and
     * sets up the get-code button.
     */
    private View createPhoneCheckView(PhoneCardItemVo vo) {
        View fgView = View.inflate(baseContext, R.layout.item_new_add_card_phone_check, null);

        tv_phone = fgView.findViewById(R.id.tv_phone);
        btn_obtain = fgView.findViewById(R.id.btn_obtain);
        et_check_code_num = fgView.findViewById(R.id.et_check_code_num);

        tv_phone.setText(StringUtil.notNull(vo.getPhone()));

        // The countdown runs 60 s with a 1 ms tick interval. The label adds 15 ms before dividing,
        // so 59,990 ms left gives (59,990+15)/1000 = 60 and shows "(60秒)", and 985 ms left gives
        // 1000/1000 = 1 rather than 0.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_obtain.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button returns to its initial text, state and
                // background.
                resetCheckcard();
            }
        };
        btn_obtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone number stops the flow before the verification dialog opens.
                if (StringUtil.isEmpty(tv_phone.getText().toString())) {
                    tv_phone.requestFocus();
                    Toast.makeText(PubAddCardActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The image verification dialog gets the trimmed phone number and the purpose
                // "card"; its callback starts the countdown on success and resets the button
                // otherwise.
                new ShowImageVerifyDialog(baseContext, tv_phone.getText().toString().trim(), "card").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                    @Override
                    public void verifyResult(boolean success) {
                        if (success) {
                            countDownTimer.start();
                        } else {
                            resetCheckcard();
                        }
                    }
                });
            }
        });
        return fgView;
    }

    /**
     * Cancels any running countdown and restores the get-code button. It needs btn_obtain, so it
     * is only useful after createPhoneCheckView has run.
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
     * Loads the phone records the hospital holds for the selected patient; the request map is
     * built from mHosVo and mPatientVo as they are at execution time.
     */
    class GetCardListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhoneCardItemVo>>> {

        @Override
        protected ResultModel doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map_service = new HashMap<String, String>();
            // Keys are only added for whichever of hospital and patient are set. validateData
            // allows this task only after both names are shown, and each name is set together with
            // its VO.
            if (mHosVo != null) {
                map_service.put("orgId", mHosVo.orgId);
            }
            if (mPatientVo != null) {
                map_service.put("identityType", mPatientVo.getCertificate().certificateType);
                map_service.put("identityNo", mPatientVo.getCertificate().certificateNo);
                map_service.put("name", mPatientVo.getPersonName());
                map_service.put("sex", mPatientVo.getSex());
                map_service.put("birthday", mPatientVo.getDob());
                map_service.put("mpiId", mPatientVo.getMpiId());
            }
            map_service.put("operationType", "1");
            list.add(map_service);
            return HttpApi.parserArray(PhoneCardItemVo.class, "*.jsonRequest", "hcn.cardManageService", "getCardManageList", list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhoneCardItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result, as from a failed request, is ignored.
            if (result != null && 1 == result.statue) {
                // One record is used directly and several open a chooser. An empty or missing list
                // instead offers online record creation.
                if (result.list != null && result.list.size() > 0) {
                    if (result.list.size() == 1) {
                        handOneDataWay(result.list.get(0));
                    } else {
                        handMoreDataWay(result.list);
                    }
                } else {
                    showDialog("添加失败", "未查询到预留手机号，是否在线建档", "去建档", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(PubAddCardActivity.this, CreateRecordOnlineActivity.class);
                            // CreateRecordOnlineActivity is given type 0 from this phone path;
                            // CommmitTask passes 1 from the card path.
                            intent.putExtra("orgId", mHosVo.orgId);
                            intent.putExtra("PatientVo", mPatientVo);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }
                    }, null);
                }
            } else if (result != null) {
                // A non-success status shows the server message; a null result is ignored.
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the phone number, the code and the purpose "card" to validateCodeV2. After success it
     * lets the user pick, from the stored phone record, which medical cards to bind.
     */
    class PassTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<IdentifyingCodeVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            list.add(params[1]);
            list.add("card");
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "validateCodeV2", list);
        }

        @Override
        protected void onPostExecute(ResultModel<IdentifyingCodeVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A successful check on a record with no medical cards shows nothing and
                    // leaves the screen as it is.
                    if (mPhoneCardItemVo != null && mPhoneCardItemVo.getListMedicalCard() != null && mPhoneCardItemVo.getListMedicalCard().size() > 0) {
                        // The dialog is three quarters of the screen width wide, for example 810
                        // px on a 1080 px screen, and is centred; it receives the hospital and the
                        // patient for the binding.
                        ChoosePatientBindingCardDialog bindingCardFragment = ChoosePatientBindingCardDialog.newBuilder()
                                .setTitle("请选择需要绑定的卡片（可多选）")
                                .setListDialogModels(mPhoneCardItemVo.getListMedicalCard())
                                .setHospital(mHosVo)
                                .setPatientVo(mPatientVo)
                                .setGravity(Gravity.CENTER)
                                .setSize(ScreenUtil.getScreenWidth() * 3 / 4, (ViewGroup.LayoutParams.WRAP_CONTENT >= ScreenUtil.getScreenHeight() / 2 ? (ScreenUtil.getScreenHeight() / 2) : ViewGroup.LayoutParams.WRAP_CONTENT))
                                .build();
                        bindingCardFragment.show(getFragmentManager(), "bindingCardFragment");
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                Toast.makeText(PubAddCardActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the displayed texts rather than the VOs behind them; the first missing field gets a
     * toast and the method returns false.
     */
    private boolean validateData() {
        if (StringUtil.isEmpty(tv_card_name.getText().toString())) {
            Toast.makeText(baseContext, "请选择持卡人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtil.isEmpty(tv_hospital_name.getText().toString())) {
            Toast.makeText(baseContext, "请选择医院", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the fields in this order: patient, hospital, method, card type, card number. It stops
     * at the first empty one with its toast.
     */
    private boolean validateDataCard() {
        if (StringUtil.isEmpty(tv_card_name.getText().toString())) {
            Toast.makeText(baseContext, "请选择持卡人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtil.isEmpty(tv_hospital_name.getText().toString())) {
            Toast.makeText(baseContext, "请选择医院", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtil.isEmpty(tv_check_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择验证方式", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtil.isEmpty(tv_card_type.getText().toString())) {
            Toast.makeText(baseContext, "请输入卡类型", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtil.isEmpty(et_card_num.getText().toString())) {
            Toast.makeText(baseContext, "请输入卡号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    private boolean validateDataPhone() {
        if (StringUtil.isEmpty(tv_card_name.getText().toString())) {
            Toast.makeText(baseContext, "请选择持卡人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtil.isEmpty(tv_hospital_name.getText().toString())) {
            Toast.makeText(baseContext, "请选择医院", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtil.isEmpty(tv_check_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择验证方式", Toast.LENGTH_SHORT).show();
            return false;
        }
        // tv_phone is null when the phone method was chosen but GetCardListTask has not yet
        // returned a record, so that case is reported as no reserved phone selected.
        if (tv_phone == null || StringUtil.isEmpty(tv_phone.getText().toString())) {
            Toast.makeText(baseContext, "请选择预留手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // et_check_code_num is set in the same call as tv_phone, so after the previous check it is
        // not null.
        if (StringUtil.isEmpty(et_check_code_num.getText().toString())) {
            Toast.makeText(baseContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Replaces cardTypeResult with the serialized ChoiceItem sent under "result" and shows its
     * name.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_card_type.setText(cardTypeResult.itemName);
            }
        }
    };

    /**
     * Stores the chosen patient and shows the name; validateData treats that text as the sign that
     * a patient is chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        mPatientVo = event.getPatientVo();
        tv_card_name.setText(mPatientVo.getPersonName());
    }

    /**
     * The parameter shadows the field, hence this. A new hospital also refetches the config text,
     * so tv_content follows the chosen orgId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseHopital(HosVo mHosVo) {
        this.mHosVo = mHosVo;
        tv_hospital_name.setText(mHosVo.fullName);
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    /**
     * Cancels the countdown so that its callbacks stop touching the views, then unregisters the
     * receiver and the EventBus subscription made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Setting the field to null makes the null check skip the unregister if onDestroy runs
            // a second time.
            broadcastReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 绑定卡回调，刷新页面
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivity(CardEvent event) {
        // Once a binding completes, sends the same app-wide action that CommmitTask sends on
        // success, then closes this screen.
        Intent intent = new Intent("com.dallavan.mhealthp.my.card.add");
        AppContext.getContext().sendBroadcast(intent);
        finish();
    }

    /**
     * Takes a posted list of phone records and uses the same one-or-many dispatch as
     * GetCardListTask; a null or empty list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordOnlineData(ArrayList<PhoneCardItemVo> mPhoneCardItemVo) {
        if (mPhoneCardItemVo == null || mPhoneCardItemVo.size() == 0) {
            return;
        }
        if (mPhoneCardItemVo.size() == 1) {// 预留手机号的数组只有一条纪录，默认选择
            handOneDataWay(mPhoneCardItemVo.get(0));
        } else {// 有两条以上纪录，列表选择
            handMoreDataWay(mPhoneCardItemVo);
        }
    }

    /**
     * Adds one card by number: the arguments are the patient's mpiId, the constant "2" and a list
     * holding a single card map.
     */
    class CommmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            List<Map<String, String>> cards = new ArrayList<Map<String, String>>();

            // mPatientVo, mHosVo and cardTypeResult are set here, because validateDataCard
            // required the patient and hospital names and the card type text, and each of those is
            // set together with its object.
            list.add(mPatientVo.getMpiId());

            list.add("2");
            Map<String, String> cardmap = new HashMap<String, String>();

            cardmap.put("cardNo", et_card_num.getText().toString().trim());
            cardmap.put("source", mHosVo.orgId);
            cardmap.put("sourceText", mHosVo.fullName);
            cardmap.put("cardType", cardTypeResult.index);// 卡类型
            cardmap.put("cardTypeText", cardTypeResult.itemName);
            cards.add(cardmap);

            list.add(cards);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "addCards", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null) {

                // Status 1 broadcasts the add and finishes; 619 offers online record creation with
                // type 1; any other status shows the server message in a long toast; a null result
                // only closes the loading dialog.
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "保存卡成功", Toast.LENGTH_SHORT).show();
                    /**
                     * 广播添加
                     */
                    Intent intent = new Intent("com.dallavan.mhealthp.my.card.add");
                    sendBroadcast(intent);
                    finish();
                } else if (result.statue == 619) {
                    showDialog("添加失败", "未查询到卡，是否在线建档", "去建档", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //去建档
                            Intent intent = new Intent();
                            intent.setClass(PubAddCardActivity.this, CreateRecordOnlineActivity.class);
                            intent.putExtra("orgId", mHosVo.orgId);
                            intent.putExtra("PatientVo", mPatientVo);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    }, null);
                } else {
                    ToastUtil.showLong(result.message);
                }

            }
        }
    }

}
