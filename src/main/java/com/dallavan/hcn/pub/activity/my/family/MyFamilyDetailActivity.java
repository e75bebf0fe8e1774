/*
 * Shows one family member's details: avatar, name, formatted certificate number, a relation badge,
 * a row of shortcut tiles, and a health-card row that appears only once a background lookup
 * returns a card number. onCreate calls findView, then initData, then setInfo. initData reads the
 * member from the intent, registers the broadcast receiver and starts GetCardTask. setInfo fills
 * the views and rebuilds the tiles through initModule, setItemView and createAppView. On an add or
 * edit broadcast, GetInfoTask fetches the member list again, swaps in the entry with the same
 * mpiId and calls setInfo again, so vo and AppApplication.selectFamilyVo always point at the
 * member currently shown.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberH5Activity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodeDialog;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener for the health-card row; setCardInfo registers it, and
 * no other view is wired to it.
 */
public class MyFamilyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until GetCardTask succeeds; then it holds the card number the server returned.
     */
    public String healthCard;
    private LinearLayout ll_health_card;
    private GetCardTask getCardTask;
    /**
     * The member being shown; GetInfoTask replaces it on refresh, and every tile intent is built
     * from it.
     */
    private FamilyVo vo;
    private int position;

    private TextView tv_relation;
    private RoundImageView iv_header;
    private TextView tv_name;
    private TextView tv_idcard;
    private LinearLineWrapLayout appLayout;
    /**
     * Tiles collected by setItemView and then added to appLayout in one pass; initModule clears it
     * on every call.
     */
    private List<View> moduleView = new ArrayList<View>();
    private RelativeLayout rl_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_detail);

        // Order matters: initData uses ll_health_card, which findView looks up, and setInfo needs
        // the vo that initData reads.
        findView();
        initData();
        setInfo();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭成员");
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
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_relation = (TextView) findViewById(R.id.tv_relation);

        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);

        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        ll_health_card = ((LinearLayout) findViewById(R.id.ll_health_card));
    }

    private void initData() {
        // The caller must supply a "vo" extra; setInfo reads its fields with no null check.
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        AppApplication.selectFamilyVo = vo;
        position = getIntent().getIntExtra("position", 0);

        // Registered here and unregistered in onDestroy; onReceive refreshes only on the add and
        // edit actions.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.dallavan.mhealthp.my.family.add");
        myIntentFilter.addAction("com.dallavan.mhealthp.my.family.edit");
        myIntentFilter.addAction("com.dallavan.mhealthp.my.family.activate");
        registerReceiver(broadcastReceiver, myIntentFilter);

        // Hidden until GetCardTask gets a non-empty card number; it stays hidden on a failed call,
        // a null result or empty data.
        ll_health_card.setVisibility(View.GONE);
        getCardTask = new GetCardTask();
        getCardTask.execute();
    }


    public void setInfo() {
        AppApplication.selectFamilyVo = vo;
        // A non-empty photoFileId loads a remote image, with avatar_none as the placeholder; an
        // empty one shows avatar_none directly.
        if (!StringUtil.isEmpty(vo.photoFileId)) {
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "http://files.example/hcn-web/upload/" + vo.photoFileId, R.drawable.avatar_none);
        } else {
            iv_header.setImageResource(R.drawable.avatar_none);
        }

        tv_name.setText(vo.personName);
        // With no certificate, the id text keeps its layout default.
        if (vo.certificate != null) {
            tv_idcard.setText(CommonUtil.getCardStr(vo.certificate.certificateNo));
        }

        // INVISIBLE keeps the badge's space in the layout. The badge text comes from the relation
        // name cache. Relation code "0" gets the green background, and any other code gets orange.
        if (StringUtil.isEmpty(vo.getRelation())) {
            tv_relation.setVisibility(View.INVISIBLE);
        } else {
            tv_relation.setVisibility(View.VISIBLE);
            tv_relation.setText(ModelCache.getInstance().getRelationName(vo.getRelation()));
            if ("0".equals(vo.getRelation())) {
                tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
            } else {
                tv_relation.setBackgroundResource(R.drawable.myfamily_orange_corners);
            }
        }

        // The listener reads the vo field at click time, so after a refresh the edit screen
        // receives the updated member.
        rl_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyFamilyEditActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
            }
        });
        // Tiles are rebuilt on each setInfo, so the age-based tiles follow a refreshed date of
        // birth.
        initModule();
    }

    /**
     * 显示household_Module
     */
    public void initModule() {
        // Both are cleared first so that repeated calls after a refresh do not duplicate tiles.
        moduleView.clear();
        appLayout.removeAllViews();
        // Loads the module list from local storage only when the app-wide list is still null; if
        // both are null, no tiles are shown.
        if (AppApplication.moduleVoList == null) {
            AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
        }
        if (AppApplication.moduleVoList != null) {
            List<ModuleVo> tempModuleList = AppApplication.moduleVoList;
            LocalDataUtil.getInstance().getModuleVoList();
            for (int i = 0; i < tempModuleList.size(); i++) {
                List<IndexVo> list = tempModuleList.get(i).items;
                for (int j = 0; j < list.size(); j++) {
                    IndexVo indexVo = list.get(j);
                    // Only items whose properties.familyParentId is "familyMain" become tiles;
                    // null items and items without properties are skipped.
                    if (indexVo != null && indexVo.properties != null && "familyMain".equals(indexVo.properties.familyParentId)) {
                        setItemView(indexVo);
                    }
                }
            }
        }

        // 添加View到layout中
        for (int i = 0; i < moduleView.size(); i++) {
            appLayout.addView(moduleView.get(i));
        }
    }

    public void setItemView(IndexVo indexVo) {
        Intent intent;
        View moduleItemView = new View(baseContext);

        // Each tile takes a third of the screen width; for example, a screen 1080 px wide gives
        // 360 px per tile.
        int width = AppApplication.getWidthPixels() / 3;

        // Dispatches on the item id, and ids that match no branch add no tile. The card manager
        // tile passes the member as "familyVo".
        if (indexVo.id.equals("cardManager")) {
            intent = new Intent(baseContext, MyCardsActivity.class);
            intent.putExtra("familyVo", vo);
            moduleItemView = createAppView(indexVo,
                    R.drawable.icon_home_card, intent, width);
            moduleView.add(moduleItemView);
        } else if (indexVo.id.equals("regPrepare")) {
            intent = new Intent(baseContext, AppointByHosActivity1.class);
            moduleItemView = createAppView(indexVo,
                    R.drawable.icon_home2, intent, width);
            moduleView.add(moduleItemView);
        } else if (indexVo.id.equals("signIn")) {
            intent = new Intent(baseContext, SignTakeNumberH5Activity.class);
            moduleItemView = createAppView(indexVo,
                    R.drawable.icon_home3, intent, width);
            moduleView.add(moduleItemView);
        } else if (indexVo.id.equals("payment")) {
            intent = new Intent(baseContext, PMPayTypeActivity.class);
            moduleItemView = createAppView(indexVo,
                    R.drawable.icon_home5, intent, width);
            moduleView.add(moduleItemView);
        } else if (indexVo.id.equals("reportQuery")) {
            // The report tile appears only when DateUtil.getAge of the date of birth is 14 or
            // less; for example, an age of 15 adds nothing.
            if (vo != null && DateUtil.getAge(vo.dob) <= 14) {
                intent = new Intent(baseContext, ReportActivity.class);
                moduleItemView = createAppView(indexVo, R.drawable.icon_home6, intent, width);
                moduleView.add(moduleItemView);
            }
        } else if (indexVo.id.equals("vaccinePlan")) {
            // The vaccine tile appears only at age 6 or less, and it forwards the member's name
            // and date of birth.
            if (vo != null && DateUtil.getAge(vo.dob) <= 6) {
                intent = new Intent(baseContext, VaccineActivity.class);
                intent.putExtra("realname", vo.personName);
                intent.putExtra("birthdate", vo.dob);
                moduleItemView = createAppView(indexVo, R.drawable.icon_home_vaccine, intent, width);
                moduleView.add(moduleItemView);
            }
        }
    }

    /**
     * Inflates home_app at the given width and sets the label from indexVo.name and the icon from
     * res.
     */
    private View createAppView(final IndexVo indexVo, int res,
                               final Intent intent, int width) {
        View moduleItemView = LayoutInflater.from(baseContext).inflate(
                R.layout.home_app, null);

        moduleItemView.setLayoutParams(new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tv_text = ((TextView) moduleItemView
                .findViewById(R.id.indexText));
        tv_text.setText(indexVo.name);// 显示文字
        TextView tv_auth = ((TextView) moduleItemView.findViewById(R.id.tv_auth));

        ImageView iv_img = ((ImageView) moduleItemView.findViewById(R.id.index));// 显示图片
        iv_img.setImageResource(res);

        // The click listener is set on the view that addClickEffect returns.
        addClickEffect(moduleItemView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs an analytics event named "fam" plus the item id, for example "fampayment".
                // It then sets "type" from AppApplication.isArea on the same intent object each
                // time and starts the target screen.
                if (intent != null) {
                    MobclickAgent.onEvent(baseContext, "fam" + indexVo.id);
                    intent.putExtra("type", AppApplication.isArea);
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return moduleItemView;
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each add or edit broadcast starts a new GetInfoTask and replaces the stored
            // reference.
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction()) || "com.dallavan.mhealthp.my.family.edit".equals(intent.getAction())) {
                getInfoTask = new GetInfoTask();
                getInfoTask.execute();
            }
        }
    };
    private GetInfoTask getInfoTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering means a second pass through onDestroy
        // skips unregisterReceiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Builds a 1000x200 barcode and a 2D code from healthCard and shows both in a
        // CardCodeDialog.
        if (v.getId() == R.id.ll_health_card) {
            if (!"".equals(healthCard)) {
                Bitmap btm = GenerateBarcodes.creatBarcode(baseContext, healthCard, 1000, 200, false);
                Bitmap bitmap = GenerateBarcodes.Create2DCode(healthCard);
                CardCodeDialog dialog = new CardCodeDialog(this, healthCard, btm, bitmap, null);
                dialog.show();
            }
        }
    }


    /**
     * Shows the loading dialog, asks the server for the card number by the member's mpiId in the
     * background, and closes the dialog when the result arrives.
     */
    class GetCardTask extends AsyncTask<Void, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            param.add(vo.mpiId);
            ResultModel<String> result = HttpApi.parserData(String.class,
                    "*.jsonRequest", "hcn.person", "getHealthCardNo", param);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // A null result does nothing; a status of 1 is success, and any other status shows the
            // result's toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        healthCard = result.data;
                        if (!healthCard.equals("")) {
                            setCardInfo();
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }


    /**
     * Called only with a non-empty healthCard; it reveals the row and makes it clickable.
     */
    public void setCardInfo() {
        ll_health_card.setVisibility(View.VISIBLE);
        ll_health_card.setOnClickListener(this);
    }


    /**
     * Runs without a loading dialog and fetches the whole member list, passing false as the only
     * parameter.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            param.add(false);
            ResultModel<ArrayList<FamilyVo>> result = HttpApi.parserArray(FamilyVo.class,
                    "*.jsonRequest", "hcn.person", "getFamilyMemberList", param);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null) {
                        for (int i = 0; i < result.list.size(); i++) {
                            // The first entry whose mpiId matches replaces vo and redraws the
                            // screen; if no entry matches, the screen stays unchanged.
                            if (result.list.get(i).mpiId.equals(vo.mpiId)) {
                                vo = result.list.get(i);
                                setInfo();
                                break;
                            }
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same page name.
        MobclickAgent.onPageStart("MyFamilyDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}
