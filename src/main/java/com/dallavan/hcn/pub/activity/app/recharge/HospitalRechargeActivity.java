/*
 * Collects a patient's name, ID card number, inpatient number and institution for an inpatient
 * prepayment, checks them on the server, and opens the payment screen when they pass. On start
 * GetDataTask loads the user's family members into a row of tiles. Tapping a tile, or picking a
 * member on the change-patient screen, sets familyVo and fills the name and ID fields. The
 * institution comes back from QueueActivity as hosVo, and VerifyTask sends its orgId with the
 * typed fields. dealResult then either forwards the returned record to RechargePayActivity or
 * shows an error dialog.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院预缴金
 *
 */
public class HospitalRechargeActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Row of member tiles. The code reads up to four children, each holding name, header and
     * headerImage views, and showFamily makes the row visible.
     */
    private LinearLayout ll_family;
    private LinearLayout ll_org;
    private Button btn_submit;
    
    private EditText et_name;
    private EditText et_idcard;
    private EditText et_hospital;
    private TextView tv_org;
    /**
     * Institution returned by QueueActivity. Its orgId is the first argument of the verification
     * call.
     */
    private HosVo hosVo;
    
    /**
     * Request codes that onActivityResult uses to tell the institution picker's answer from the
     * member picker's.
     */
    public static final int REQUEST_ORG = 1;
    public static final int REQUEST_FAMILY = 2;
    /**
     * Member whose details are in the form. It is set by a tile tap or by the member picker, and
     * setSelected reads it, so it must be set before setSelected runs.
     */
    public FamilyVo familyVo;
    /**
     * Members from the server, stored only when there are two or more. onActivityResult reorders
     * this list in place.
     */
    public List<FamilyVo> familyVoList = new ArrayList<FamilyVo>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_recharge);
        // findView runs before initData because the task callbacks use actionBar, which findView
        // sets up through findActionBar, and ll_family.
        findView();
        initData();
    }
    
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金");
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
        actionBar.setRefreshTextView("历史", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, RechargeHistoryActivity.class);
                startActivity(intent);
            }
            
            @Override
            public int getDrawable() {
                return 0;
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_hospital = (EditText) findViewById(R.id.et_hosptial);
        ll_family = (LinearLayout) findViewById(R.id.ll_family);
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_org = (TextView) findViewById(R.id.tv_org);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        ll_org.setOnClickListener(this);
    }
    
    private void initData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }
    
    private GetDataTask getDataTask;
    
    /**
     * Loads the family members with no arguments. On status 1 with more than one member, the list
     * is stored and drawn; a single member draws nothing. Any other status shows the server's
     * message, a null result shows a load-failure toast, and the title spinner stops in every
     * case.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }
        
        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMembers", null);
        }
        
        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        if (result.list.size() > 1) {
                            familyVoList = result.list;
                            showFamily(familyVoList);
                        }
                    }
                } else
                    result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }
    
    /**
     * Fills the tiles of ll_family. With up to three members, each gets a tile with a photo, a
     * name and a tap handler that selects it. With more, tiles 0 to 2 show the first three names,
     * and tile 3 becomes a "more" button that opens AppointChangePatientActivity with the whole
     * list, the current member and type 1. For example, five members give three named tiles plus
     * "more".
     */
    private void showFamily(final List<FamilyVo> list) {
        if (list.size() <= 3) {
            for (int i = 0; i < list.size(); i++) {
                // Copied to a final local so each click handler keeps its own index rather than
                // the loop variable.
                final int position = i;
                View view = ll_family.getChildAt(i);
                TextView name = (TextView) view.findViewById(R.id.name);
                ImageView header = (ImageView) view.findViewById(R.id.header);
                Picasso.with(baseContext).load("http://upload-host.example/hcn-web/upload/" + list.get(i).photoFileId).placeholder(R.drawable.avatar_none).error(R.drawable.avatar_none).into(header);
                name.setText(list.get(i).personName);
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        familyVo = list.get(position);
                        setSelected(position);
                    }
                });
                view.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                View view = ll_family.getChildAt(i);
                TextView name = (TextView) view.findViewById(R.id.name);
                ImageView header = (ImageView) view.findViewById(R.id.header);
                if (i < 3) {
                    name.setText(list.get(i).personName);
                    final int index = i;
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            familyVo = list.get(index);
                            setSelected(index);
                        }
                    });
                }
                if (i == 3) {
                    header.setImageResource(R.drawable.icon_family_more);
                    name.setText("更多成员");
                    name.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                            intent.putExtra("vo", familyVo);
                            // The cast needs the list to be an ArrayList. Both callers pass
                            // familyVoList, which is either its initial ArrayList or the server's
                            // ArrayList.
                            intent.putExtra("familyList", (ArrayList<FamilyVo>) list);
                            intent.putExtra("type", 1);
                            // The pick comes back in onActivityResult under REQUEST_FAMILY.
                            startActivityForResult(intent, REQUEST_FAMILY);
                        }
                    });
                }
                view.setVisibility(View.VISIBLE);
            }
        }
        ll_family.setVisibility(View.VISIBLE);
    }
    
    /*
     * 前三个选中处理（4+为跳转页面选中处理）
     */
    private void setSelected(int index) {
        // Only the first three tiles carry a selection marker. An index outside 0 to 2, such as -1
        // or 3, hides all three.
        for (int i = 0; i < 3; i++) {
            View selectView = ll_family.getChildAt(i);
            ImageView select = (ImageView) selectView.findViewById(R.id.headerImage);
            if (i != index) {
                select.setVisibility(View.GONE);
            } else {
                select.setVisibility(View.VISIBLE);
            }
        }
        et_name.setText(familyVo.personName);
        // The ID field is cleared first so a previous member's number does not stay when the new
        // member's certificate type is not "01".
        et_idcard.setText("");
        // familyVo, its certificate and that certificate's certificateType must all be non-null
        // here.
        if (familyVo.certificate.certificateType.equals("01")) {
            et_idcard.setText(familyVo.certificate.certificateNo);
        }
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_org://机构
                // QueueActivity is opened with type 1 and answers under REQUEST_ORG with the
                // chosen hosVo.
                Intent intent = new Intent(baseContext, QueueActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent, REQUEST_ORG);
                break;
            case R.id.btn_submit:
                // Checks run in form order and stop at the first empty field, so each tap shows at
                // most one toast.
                if (StringUtil.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(baseContext, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_idcard.getText().toString())) {
                    Toast.makeText(baseContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_hospital.getText().toString())) {
                    Toast.makeText(baseContext, "请输入住院号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The only place this class sets tv_org also sets hosVo, which the call below
                // reads.
                if (StringUtil.isEmpty(tv_org.getText().toString())) {
                    Toast.makeText(baseContext, "请选择机构", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The details, hospital number included, are verified before the payment screen
                // opens; dealResult handles the answer.
                AsyncTaskUtil.cancelTask(verifyTask);
                // Arguments go in the order orgId, name, ID number, inpatient number, and
                // doInBackground copies them into the remote argument list in that same order.
                verifyTask = new VerifyTask();
                verifyTask.execute(hosVo.orgId, et_name.getText().toString(),
                        et_idcard.getText().toString(), et_hospital.getText().toString());
                break;
        }
    }
    
    //住院信息验证任务
    private VerifyTask verifyTask;

    /**
     * Verifies the entered details with the remote verifyInpatientInfo method. Status 1 with data
     * whose validFlag is "1" counts as passed. Status 1 with no data, or with any other flag,
     * counts as failed. Any other status shows the server's message and calls dealResult on
     * neither path.
     */
    class VerifyTask extends AsyncTask<String, Void, ResultModel<InPatientVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<InPatientVo> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            if (result.statue == 1) {
                if (result.data != null) {
                    InPatientVo data=result.data;
                    //是否验证成功
                    if (data.validFlag.equals("1")){
                        dealResult(true, data);
                    }else {
                        dealResult(false, null);
                    }
                }else
                    dealResult(false, null);
            }else {
                Toast.makeText(baseContext,result.message,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<InPatientVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            return HttpApi.parserData(InPatientVo.class, "*.jsonRequest", "hcn.payTrade", "verifyInpatientInfo", list);
        }
    }

    /**
     * 住院信息是否验证成功
     * @param isSuccess
     */
    private void dealResult(Boolean isSuccess, InPatientVo vo) {
        // On success, the typed name and ID number are written onto the returned record before it
        // goes to RechargePayActivity as "vo". The failure path receives null and only shows a
        // dialog whose button dismisses it.
        if (isSuccess) {
            Intent intent = new Intent(baseContext, RechargePayActivity.class);
            vo.patientName = et_name.getText().toString();
            vo.idCard = et_idcard.getText().toString();
            intent.putExtra("vo",vo);
            startActivity(intent);
        }else
            showDialog("提示", "您填写的信息有误,验证不通过\n请核对修改后重新提交", "确定", "", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();
                                   }
                               },
                    null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(verifyTask);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so the previous institution and member stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORG:
                    hosVo = (HosVo) data.getSerializableExtra("hosVo");
                    tv_org.setText(hosVo.fullName);
                    break;
                case REQUEST_FAMILY:
                    // position is the member's index in the list sent to the picker, or -1 when
                    // the extra is missing.
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    int position = data.getIntExtra("position", -1);
                    // A member beyond the three visible tiles is moved to the front and the tiles
                    // are redrawn. For example, picking index 4 of six makes that member first and
                    // shifts the old first three to indexes 1 to 3.
                    if (position >= 3) {
                        familyVoList.add(0, familyVoList.remove(position));
                        showFamily(familyVoList);
                    }
                    // setSelected fills the form from familyVo, while its marker loop uses the
                    // position the picker returned.
                    setSelected(position);
                    break;
            }
        }
    }
}
