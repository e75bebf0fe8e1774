/*
 * Shows the detail of one test or check item, whose name and code arrive as a TestOrCheckItemVo in
 * the "data" extra, with "type" 0 for a test and any other value for a check. onCreate reads both,
 * findView sets the title and binds the section views, and then GetDataTask fetches the detail
 * from the matching service behind a loading dialog. setView reveals only the sections that have
 * text, and loadData renders each one through MyTextSpan, whose links open a drug, a disease, or
 * another test or check detail. onDestroy cancels the task.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestItemDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;
import com.dallavan.hcn.pub.view.MyTextSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验（检查）项目详情
 *
 */
public class TestItemDetailActivity extends BaseActivity {

    /**
     * Section containers for the detail fields. setView only ever sets them to VISIBLE and never
     * hides them, so each section's starting visibility comes from the layout.
     */
    LinearLayout ll_ref, ll_indication, ll_contraindication, ll_effect, ll_notes, ll_clinicalValue;

    TextView tv_ref, tv_indication, tv_contraindication, tv_effect, tv_notes, tv_clinicalValue;
    GetDataTask task;
    int type;
    /**
     * The item passed by the caller. When it is null the title stays empty and doInBackground
     * sends no request.
     */
    TestOrCheckItemVo testItemVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_testitem_detail);
        testItemVo = (TestOrCheckItemVo) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", 0);
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        String title = "";
        if (testItemVo != null) {
            // Type 0 titles the screen with examineName and any other type uses inspectionName.
            // Items opened from a link in loadData carry an empty name, so their title is blank.
            if (type == 0) {
                title = testItemVo.examineName;
            } else {
                title = testItemVo.inspectionName;
            }
        }
        actionBar.setTitle(title);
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
        ll_ref = (LinearLayout) findViewById(R.id.ll_ref);
        ll_indication = (LinearLayout) findViewById(R.id.ll_indication);
        ll_contraindication = (LinearLayout) findViewById(R.id.ll_contraindication);
        ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
        ll_notes = (LinearLayout) findViewById(R.id.ll_notes);
        ll_clinicalValue = (LinearLayout) findViewById(R.id.ll_clinicalValue);

        tv_ref = (TextView) findViewById(R.id.tv_ref);
        tv_indication = (TextView) findViewById(R.id.tv_indication);
        tv_contraindication = (TextView) findViewById(R.id.tv_contraindication);
        tv_effect = (TextView) findViewById(R.id.tv_effect);
        tv_notes = (TextView) findViewById(R.id.tv_notes);
        tv_clinicalValue = (TextView) findViewById(R.id.tv_clinicalValue);


    }

    /**
     * The loading dialog is shown before the request, and onPostExecute closes it in every branch.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<TestItemDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TestItemDetailVo> doInBackground(Void... params) {
            // The only argument sent is the item code. A test (type 0) sends examineCode to
            // examineRpcServer.queryReportItemDetail, and any other type sends inspectionCode to
            // inspectionRpcServer.queryItemDetail. A null item returns null, which ends in the
            // generic failure toast.
            List<Object> list = new ArrayList<Object>();
            if (testItemVo != null) {
                if (type == 0) {
                    list.add(testItemVo.examineCode);
                    return HttpApi.parserData(TestItemDetailVo.class, "*.jsonRequest",
                            "ckb.examineRpcServer", "queryReportItemDetail", list);
                } else {
                    list.add(testItemVo.inspectionCode);
                    return HttpApi.parserData(TestItemDetailVo.class, "*.jsonRequest",
                            "ckb.inspectionRpcServer", "queryItemDetail", list);
                }
            }
            return null;
        }

        /**
         * Statue 1 with data fills the sections, and statue 1 with null data leaves the screen
         * unchanged. Any other statue shows the result's own toast, and a null result shows a
         * generic failure toast. The dialog is closed last in every case.
         */
        @Override
        protected void onPostExecute(ResultModel<TestItemDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    TestItemDetailVo data = result.data;
                    if (data != null) {
                        setView(result.data);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }

    }

    /**
     * A test shows only the ref section and a check shows indication, contraindication, effect and
     * notes; both show clinicalValue. A section appears only when StringUtil.isEmpty reports text,
     * and then both its container and its text view are made visible.
     */
    private void setView(TestItemDetailVo vo) {
        if (type == 0) {
            if (!StringUtil.isEmpty(vo.ref)) {
                ll_ref.setVisibility(View.VISIBLE);
                tv_ref.setVisibility(View.VISIBLE);
                loadData(tv_ref, vo.ref);
            }
        } else {
            if (!StringUtil.isEmpty(vo.indication)) {
                ll_indication.setVisibility(View.VISIBLE);
                tv_indication.setVisibility(View.VISIBLE);
                loadData(tv_indication, vo.indication);
            }
            if (!StringUtil.isEmpty(vo.contraindication)) {
                ll_contraindication.setVisibility(View.VISIBLE);
                tv_contraindication.setVisibility(View.VISIBLE);
                loadData(tv_contraindication, vo.contraindication);
            }
            if (!StringUtil.isEmpty(vo.effect)) {
                ll_effect.setVisibility(View.VISIBLE);
                tv_effect.setVisibility(View.VISIBLE);
                loadData(tv_effect, vo.effect);
            }
            if (!StringUtil.isEmpty(vo.notes)) {
                ll_notes.setVisibility(View.VISIBLE);
                tv_notes.setVisibility(View.VISIBLE);
                loadData(tv_notes, vo.notes);
            }
        }


        if (!StringUtil.isEmpty(vo.clinicalValue)) {
            ll_clinicalValue.setVisibility(View.VISIBLE);
            tv_clinicalValue.setVisibility(View.VISIBLE);
            loadData(tv_clinicalValue, vo.clinicalValue);
        }
    }

    /**
     * The MyTextSpan is created for its effect on the given view and no reference to it is kept.
     * Its click callback receives the link's id string, which is parsed as a JSON object with an
     * integer "type" and a string "id".
     */
    private void loadData(TextView view, final String data) {
        new MyTextSpan(view, data) {

            @Override
            public void click(String id) {
                // Example: {"type":1,"id":"42"} opens the drug detail with medicationId "42" and
                // an empty name. Type values other than 1, 2, 3 and 5 do nothing. The local type
                // here shadows the activity's type field.
                JSONObject jsonObject = JSON.parseObject(id);
                int type = jsonObject.getIntValue("type");
                String hid = jsonObject.getString("id");
                switch (type) {
                    case 1://药品
                        Intent intent1 = new Intent(baseContext, CycloDrugDetailActivity.class);
                        DrugVo vo = new DrugVo();
                        vo.medicationId = hid;
                        vo.medicationName = "";
                        intent1.putExtra("vo", vo);
                        baseContext.startActivity(intent1);
                        break;
                    case 2://疾病
                        Intent intent = new Intent(baseContext, CycloDiseaseDetailActivity.class);
                        DiseaseVo diseaseVo = new DiseaseVo();
                        diseaseVo.diseaseEntityId = hid;
                        diseaseVo.diseaseEntityName = "";
                        intent.putExtra("vo", diseaseVo);
                        baseContext.startActivity(intent);
                        break;
                    // A linked test or check item starts a new instance of this same activity with
                    // type 0 or 1 and only the code filled in.
                    case 3://检验项目
                        Intent intent2 = new Intent(baseContext, TestItemDetailActivity.class);
                        TestOrCheckItemVo data = new TestOrCheckItemVo();
                        data.examineName = "";
                        data.examineCode = hid;
                        intent2.putExtra("data", data);
                        intent2.putExtra("type", 0);
                        baseContext.startActivity(intent2);
                        break;
                    case 5://检查项目
                        Intent intent5 = new Intent(baseContext, TestItemDetailActivity.class);
                        TestOrCheckItemVo data5 = new TestOrCheckItemVo();
                        data5.inspectionName = "";
                        data5.inspectionCode = hid;
                        intent5.putExtra("data", data5);
                        intent5.putExtra("type", 1);
                        baseContext.startActivity(intent5);
                        break;
                }

            }
        };

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail fetch through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

}
