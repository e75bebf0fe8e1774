/*
 * Lets the user pick a district hospital and a city hospital for the sign application given by
 * applyId. Each hospital row opens OnePPPHospitalListActivity for a result, with request code 125
 * for district and 126 for city. onActivityResult stores the returned OrganizationBean and shows
 * its fullName, and setCommitBg enables commit only when both rows hold a chosen name. Committing
 * sends applyId with both org ids through CommitTask. A successful commit and the skip action both
 * end the same way: they send the completion broadcast, open SignResultActivity with the doctor
 * name, and finish.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.CommitResultBean;
import com.dallavan.hcn.pub.model.OrganizationBean;

import java.util.ArrayList;
import java.util.List;

public class OnePPPChooseHospitalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the starting intent's extras in setData: Key2 is the community hospital name used
     * in the tip and its row, Key3 is its org id passed to the hospital list, and Key4 is the
     * doctor name forwarded to SignResultActivity. applyId comes from Key1 as a long.
     */
    private String communityHos;
    private String communityOrgid;
    private long applyId;
    private String doctorname;

    /**
     * Both stay null until the matching hospital list returns a result, and either is set back to
     * null if the returned extras carry no bean.
     */
    OrganizationBean distinctHos;
    OrganizationBean cityHos;

    Button btCommit;
    /**
     * Mirrors the button's green or gray state; only setCommitBg changes it, and onClick reads it
     * before committing.
     */
    private boolean canCommit;

    public static final int CHOOSE_DISTINCT_HOS = 126;
    public static final int CHOOSE_CITY_HOS = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_plus_plus_plus);
        setData();
        // Runs after setData so btCommit is already bound; the starting state is taken from the
        // rows' current text.
        setCommitBg();
    }

    private void setData() {
        // The right title text is the skip action; its view id, title_bar_right_txt, is handled
        // first in onClick.
        addActionBar("选择签约医院").setBackGone().getRight("跳过").setOnClickListener(this);
        applyId = getIntent().getExtras().getLong("Key1");
        communityHos = getIntent().getExtras().getString("Key2");
        communityOrgid = getIntent().getExtras().getString("Key3");
        doctorname = getIntent().getExtras().getString("Key4");
        setText(R.id.tip, communityHos + "\u5df2\u5f00\u901a1+1+1\u7b7e\u7ea6\u6a21\u5f0f\uff0c\u8bf7\u7ee7\u7eed\u5b8c\u5584\u8d44\u6599\uff1b\u5982\u679c\u9700\u8981\u54a8\u8be2\u5bb6\u5ead\u533b\u751f\uff0c\u53ef\u5148\u8df3\u8fc7\u6b64\u6b65\u9aa4");
        setText(R.id.community_hos, communityHos);
        btCommit = (Button) $(R.id.bt_commit);

        addClickEffect(R.id.district_hos,this);
        addClickEffect(R.id.city_hos,this);
        addClickEffect(R.id.info,this);
        addClickEffect(R.id.bt_commit,this);

    }

    @Override
    public void findView() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Skipping does the same three steps as a successful commit (broadcast, result screen,
        // finish) but sends no hospital choice.
        if(R.id.title_bar_right_txt == i){  // 跳过

            Intent intent = new Intent(baseContext, SignResultActivity.class);
            intent.putExtra("doctorname",doctorname); // 签约家庭医生
            Intent intentToMain = new Intent();
            intentToMain.setAction("com.dallavan.mhealthp.sign.signcomplete"); // 签约成功
            sendBroadcast(intentToMain);
            startActivity(intent);
            finish();
        }

        if(R.id.info == i){
            IntentHelper.openClass(this, OnePPPIntroduceActivity.class);
        }

        // Key2 tells the list which level to offer. The same number is used as the request code,
        // so onActivityResult can tell which row the result belongs to.
        if(R.id.district_hos == i){
            Bundle bundle = new Bundle();
            bundle.putString("Key1",communityOrgid);
            bundle.putInt("Key2", 125);
            IntentHelper.openClassResult(mContext, OnePPPHospitalListActivity.class,125,bundle);
        }

        if(R.id.city_hos == i){
            Bundle bundle = new Bundle();
            bundle.putString("Key1",communityOrgid);
            bundle.putInt("Key2", 126);
            IntentHelper.openClassResult(mContext, OnePPPHospitalListActivity.class,126,bundle);


        }

        // Taps are ignored until both hospitals are chosen.
        if(R.id.bt_commit == i){
            if(canCommit){
                CommitTask commitTask = new CommitTask();
                commitTask.execute();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when it is RESULT_OK and carries data, so backing out of the
        // list keeps the earlier choice.
        if (requestCode == 125 && resultCode == RESULT_OK && data != null) {  // 区级医院

            distinctHos = (OrganizationBean) data.getExtras().getSerializable("Key1");
            if(distinctHos != null){
                setText(R.id.district_hos,distinctHos.fullName);
            } else{
                setText(R.id.district_hos,"请选择");
            }
        }
        if (requestCode == 126 && resultCode == RESULT_OK && data != null) {  // 市级医院

            cityHos = (OrganizationBean) data.getExtras().getSerializable("Key1");
            if(cityHos != null){
                setText(R.id.city_hos,cityHos.fullName);

            } else{
                setText(R.id.city_hos,"请选择");
            }
        }
        // Runs after every result, including cancelled ones, and recomputes the button state from
        // the rows' text.
        setCommitBg();
    }


    /**
     * 设置按钮状态
     */
    private void  setCommitBg(){
        // The state is read from the two TextViews, not the fields: both must show something other
        // than "请选择", the text written when no hospital is chosen.
        if(!getTextString(R.id.district_hos).equals("请选择") && !getTextString(R.id.city_hos).equals("请选择")){
            canCommit = true;
            btCommit.setBackgroundResource(R.drawable.green_corners_n);
        } else{
            btCommit.setBackgroundResource(R.drawable.gray_corners);
            canCommit = false;
        }
    }




    private class CommitTask extends AsyncTask<Void, Void, ResultModel<CommitResultBean>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CommitResultBean> doInBackground(Void... param) {

            if(distinctHos  == null  || cityHos == null){
                showToast("天呐，你找到bug啦啦啦");
            }
            // Positional arguments in a fixed order: the application id, then the city org id,
            // then the district org id.
            List<Object> param2 = new ArrayList<Object>();
            param2.add(applyId); // 签约id
            param2.add(cityHos.orgId); // 市级
            param2.add(distinctHos.orgId);//区级

            return HttpApi2.parserData(CommitResultBean.class, "*.jsonRequest", "fds.residentSignService", "updateSignApplyOrgId", param2);
        }

        @Override
        protected void onPostExecute(ResultModel<CommitResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On statue 1 the screen completes like the skip path; otherwise the result's own
            // toast is shown and the screen stays open for another try.
            if (result.statue == 1) {
                Intent intent = new Intent(baseContext, SignResultActivity.class);
                intent.putExtra("doctorname",doctorname); // 签约家庭医生
                Intent intentToMain = new Intent();
                intentToMain.setAction("com.dallavan.mhealthp.sign.signcomplete"); // 签约成功
                sendBroadcast(intentToMain);
                startActivity(intent);
                finish();
            }else{
                result.showToast(baseContext);
            }
        }
    }
}
