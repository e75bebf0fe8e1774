/*
 * Lets the user pick which family member takes a drug passed in through the launching intent, then
 * records that choice on the server. onCreate reads the drug, builds the grid and starts
 * GetDataTask, which fetches the logged-in user's family members and gives them to the adapter.
 * Tapping a cell marks it selected and starts SaveTask for that member. On success, a dialog
 * offers to open the reminder screen prefilled with the drug and member, or to go back to the
 * medicine service screen. Both tasks show and close the same loading dialog.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePatientActivity extends BaseActivity{
    GridView gridView;
    ProgressBar emptyProgress;
    LayoutInflater mLayoutInflater;
    AppointPatientAdapter adapter;
    List<FamilyVo> dataList;
    GetDataTask task;
    private DrugVo drug;
    private FamilyVo familyVo;
    private Boolean remark;
    private SaveTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changpatient);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        urlMap = new IndexUrlCache(30);
        // The caller must put a DrugVo under this key, because SaveTask reads its fields without a
        // null check.
        drug = (DrugVo)getIntent().getSerializableExtra("drugName");
        remark = getIntent().getBooleanExtra("add",false);
        // The list starts empty so the adapter built in findView has a non-null list before the
        // fetch finishes.
        dataList = new ArrayList<FamilyVo>();
        findView();
        task = new GetDataTask();
        task.execute();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择服药成员");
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
        gridView = (GridView) findViewById(R.id.gridView);
        // A transparent selector hides the grid's default press highlight; the selection is
        // tracked through adapter.currentId instead.
        gridView.setSelector(new ColorDrawable(0));

        adapter = new AppointPatientAdapter(baseContext, dataList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // currentId stores the tapped position, and notifyDataSetChanged redraws the cells
                // with it. Tapping the already selected cell still starts another save.
                if (adapter.currentId != position) {
                    adapter.currentId = position;
                }
                adapter.notifyDataSetChanged();
                    // SaveTask.doInBackground reads this outer field, while its dialog callbacks
                    // use the member passed to the constructor.
                    familyVo = dataList.get(position);
                saveTask = new SaveTask(familyVo);
                saveTask.execute();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the family-member fetch is handed to AsyncTaskUtil here when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> data = new ArrayList<Object>();
            // The logged-in user's id is the only request parameter, so application.loginUserVo
            // must be set before this screen opens.
            data.add(application.loginUserVo.userId);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryFamilyMember", data);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means success. Other values show the server's message through
                // showToast. A successful but empty list leaves the grid empty with no message.
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                       Log.e("aa",result.list.size()+"");
                        // The field is replaced by the server list, so click positions index the
                        // same list that was given to the adapter.
                        dataList = result.list;
                        adapter.addData(dataList);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result means the request or its parsing produced nothing, so a generic
                // failure toast is shown.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    class SaveTask extends AsyncTask<Void,Void,ResultModel<MedicineRemindListVo>>{

        FamilyVo mfamilyVo;
        public SaveTask(FamilyVo familyVo){
            mfamilyVo=familyVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Void... params) {
            List<Object> data = new ArrayList<Object>();
            // The request body is a single map. useId is 0 and unused fields are empty strings.
            // The manufacturer falls back to an empty string when originName is empty, and userId
            // comes from the drug rather than the login.
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("useId",0);
            map.put("mpiId",familyVo.mpiId);
            map.put("personName",familyVo.personName);
            map.put("manufacturer",StringUtil.isEmpty(drug.originName)?"":drug.originName);
            map.put("source","");
            map.put("remind","");
            map.put("drugCode",drug.medicationId);
            map.put("drugName",drug.medicationName);
            map.put("prescriptionId","");
            map.put("userId",drug.userId);
            map.put("status","");
            data.add(map);
            return HttpApi.parserData(MedicineRemindListVo.class,"*.jsonRequest","pcn.medDrugAppService","saveFamilyMedication",data);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result!=null){
                if (result.statue==1){
                    // The first listener handles the confirm button and the second handles cancel.
                    showDialog("是否设置用药提醒?", "", "去设置", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the drug name, person name and mpiId are prefilled; the
                            // reminder screen gets every other field at its default.
                            MedicineRemindListVo model = new MedicineRemindListVo();
                            model.drugName = drug.medicationName;
                            model.personName = mfamilyVo.personName;
                            model.mpiId = mfamilyVo.mpiId;
                            Intent intent = new Intent(baseContext,
                                    AddMedicationReminderActivity.class);
                            intent.putExtra("item", model);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Go back to the medicine service screen and close the stacked activities
                            Intent intent = new Intent(baseContext,
                                    MedicineServiceActivity.class);
                            startActivity(intent);
                            // Every activity registered in mBaseActivityList is finished after the
                            // medicine service screen has been started, and this activity is
                            // finished last.
                            for (BaseActivity baseActivity : application.mBaseActivityList) {
                                baseActivity.finish();
                            }
                            finish();
                        }
                    });
                }else{
                    Toast.makeText(baseContext,result.message,Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a null result the dialog is closed a second time and no message is shown.
                closeLoadingDialog();
            }
        }
    }
}
