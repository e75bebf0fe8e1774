/*
 * Shows one family member's detail screen. The member comes from the launching intent, and the
 * screen fills in the name, relationship and masked ID, then builds a row of feature tiles from
 * module items tagged "familyMain". GetCardTask fetches the member's health card number when the
 * screen opens and reveals the card field only if the number is non-empty. When an add or edit
 * broadcast arrives, GetInfoTask reloads the whole family list, finds the entry with the same
 * mpiId, and redraws through setInfo. Each time the member is shown it is also published to
 * AppApplication.selectFamilyVo.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity1;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberH5Activity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodeDialog;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyDetailActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by the matching entry after GetInfoTask reloads. The tile click handlers read this
     * field at click time, so they always act on the latest copy.
     */
    private FamilyVo vo; // 当前的家庭成员
    private GetInfoTask getInfoTask;
    private RoundImageView iv_header;
    private TextView tv_name;
    private TextView tv_relationship;
    private TextView tv_idnum;
    private TextView tv_health_card;

    private RelativeLayout rl_name_relationship;// 点击姓名、关系跳转至成员资料页面
    private RelativeLayout rl_info;

    private LinearLineWrapLayout appLayout;
    /**
     * Holds the tiles built by setItemView until initModule adds them to appLayout. It is cleared
     * at the start of every rebuild.
     */
    private List<View> moduleView = new ArrayList<View>();
    private int position;
    /**
     * Starts a fresh GetInfoTask only for the add and edit actions. The activate action that the
     * filter also accepts reaches this method but triggers nothing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction()) || "com.dallavan.mhealthp.my.family.edit".equals(intent.getAction())) {
                getInfoTask = new GetInfoTask();
                getInfoTask.execute();
            }
        }
    };
    private CardBaseRequestVo requestVo;
    /**
     * Stays null until GetCardTask succeeds, then holds the number exactly as the server returned
     * it.
     */
    public String healthCard;
    private String healthcardNo;
    private GetCardTask getCardTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_detail1);
        findView();
        initData();
        setInfo();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });

        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_health_card = (TextView) findViewById(R.id.tv_health_card);
        tv_health_card.setOnClickListener(this);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        tv_idnum = (TextView) findViewById(R.id.tv_idnum);
        tv_idnum.setOnClickListener(this);

        rl_name_relationship = (RelativeLayout) findViewById(R.id.rl_name_relationship);
        rl_name_relationship.setOnClickListener(this);

        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
    }

    private void initData() {
        // Needs a serializable FamilyVo under the extra "vo", with a non-null certificate, because
        // its fields are read a few lines below.
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        AppApplication.selectFamilyVo = vo;
        position = getIntent().getIntExtra("position", 0);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.family.add");
        intentFilter.addAction("com.dallavan.mhealthp.my.family.edit");
        intentFilter.addAction("com.dallavan.mhealthp.my.family.activate");
        // Registered here and released in onDestroy, so the receiver lives exactly as long as the
        // activity.
        registerReceiver(broadcastReceiver, intentFilter);


        tv_name.setText(vo.personName);
        tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.getRelation()));
        // In this first fill the ID number is masked through getCardStrToHide.
        tv_idnum.setText(CommonUtil.getCardStrToHide(vo.certificate.certificateNo));
        getCardTask = new GetCardTask();
        getCardTask.execute();
    }

    /**
     * Re-run after every reload, so the avatar, the shared selected member and the age-dependent
     * tiles all follow the newest copy of vo.
     */
    public void setInfo() {
        AppApplication.selectFamilyVo = vo;
        // A non-empty photoFileId is joined onto the upload base path and loaded from the network,
        // with the default avatar as placeholder. Without one, the default avatar is set directly.
        if (!StringUtil.isEmpty(vo.photoFileId)) {
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "http://health.example/hcn-web/upload/" + vo.photoFileId, R.drawable.avatar_none);
        } else {
            iv_header.setImageResource(R.drawable.avatar_none);
        }
        tv_name.setText(vo.personName);
        initModule();
    }

    /**
     * Rebuilds the tiles from scratch. Clearing both the list and the layout first keeps repeated
     * calls from stacking duplicate tiles.
     */
    public void initModule() {
        moduleView.clear();
        appLayout.removeAllViews();
        // The app-wide module cache is filled from local storage only when it is still null. If
        // local storage also returns null, the screen ends up with no tiles.
        if (AppApplication.moduleVoList == null) {

            AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
        }
        if (AppApplication.moduleVoList != null) {
            List<ModuleVo> moduleList = AppApplication.moduleVoList;
            LocalDataUtil.getInstance().getModuleVoList();
            for (int i = 0; i < moduleList.size(); i++) {
                List<IndexVo> items = moduleList.get(i).items;
                for (int j = 0; j < items.size(); j++) {
                    IndexVo vo = items.get(j);
                    // Only items whose properties name "familyMain" as their family parent become
                    // tiles here. Null items and items without properties are skipped.
                    if (vo != null && vo.properties != null && "familyMain".equals(vo.properties.familyParentId)) {
                        setItemView(vo);
                    }
                }
            }
        }
        for (int i = 0; i < moduleView.size(); i++) {
            appLayout.addView(moduleView.get(i));
        }
    }

    /**
     * Maps a module id to its target screen and icon. Ids not listed here add no tile. Each tile
     * is one third of the screen width, so on a 1080-pixel-wide screen every tile is 360 pixels.
     */
    public void setItemView(IndexVo vo) {
        new View(baseContext);
        int lwidth = AppApplication.getWidthPixels() / 3;
        if (vo.id.equals("regPrepare")) {
            Intent intent = new Intent(baseContext, AppointByHosActivity1.class);
            View view1 = createAppView(vo, R.drawable.icon_home2, intent, lwidth);
            moduleView.add(view1);
        } else if (vo.id.equals("signIn")) {   //签到取号
            Intent intent = new Intent(baseContext, SignTakeNumberH5Activity.class);
            View view1 = createAppView(vo, R.drawable.icon_home3, intent, lwidth);
            moduleView.add(view1);
        } else if (vo.id.equals("payment")) {
            Intent intent = new Intent(baseContext, PmPayMainActivity.class);
            View view1 = createAppView(vo, R.drawable.icon_home5, intent, lwidth);
            moduleView.add(view1);
        } else if (vo.id.equals("reportQuery")) {
            if (this.vo != null) {
                int age = DateUtil.getAge(this.vo.dob);
                // Report query appears only for children up to 14 and adults from 60. For example,
                // a member aged 30 gets no tile, and one aged 60 does.
                if (age <= 14 || age >= 60) {
                    Intent intent = new Intent(baseContext, ReportActivity.class);
                    View view1 = createAppView(vo, R.drawable.icon_home6, intent, lwidth);
                    moduleView.add(view1);
                }
            }
        } else if (vo.id.equals("vaccinePlan")) {
            // Vaccine plan appears only for members aged 6 or younger. The member's name and birth
            // date travel to that screen as extras.
            if (this.vo != null && DateUtil.getAge(this.vo.dob) <= 6) {
                Intent intent = new Intent(baseContext, VaccineActivity.class);
                intent.putExtra("realname", this.vo.personName);
                intent.putExtra("birthdate", this.vo.dob);
                View view1 = createAppView(vo, R.drawable.icon_home_vaccine, intent, lwidth);
                moduleView.add(view1);
            }
        }else if(vo.id.equals("medicalAppointment")){
            // This analytics event fires when the tile is built, not when it is tapped. The tile
            // gets a null intent, so its click is handled by the special branch in createAppView.
            MobclickAgent.onEvent(baseContext,"kMedicalAppointmentAction");
            View view1 = createAppView(vo, R.drawable.medical_appointment, null, lwidth);
            moduleView.add(view1);
        }
    }

    /**
     * Inflates the shared home tile layout, sets its label and icon, and wires the click through
     * addClickEffect. The same Intent object serves every tap on the tile, so the "type" extra is
     * simply overwritten each time.
     */
    private View createAppView(final IndexVo indexVo, int icon, final Intent intent, int width) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.home_app, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.indexText)).setText(indexVo.name);
        final TextView tvAuth = (TextView) view.findViewById(R.id.tv_auth);
        ImageView index = (ImageView) view.findViewById(R.id.index);
        index.setImageResource(icon);
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (intent != null) {
                    // The event key is "fam" followed by the module id, for example
                    // "famregPrepare".
                    MobclickAgent.onEvent(baseContext, "fam" + indexVo.id);
                    intent.putExtra("type", AppApplication.isArea);
                    startActivity(intent);

                } else {
                    // A null intent means a tile without its own screen. Medical appointment opens
                    // through its static helper with the current member's certificate, name, phone
                    // and sex. Any other such tile only shows an in-development toast.
                    if (indexVo.id.equals("medicalAppointment")) {
                        if (vo != null) {
                            MedicalAppointmentAct.openMedicalAppointment(mContext,  vo.certificate.certificateNo, vo.certificate.certificateType,vo.personName,vo.certificate.certificateNo,vo.phoneNo,vo.sex);
                        }
                        return;
                    }
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the receiver after unregistering keeps a repeated call from unregistering it a
        // second time.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_health_card:
                // The card field is clickable from the start but only made visible by setCardInfo.
                // The dialog shows the number with a 1000 by 200 barcode and a 2D code.
                if (!"".equals(healthCard)) {
                    new CardCodeDialog(MyFamilyDetailActivity1.this, healthCard, GenerateBarcodes.creatBarcode(baseContext, healthCard, 1000, 200, false), GenerateBarcodes.Create2DCode(healthCard), null).show();
                }
                break;
            case R.id.rl_name_relationship:
            // Both the name/relationship row and the ID field open the member's info screen with
            // the current vo. The case then falls into default, which only breaks.
            case R.id.tv_idnum: {
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
            }
            default:
                break;
        }
    }

    /**
     * Called only after a non-empty card number arrives.
     */
    public void setCardInfo() {
        tv_health_card.setVisibility(View.VISIBLE);
        tv_health_card.setOnClickListener(this);
    }

    /**
     * Asks the "hcn.person" service's getHealthCardNo for the member's mpiId. A loading dialog
     * covers the whole request.
     */
    class GetCardTask extends AsyncTask<Void, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            String methodName = "getHealthCardNo";
            List<Object> list = new ArrayList<>();
            list.add(vo.mpiId);
            ResultModel<String> model = HttpApi.parserData(String.class, "*.jsonRequest", "hcn.person", methodName, list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            closeLoadingDialog();
            // A null result is dropped silently. A statue of 1 means success, and any other status
            // shows the server's message as a toast.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        healthCard = resultModel.data;
                        // An empty string counts as "no card", so the field stays hidden and
                        // healthCard keeps the empty value.
                        if (!healthCard.equals("")) {
                            setCardInfo();
                        }
                    }
                } else {
                    resultModel.showToast(
                            baseContext);
                }
            }
        }
    }

    /**
     * Reloads the family list in the background, without a loading dialog. The single false
     * argument is passed to getFamilyMemberList as is.
     */
    class GetInfoTask extends
            AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            String methodName = "getFamilyMemberList";
            List<Object> list = new ArrayList<>();
            list.add(false);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",
                    "hcn.person", methodName, list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> resultModel) {
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.list != null) {
                        for (int i = 0; i < resultModel.list.size(); i++) {
                            // Matches by mpiId rather than by list position, so reordering on the
                            // server does not show the wrong member. Only the first match is used.
                            if (resultModel.list.get(i).mpiId.equals(vo.mpiId)) {
                                vo = resultModel.list.get(i);
                                //--更新界面
                                tv_name.setText(vo.personName);
                                tv_relationship.setText(ModelCache
                                        .getInstance().getRelationName(vo.getRelation()));
                                // On reload the ID is set through getCardStr, not the hiding
                                // variant used in initData.
                                tv_idnum.setText(CommonUtil.getCardStr(vo
                                        .certificate.certificateNo));
                                // Repeats the name and republishes the member, then rebuilds the
                                // tiles so age-based tiles follow any change to the birth date.
                                setInfo();
                                break;
                            }
                        }
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here under a fixed page name and ends with the same name in
        // onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart("MyFamilyDetailActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyDetailActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Counts a member as complete only when it exists and has a non-empty mpiId.
     */
    public boolean hasCompleteInfo() {
        return vo != null && !StringUtil.isEmpty(vo.mpiId);
    }
}
