/*
 * Loads a family member's details from a scanned card value, shows them read-only, lets the user
 * pick a relation, and saves the member with that relation. onCreate wires the views, then
 * initData registers the relation receiver and starts GetInfoTask. That task's result becomes vo,
 * which setView renders. The relation chooser is opened from onClick, and its answer arrives
 * through the broadcast receiver, which copies the choice into vo. Submit runs SaveInfoTask only
 * once vo holds a relation; on success it broadcasts the saved member and closes the screen, and
 * onDestroy cancels both tasks and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫描添加家庭成员
 */
public class MyFamilyScanAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until GetInfoTask succeeds; setView, the relation receiver and the submit check all
     * read it, and the receiver and submit guard against null.
     */
    private FamilyVo vo;
    private TextView tv_nationality, tv_idcard_type, tv_idcard_no, tv_personname, tv_sex, tv_birthday, tv_phone,
            tv_address, tv_relationship;
    private Button btn_submit;
    private TextView text7;
    private RelativeLayout rl_relation_choose;
    /**
     * Kept so onDestroy can cancel the lookup if the screen closes while it is still running.
     */
    private GetInfoTask getInfoTask;
    /**
     * Last relation picked in the chooser, null until the first pick; onClick hands it back to the
     * chooser as the current selection.
     */
    private ChoiceItem relationShipResult;
    /**
     * Kept so onDestroy can cancel a save that is still in flight.
     */
    private SaveInfoTask saveInfoTask;
    /**
     * Scanned value read from the launching intent's "card" extra in initData; GetInfoTask sends
     * it together with the signed-in user's mpiId.
     */
    private String card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_scanadd);
        // findView must run before initData, because the receiver and the task callbacks write
        // into the views it looks up.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("扫描添加");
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

        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
    }

    public void initData() {
        card = getIntent().getStringExtra("card");

        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string onClick gives the chooser, or the chosen relation never
        // reaches this screen.
        intentFilter.addAction("com.dallavan.mhealthp.my.family.add.relation");
        // Paired with the unregister in onDestroy, so picks can arrive for the whole life of the
        // screen, even before the lookup finishes.
        registerReceiver(broadcastReceiver, intentFilter);

        getInfoTask = new GetInfoTask();
        getInfoTask.execute();

    }

    public void setView() {
        // Certificate fields are filled only when the certificate object exists, and each view
        // keeps its layout default when its value is empty.
        if (vo.certificate != null) {
            if (!StringUtil.isEmpty(vo.certificate.source)) {
                String str1 = ModelCache.getInstance().getNationalityStr(vo.certificate.source);
                tv_nationality.setText(str1);
            }

            if (!StringUtil.isEmpty(vo.certificate.certificateType)) {
                String str2 = ModelCache.getInstance().getMyCardTypeStr1(vo.certificate.certificateType);
                tv_idcard_type.setText(str2);
            }

            if (!StringUtil.isEmpty(vo.certificate.certificateNo)) {
                tv_idcard_no.setText(vo.certificate.certificateNo);
            }
        }

        if (!StringUtil.isEmpty(vo.personName)) {
            tv_personname.setText(vo.personName);
        }

        // Sex is set unconditionally with whatever getSexValue returns, unlike the other fields,
        // which are skipped when empty.
        tv_sex.setText(vo.getSexValue());

        if (!StringUtil.isEmpty(vo.dob)) {
            String str = vo.dob;
            // Keeps only the first ten characters, so "1990-05-12 00:00:00" becomes "1990-05-12";
            // because vo.dob itself is overwritten, the shortened date is also what SaveInfoTask
            // later sends.
            if (str.length() > 9) {
                vo.dob = str.substring(0, 10);
            }
            tv_birthday.setText(vo.dob);
        }
        if (!StringUtil.isEmpty(vo.phoneNo)) {
            tv_phone.setText(vo.phoneNo);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any request still running when the screen goes away.
        AsyncTaskUtil.cancelTask(getInfoTask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        // The null check and reset make a repeated call skip unregisterReceiver, which throws for
        // a receiver that is no longer registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (vo != null && "com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_relationship.setText(relationShipResult.itemName);
                // The choice is ignored while vo is null, as when the lookup returned no result
                // and the screen stayed open.
                vo.setRelation(relationShipResult.index);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_relation_choose:// 选择关系
                // Opens the chooser with the family relation list and the previous pick; the
                // action extra names the broadcast the receiver above listens for.
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
            case R.id.btn_submit:// 保存

                // Saving needs both a loaded member and a non-empty relation; otherwise the user
                // gets a toast asking for a relation and nothing is sent.
                if (vo != null && vo.getRelation() != null && !vo.getRelation().equals("")) {
                    saveInfoTask = new SaveInfoTask();
                    saveInfoTask.execute(vo);
                } else {
                    Toast.makeText(baseContext, "请选择家庭关系", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the member for the scanned card on behalf of the current user, with a loading
     * dialog shown around the request.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<FamilyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<FamilyVo> doInBackground(Void... params) {
            ArrayList<Object> parms = new ArrayList<Object>();
            // Sent as a positional list: the current user's mpiId first, then the scanned card
            // value.
            parms.add(AppApplication.userInfoVo.mpiId);
            parms.add(card);

            return HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person",
                    "checkFamilyMemberByMpiId", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<FamilyVo> result) {
            closeLoadingDialog();
            // A null result only closes the dialog and leaves the screen open with empty fields; a
            // success without data, or any non-success status, shows a message and leaves the
            // screen.
            if (null != result) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        vo = result.data;
                        setView();
                    } else {
                        Toast.makeText(baseContext, "获取信息失败", Toast.LENGTH_SHORT).show();
                        back();
                    }
                } else {
                    result.showToast(baseContext);
                    back();
                }
            }
        }
    }

    /**
     * Saves vo with its chosen relation; onClick guarantees that vo and its relation are set
     * before execute is called.
     */
    class SaveInfoTask extends AsyncTask<FamilyVo, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(FamilyVo... params) {
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person",
                    "saveFamilyMember", getParms(params[0]));
        }

        /**
         * Builds the positional argument list: the member map, the relation, then an empty string
         * and "0". The certificate is nested as its own map only when present, so a member without
         * one is sent with no certificate key.
         */
        private ArrayList<Object> getParms(FamilyVo vo) {
            ArrayList<Object> parms = new ArrayList<Object>();
            HashMap<String, Object> familyMember = new HashMap<String, Object>();

            familyMember.put("personName", vo.personName);
            familyMember.put("mpiId", vo.mpiId);
            familyMember.put("sex", vo.sex);
            familyMember.put("dob", vo.dob);
            familyMember.put("phoneNo", vo.phoneNo);
            familyMember.put("photoFileId", vo.photoFileId);

            if (vo.certificate != null) {
                HashMap<String, Object> main = new HashMap<String, Object>();
                main.put("certificateNo", vo.certificate.certificateNo);
                main.put("certificateType", vo.certificate.certificateType);
                main.put("source", vo.certificate.source);
                familyMember.put("certificate", main);
            }
            parms.add(familyMember);
            parms.add(vo.getRelation());
            parms.add("");
            parms.add("0");
            return parms;
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            if (null != result) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "保存家庭成员信息成功", Toast.LENGTH_SHORT).show();
                    // On success, listeners for this action receive the saved vo; setPackage
                    // limits delivery to this app's own package.
                    Intent intent = new Intent("com.dallavan.mhealthp.my.family.edit");
                    intent.putExtra("vo", vo);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // Hides the keyboard only when a focused view with a window token exists,
                    // since otherwise there is nothing to hide from.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    back();
                } else {
                    // On failure the screen stays open, so the user can submit again.
                    result.showToast(baseContext);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause, so the analytics library records
        // time spent on this screen.
        MobclickAgent.onPageStart("MyFamilyScanAddActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyScanAddActivity");
        MobclickAgent.onPause(baseContext);
    }
}
