/*
 * Displays a drug's instruction sheet. The intent supplies the drug under "vo"; a background task
 * asks the server for that drug's instruction by medicationId, and the reply's fields fill an
 * expandable list whose group titles come from a string array resource. onCreate reads the "add"
 * flag, then calls findView before initData, because initData writes to the views and installs the
 * adapter on the list. Tapping tv_choose forwards the drug and that flag to ChoosePatientActivity,
 * and the pending task is handed off for cancellation when the screen is destroyed.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.FindDrugActivity;
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter1;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DrugDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewDrugDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_ask, ll_related, ll_find;
    private ExpandableListView ev_detail;
    private TextView tv_name, tv_choose;
    private ExpandableDrugDetailAdapter1 adapter;

    private List<String> titleList = new ArrayList<>();
    private List<String> detailList = new ArrayList<>();

    private Boolean isCollected = false;
    /**
     * Holds the intent's "add" extra, false when absent, and passes it on unchanged to the patient
     * picker.
     */
    private Boolean remark;
    public DrugVo vo;
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdrug_detail);

        remark = getIntent().getBooleanExtra("add", false);

        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品说明书");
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
        ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        tv_choose.setOnClickListener(this);
        ev_detail.setGroupIndicator(null);
        // Expanding one group collapses every other index below titleList's size, so at most one
        // section stays open at a time.
        ev_detail.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < titleList.size(); i++) {
                    if (i != groupPosition) {
                        ev_detail.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void initData() {
        // The intent must carry a DrugVo under "vo": it is dereferenced here and again in the
        // background request.
        vo = (DrugVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.medicationName);
        // The adapter is built around two empty lists. The titles replace titleList just after,
        // and both lists reach the adapter only through refresh in showDetail.
        adapter = new ExpandableDrugDetailAdapter1(baseContext, titleList, detailList);
        ev_detail.setAdapter(adapter);
        titleList = Arrays.asList(getResources().getStringArray(R.array.drug_content));
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * Appends nineteen instruction fields in a fixed order, which is the order they sit beside
     * titleList's entries when both go to refresh. A null reply skips the appends but still
     * refreshes, so the titles appear without details.
     */
    public void showDetail(DrugDetailVo detailVo) {
        if (detailVo != null) {
            detailList.add(detailVo.ingredient);
            detailList.add(detailVo.character);
            detailList.add(detailVo.indication);
            detailList.add(detailVo.specifications);
            detailList.add(detailVo.usageAndDosage);
            detailList.add(detailVo.adverseReactions);
            detailList.add(detailVo.contraindication);
            detailList.add(detailVo.notes);
            detailList.add(detailVo.specialDrugs);
            detailList.add(detailVo.medicationForChildren);
            detailList.add(detailVo.medicationForElderly);
            detailList.add(detailVo.interaction);
            detailList.add(detailVo.overdose);
            detailList.add(detailVo.pharma_toxicology);
            detailList.add(detailVo.pharmacokinetic);
            detailList.add(detailVo.periodOfValidity);
            detailList.add(detailVo.approvalNumber);
            detailList.add(detailVo.commodityName);
            detailList.add(detailVo.originName);
        }
        adapter.refresh(titleList,detailList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the detail request to AsyncTaskUtil for cancellation once the screen is going
        // away.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find:
                startActivity(new Intent(baseContext, FindDrugActivity.class));
                break;
            case R.id.tv_choose:
                Intent intent = new Intent(baseContext, ChoosePatientActivity.class);
                // The whole DrugVo goes under the key "drugName", alongside the "add" flag taken
                // from this screen's own intent.
                intent.putExtra("drugName", vo);
                intent.putExtra("add", remark);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DrugDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DrugDetailVo> doInBackground(Void... params) {
            ArrayList<Object> objects = new ArrayList<Object>();
            // Positional arguments for queryMedicationInstruction: a literal 0, then the drug's
            // medicationId.
            objects.add(0);
            objects.add(vo.medicationId);
            return HttpApi.parserData(DrugDetailVo.class, "*.jsonRequest", "ckb.medicationRpcServer", "queryMedicationInstruction", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<DrugDetailVo> results) {
            super.onPostExecute(results);
            closeLoadingDialog();
            // Only statue 1 counts as success and shows the details. Any other status toasts that
            // no details exist, and a null result just closes the dialog and leaves the list
            // without details.
            if (null != results){
                if (results.statue == 1){
                    showDetail(results.data);
                }else {
                    Toast.makeText(baseContext, "暂无药品详情", Toast.LENGTH_SHORT).show();
                }
            }else {
                closeLoadingDialog();
            }
        }
    }
}
