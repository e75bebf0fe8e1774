/*
 * Lets a user attach a card (treatment card, social-security card or inpatient number) to a
 * patient's record, identified by mpiId, and submit it to the server. The type buttons call
 * changCardType, which fills the shared cardBean with type code, type text and source, and
 * switches which number row is shown. The chosen hospital and city arrive through a broadcast
 * receiver that is registered in onCreate and unregistered in onDestroy. For one fixed hospital
 * id, the treatment-card number is fetched from the server by GetCardByRmOrFyHosTask rather than
 * typed. save validates the source and number, then CommmitTask calls addCard and broadcasts the
 * result.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.view.common.CustomButtomDialog;
import com.dallavan.hcn.pub.view.common.DialogVo;
import com.dallavan.hcn.pub.activity.common.HosByAreaActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.NewCardVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the form state across UI callbacks and background tasks. cardBean is the one object
 * written by changCardType, the receiver, the card dialog and save, and CommmitTask sends its
 * fields.
 */
public class NewMyCardAddActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Card being built. changCardType sets its type code to "02" (treatment card), "01"
     * (social-security card) or "06" (inpatient number).
     */
    private NewCardVo.CardBean cardBean;
    /**
     * Only the person's name is set on this object. It travels with cardBean inside vo in the
     * success broadcast.
     */
    private NewCardVo.MpiDemographicinfoBean mpiDemographicinfoBean;
    /**
     * At most one instance of each task is kept; a running one is cancelled before a replacement
     * starts, and onDestroy cancels whatever is left.
     */
    private GetCardByHosTask getCardByHosTask;
    private GetCardByRmOrFyHosTask getCardByRmOrFyHosTask;
    private List<DialogVo> cardDialogList;
    private CustomButtomDialog payTypeDialog;

    private TextView tv_jiuzhen, tv_shebao, tv_zhuyuan,tv_card_address,tv_card;
    private LinearLayout layout2,ll_card,ll_tv_card;
    private EditText card;
    private TextView address,tv_name;
    /**
     * Set by changCardType(2) or by the city broadcast. save requires it to be non-null when the
     * type is "01".
     */
    private BaseRegionVo cityResult;
    /**
     * Null until the hospital broadcast arrives. save checks it for types "02" and "06", and the
     * tv_add and ll_tv_card clicks check it too.
     */
    private HosVo hosVo;
    private ImageView cardclear,iv_arrow_2;
    /**
     * Patient whose mpiId is sent to the server. It comes from the intent extra, from the
     * logged-in user, or from the patient chooser result.
     */
    private FamilyVo familyVo;
    private NewCardVo vo;
    private TextView tv_add;

    private CommmitTask commmitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mycard_add);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        // findView runs before registering the receiver, because the receiver writes into address,
        // tv_card and card, which findView assigns.
        findView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.card.add.city");
        intentFilter.addAction("com.dallavan.mhealthp.my.card.add.hos");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Hides the soft keyboard before leaving, but only when a focused view with a
                // window token exists, so that the keyboard does not stay open over the previous
                // screen.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) NewMyCardAddActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_tv_card = (LinearLayout) findViewById(R.id.ll_tv_card);
        ll_tv_card.setOnClickListener(this);
        findViewById(R.id.layout0).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);
        card = (EditText) findViewById(R.id.card);
        StringUtils.setEditTextInhibitInputSpeChat(card);
        card.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field has text. Clearing the field
                // through cardclear fires this watcher again and hides the icon.
                if (card.getText().toString().length() == 0) {
                    cardclear.setVisibility(View.INVISIBLE);
                } else {
                    cardclear.setVisibility(View.VISIBLE);
                }

            }
        });
        // The icon is assigned after the watcher is attached; this works because the watcher only
        // runs on later text changes.
        cardclear = (ImageView) findViewById(R.id.cardclear);
        cardclear.setOnClickListener(this);

        tv_card_address = (TextView)findViewById(R.id.tv_card_address);
        tv_card = (TextView)findViewById(R.id.tv_card);

        tv_jiuzhen = (TextView) findViewById(R.id.tv_jiuzhen);
        tv_jiuzhen.setOnClickListener(this);

        tv_shebao = (TextView) findViewById(R.id.tv_shebao);
        tv_shebao.setOnClickListener(this);

        tv_zhuyuan = (TextView) findViewById(R.id.tv_zhuyuan);
        tv_zhuyuan.setOnClickListener(this);

        address = (TextView) findViewById(R.id.address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        iv_arrow_2 = (ImageView) findViewById(R.id.iv_arrow_2);
        actionBar.setTitle("添加卡");

        // Fresh holders are created first because changCardType(1) writes into cardBean. That call
        // also makes the treatment card the default selected type.
        vo = new NewCardVo();
        cardBean = new NewCardVo.CardBean();
        mpiDemographicinfoBean = new NewCardVo.MpiDemographicinfoBean();
        changCardType(1);
        // With no patient passed in, the logged-in user's fields are copied. If userInfoVo is also
        // null, familyVo stays empty and the name shown is null.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            if (AppApplication.userInfoVo != null) {
                familyVo.mpiId = AppApplication.userInfoVo.mpiId;
                familyVo.personName = AppApplication.userInfoVo.personName;
                familyVo.sex = AppApplication.userInfoVo.sex;
                familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
                familyVo.dob = AppApplication.userInfoVo.dob;
                if(AppApplication.userInfoVo.certificate != null){
                    familyVo.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
                    familyVo.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
                }

            }
        }
        tv_name.setText(familyVo.personName);
        // Only the name goes into the demographic info; the other patient fields are not copied
        // here.
        mpiDemographicinfoBean.setPersonName(familyVo.personName);

    }

    /**
     * 切换卡类型
     *
     * @param type 1诊疗卡 2社保卡 3住院号
     */
    private void changCardType(int type) {
        // Each case sets the selected state of all three buttons, the card type code and text, the
        // hint, the source label, and whether the source row can be tapped.
        switch (type) {
            case 1:
                // For the fixed hospital id, the treatment-card number is chosen from a server
                // list in ll_tv_card instead of being typed. For other hospitals the rows are left
                // as the last type or hospital change set them.
                if(hosVo != null && "d97b8aaf-4df3-43b9-8632-9301f3560914".equals(hosVo.orgId)){
                    ll_card.setVisibility(View.GONE);
                    ll_tv_card.setVisibility(View.VISIBLE);
                }
                layout2.setEnabled(true);
                card.setHint("请输入诊疗卡卡号");
                iv_arrow_2.setVisibility(View.VISIBLE);
                cardBean.setCardType("02");
                cardBean.setCardTypeText("诊疗卡");
                tv_jiuzhen.setSelected(true);
                tv_shebao.setSelected(false);
                tv_zhuyuan.setSelected(false);
                tv_card_address.setText("医院");
                if (hosVo != null) {
                    address.setText(hosVo.fullName);
                    // The hospital's orgId becomes the card source and its full name the source
                    // text. With no hospital the source is blanked, so a city code left over from
                    // type 2 is not kept.
                    cardBean.setSource(hosVo.orgId);
                    cardBean.setSourceText(hosVo.fullName);
                } else {
                    address.setText("");
                    cardBean.setSource("");
                }

                break;
            case 2:
                ll_card.setVisibility(View.VISIBLE);
                ll_tv_card.setVisibility(View.GONE);
                // The social-security source cannot be changed here: the row is disabled, the
                // arrow hidden, and the source is taken from a RegionCache lookup of a fixed city
                // name. This makes cityResult non-null, which satisfies save's "01" check.
                layout2.setEnabled(false);
                iv_arrow_2.setVisibility(View.INVISIBLE);
                cityResult = RegionCache.getInstance().getCityVoByName("盐城市");
                cardBean.setSource(cityResult.regionCode);
                cardBean.setSourceText(cityResult.city);
                address.setText(cityResult.city);
                cardBean.setCardType("01");
                cardBean.setCardTypeText("社保卡");
                card.setHint("请输入社保卡卡号");


                tv_jiuzhen.setSelected(false);
                tv_shebao.setSelected(true);
                tv_zhuyuan.setSelected(false);
                tv_card_address.setText("归属地");
                break;
            // Same as the treatment card, except that the number is always typed, so the typed row
            // is forced visible.
            case 3:
                ll_card.setVisibility(View.VISIBLE);
                ll_tv_card.setVisibility(View.GONE);
                layout2.setEnabled(true);
                card.setHint("请输入住院号");
                iv_arrow_2.setVisibility(View.VISIBLE);
                cardBean.setCardType("06");
                cardBean.setCardTypeText("住院号");
                tv_jiuzhen.setSelected(false);
                tv_shebao.setSelected(false);
                tv_zhuyuan.setSelected(true);
                tv_card_address.setText("医院");
                if (hosVo != null) {
                    address.setText(hosVo.fullName);
                    cardBean.setSource(hosVo.orgId);
                    cardBean.setSourceText(hosVo.fullName);
                } else {
                    address.setText("");
                    cardBean.setSource("");
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 199 is the patient chooser started from layout0.
            if (requestCode == 199) {
                if(data != null){
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    // Both number fields are cleared because any number shown belonged to the
                    // previously chosen patient.
                    tv_card.setText("");
                    card.setText("");
                    if (familyVo != null) {
                        tv_name.setText(familyVo.personName);
                        mpiDemographicinfoBean.setPersonName(familyVo.personName);
                        // For the fixed hospital with a treatment card, the new patient's cards
                        // are fetched with true, so the first number fills tv_card directly.
                        if(hosVo != null && "d97b8aaf-4df3-43b9-8632-9301f3560914".equals(hosVo.orgId)
                                && "02".equals(cardBean.getCardType())){
                            AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                            getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                            getCardByRmOrFyHosTask.execute(true);
                        }
                    }
                }

            }else if(requestCode == 169){
                // Request 169 simply closes this screen on success.
                back();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        AsyncTaskUtil.cancelTask(commmitTask);
        AsyncTaskUtil.cancelTask(getCardByHosTask);
        AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Nulling the receiver ensures it is unregistered only once.
            broadcastReceiver = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardclear:
                card.setText("");
                break;
            case R.id.tv_jiuzhen:
                changCardType(1);
                break;
            case R.id.tv_shebao:
                changCardType(2);
                break;
            case R.id.tv_zhuyuan:
                changCardType(3);
                break;
            // The hospital picker receives the card type and the broadcast action to send. The
            // chosen hospital comes back through broadcastReceiver, not onActivityResult.
            case R.id.layout2:
                Intent intent1 = new Intent(baseContext,
                        HosByAreaActivity.class);
                intent1.putExtra("cardType", cardBean.getCardType());
                intent1.putExtra("action",
                        "com.dallavan.mhealthp.my.card.add.hos");
                startActivity(intent1);
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_add:
                // A hospital must be chosen first. The query then only warns if the patient
                // already has cards at that hospital.
                if(hosVo == null){
                    ToastSingle.showToast(baseContext,"请先选择医院");
                    return;
                }
                String cardno = familyVo.certificate.certificateType;
                AsyncTaskUtil.cancelTask(getCardByHosTask);
                getCardByHosTask = new GetCardByHosTask();
                getCardByHosTask.execute();
                break;
            case R.id.layout0:
                Intent intent2 = new Intent(baseContext, AppointChangePatientActivity.class);
                intent2.putExtra("vo", familyVo);
                // Opens the patient chooser with the current patient and type 444. The result
                // returns under request code 199.
                intent2.putExtra("type", 444);
                startActivityForResult(intent2, 199);
                break;
            case R.id.ll_tv_card:
                if(hosVo == null){
                    ToastSingle.showToast(baseContext,"请先选择医院");
                    return;
                }
                // Passing false makes the result open the selection dialog instead of auto-filling
                // the first card.
                AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                getCardByRmOrFyHosTask.execute(false);
                break;
        }

    }

    private void save() {
        // Checks run in this order: source, then empty number, then length. Example: type "06"
        // with a hospital chosen and number "123" fails the length check (3 < 4), and no request
        // is sent.
        if ("01".equals(cardBean.getCardType())) {
            if (cityResult == null) {
                Toast.makeText(baseContext, "归属地为空，请选择", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        } else if ("02".equals(cardBean.getCardType())
                || "06".equals(cardBean.getCardType())) {
            if (hosVo == null) {
                Toast.makeText(baseContext, "所属医院为空，请选择", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        String cardnum = "";
        // For the fixed hospital's treatment card, the number comes from the server-filled
        // tv_card; every other case reads the typed field.
        if ("02".equals(cardBean.getCardType()) && hosVo.orgId.equals("d97b8aaf-4df3-43b9-8632-9301f3560914")) {
            cardnum = tv_card.getText().toString();
        } else {
            cardnum = card.getText().toString();
        }
        if (StringUtil.isEmpty(cardnum)) {
            Toast.makeText(baseContext, "卡号为空，请输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepted lengths are 4 through 50 inclusive. A 4-character number passes and a
        // 51-character number is rejected.
        if (cardnum.length() < 4 || cardnum.length() > 50) {
            Toast.makeText(baseContext, "卡号数范围必须在4到50位之间", Toast.LENGTH_SHORT).show();
            return;
        }
        // This overwrites any number the card dialog put into cardBean, although for the fixed
        // hospital both come from tv_card.
        cardBean.setCardNo(cardnum);
        commmitTask = new CommmitTask();
        commmitTask.execute(card.getText().toString());
    }

    /**
     * Posts addCard with a positional list: the patient mpiId, then a map of the five card fields.
     * On status 1 it broadcasts the built vo and goes back.
     */
    class CommmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... cardnum) {
            // The server method reads its arguments by position, so mpiId must come before the
            // card map.
            ArrayList<Object> paramArrayList = new ArrayList<>();
            paramArrayList.add(familyVo.mpiId);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("cardNo", cardBean.getCardNo());
            paramMap.put("source", cardBean.getSource());
            paramMap.put("sourceText", cardBean.getSourceText());
            paramMap.put("cardType", cardBean.getCardType());
            paramMap.put("cardTypeText", cardBean.getCardTypeText());
            paramArrayList.add(paramMap);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.person", "addCard", paramArrayList);
        }


        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // When the result is null, the only effect is that the loading dialog closes; no
            // message is shown.
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "保存卡成功", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(
                            "com.dallavan.mhealthp.my.card.add");
                    vo.setCard(cardBean);
                    vo.setMpiDemographicinfo(mpiDemographicinfoBean);
                    intent.putExtra("familyVo", vo);
                    sendBroadcast(intent);
                    back();
                } else {
                    result.showToast(baseContext);
                }
            }

        }
    }

    //  根据医院查询卡
    private class GetCardByHosTask  extends AsyncTask<Void,Void,ResultModel<ArrayList<CardVo>>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
        /**
         * Sends the patient mpiId and hospital orgId, in that order, to getCardsByorgId. hosVo is
         * non-null here because tv_add checks it before starting the task.
         */
        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            ArrayList<Object> param = new ArrayList<>();
            param.add(familyVo.mpiId);
            param.add(hosVo.orgId);
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCardsByorgId",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                // A warning is shown only when at least one card exists. An empty list or a status
                // other than 1 produces no message.
                if(resultModel.statue ==1 && resultModel.list != null && resultModel.list.size() > 0){
                    ToastSingle.showToast(baseContext,"已关联诊疗卡，不能在线建卡");
                }
            } else {
                ToastSingle.showToast(baseContext, "网络异常，请稍后再试");
            }
        }


    }

    //  按机构和卡类型查询诊疗卡
    private class GetCardByRmOrFyHosTask  extends AsyncTask<Boolean,Void,ResultModel<ArrayList<CardVo>>>{
        /**
         * Copied from the execute argument in doInBackground and read in onPostExecute, which runs
         * afterwards. true fills tv_card with the first card; false opens the dialog.
         */
        boolean isFrist;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Boolean... params) {
            isFrist = params[0];
            ArrayList<Object> param = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // The query is scoped by hospital, patient and the current card type code, passed as
            // one map.
            map.put("orgId", hosVo.orgId);
            map.put("mpiId", familyVo.mpiId);
            map.put("cardType", cardBean.getCardType());
            param.add(map);
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "queryCardList",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if(resultModel.statue ==1){
                    if(resultModel.list != null && resultModel.list.size() > 0){
                        // Example: with two cards returned, true puts the first card's number into
                        // tv_card, while false offers both cards in the dialog.
                        if(isFrist){
                            // Only the view is filled here; save later copies tv_card into
                            // cardBean for this hospital.
                            tv_card.setText(resultModel.list.get(0).cardNo);
                        }else{
                            setPayTypeDialog(resultModel.list);
                        }
                    }else{
                        ToastSingle.showToast(baseContext, "暂无当前的医院诊疗卡，请先办卡");
                    }
                }else{
                    ToastSingle.showToast(baseContext,resultModel.message);
                }

            } else {
                ToastSingle.showToast(baseContext, "网络异常，请稍后再试");
            }
        }
    }

    /**
     * Handles picks sent by the area and hospital screens. Each pick replaces the card source
     * fields and the shown address.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.card.add.city".equals(intent
                    .getAction())) {
                cityResult = (BaseRegionVo) intent
                        .getSerializableExtra("vo");
                cardBean.setSource(cityResult.regionCode);
                cardBean.setSourceText(cityResult.city);
                address.setText(cityResult.city);
            } else if ("com.dallavan.mhealthp.my.card.add.hos"
                    .equals(intent.getAction())) {
                hosVo = (HosVo)intent.getSerializableExtra("result");
                cardBean.setSource(hosVo.orgId);
                cardBean.setSourceText(hosVo.fullName);
                address.setText(hosVo.fullName);
                // A new hospital clears both number fields, since any number entered belonged to
                // the old hospital.
                tv_card.setText("");
                card.setText("");
                // Compares the source that was just set, which is the new hospital's orgId,
                // together with the current type code.
                if("02".equals(cardBean.getCardType()) && "d97b8aaf-4df3-43b9-8632-9301f3560914".equals(cardBean.getSource())){
                    ll_card.setVisibility(View.GONE);
                    ll_tv_card.setVisibility(View.VISIBLE);
                    AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                    getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                    getCardByRmOrFyHosTask.execute(true);

                }else{
                    // Other hospitals and card types use the typed number row.
                    ll_card.setVisibility(View.VISIBLE);
                    ll_tv_card.setVisibility(View.GONE);
                }
            }else if ("com.dallavan.mhealthp.my.card.add"
                    .equals(intent.getAction())) {
                NewMyCardAddActivity.this.finish();
            }
        }
    };

    private void setPayTypeDialog(List<CardVo> cardList) {
        // Builds one entry per card, marking the card whose number equals the current tv_card
        // text. Example: for cards A, B, C with tv_card showing B, selectCard is 1. If nothing
        // matches, it stays 0; if several match, the last one wins.
        cardDialogList = new ArrayList<>();
        int selectCard = 0;
        for(int i=0;i<cardList.size();i++){
            if(cardList.get(i).cardNo.equals(tv_card.getText().toString().trim())){
                selectCard = i;
                cardDialogList.add(new DialogVo(true, cardList.get(i).cardType, cardList.get(i).cardNo));
            }else{
                cardDialogList.add(new DialogVo(false, cardList.get(i).cardType, cardList.get(i).cardNo));
            }
        }
        payTypeDialog = new CustomButtomDialog(baseContext, cardDialogList, "选择就诊卡",selectCard);
        payTypeDialog.setSureOrCancel(new SureOrCancel() {
            @Override
            public void sure(int position) {
                // The chosen entry's name is written to tv_card and to cardBean's number, and its
                // id becomes cardBean's type. This may replace the "02" set by changCardType.
                tv_card.setText(cardDialogList.get(position).getName());
                cardBean.setCardNo(cardDialogList.get(position).getName());
                cardBean.setCardType(cardDialogList.get(position).getId());
            }

            @Override
            public void cancel() {

            }
        });
        payTypeDialog.showDialog();
    }
}
