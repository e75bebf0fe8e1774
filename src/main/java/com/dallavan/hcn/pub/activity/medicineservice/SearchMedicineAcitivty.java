/*
 * Searches a user's family medication records and a drug library by keyword and shows the matches
 * in three capped sections. Typing switches between a saved-keyword history grid and the result
 * sections. A keyboard submit or a tap on a history chip starts a chain of two AsyncTasks:
 * GetDataTask fetches the user's records and, on success, hands them to GetDrugTask, which adds
 * library matches as drugList before showView renders everything. Each row opens a detail or
 * reminder screen, each more button opens a full list and finishes this screen, and running tasks
 * are kept in fields so onDestroy can cancel them.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.medicineservice.SearchMedicineServiceVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 家庭用药搜索
 */
public class SearchMedicineAcitivty extends BaseActivity {
    private ImageView iv_back;
    private ImageView iv_clear;
    /**
     * Obtained in onCreate and used by showView and showCKBView to inflate rows; setView inflates
     * through LayoutInflater.from instead.
     */
    LayoutInflater mLayoutInflater;
    private EditText edt_appoint_search;
    /**
     * lay1, lay2 and lay3 wrap the three result sections and are made visible only when their list
     * has entries; lay_jtyx, lay_yytx and lay_ypk below hold the rows themselves.
     */
    private LinearLayout lay1;
    private LinearLayout lay2;
    private LinearLayout lay3;
    private LinearLayout lay_jtyx;
    private LinearLayout lay_yytx;
    private LinearLayout lay_ypk;
    /**
     * Each more button is made visible once its list reaches that section's row cap (5, 5 and 10).
     */
    private LinearLayout btn_jtyx_more;
    private LinearLayout btn_yytx_more;
    private LinearLayout btn_ypk_more;
    /**
     * Hidden when history is empty, when it is deleted, or when a search request succeeds.
     */
    private LinearLayout lay_his;
    /**
     * Paging for the drug library query; pageNo stays at FIRST_PAGE in this class, so each search
     * asks only for page 1 with 10 entries.
     */
    protected static final int FIRST_PAGE = 1;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 10;
    /**
     * Wrapping container that receives one chip per saved keyword from setView.
     */
    private LinearLineWrapLayout medicine;
    private TextView delete;
    private MedicineRemindListVo medicineRemindListVo;
    private TextView tv_cancel;

    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // findView must run before setClick and showKeyHistory, because both use the views it
        // looks up.
        findView();
        setClick();
        showKeyHistory();
    }

    /**
     * Only looks up views; it is called once from onCreate.
     */
    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Shows a search key on the soft keyboard; the editor action listener in setClick handles
        // the submit.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        delete = (TextView) findViewById(R.id.delete);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        lay3 = (LinearLayout) findViewById(R.id.lay3);

        lay_jtyx = (LinearLayout) findViewById(R.id.lay_jtyx);
        lay_yytx = (LinearLayout) findViewById(R.id.lay_yytx);
        lay_ypk = (LinearLayout) findViewById(R.id.lay_ypk);
        btn_jtyx_more = (LinearLayout) findViewById(R.id.btn_jtyx_more);
        btn_yytx_more = (LinearLayout) findViewById(R.id.btn_yytx_more);
        btn_ypk_more = (LinearLayout) findViewById(R.id.btn_ypk_more);

    }

    private void setClick() {
        // Cancel closes the screen without searching.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text calls hideView; an empty field reloads history from storage
                // and empties all three result sections, so old rows do not linger after the field
                // is cleared.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);

                    hideView();
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                    lay1.setVisibility(View.GONE);
                    lay2.setVisibility(View.GONE);
                    lay3.setVisibility(View.GONE);

                    lay_jtyx.removeAllViews();
                    lay_yytx.removeAllViews();
                    lay_ypk.removeAllViews();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers onTextChanged above, which restores history and
                // clears the results.
                edt_appoint_search.setText("");
            }
        });
        // Reacts to any editor action, because actionId is not checked.
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                String etContent = edt_appoint_search.getText().toString();
                // Returning true on empty input consumes the action, and neither a search nor a
                // history entry is made.
                if (TextUtils.isEmpty(etContent)) {
                    return true;
                }
                // Saves the keyword under key 8 before searching; showKeyHistory and the delete
                // button use the same key 8, so all three must stay in step.
                LocalDataUtil.getInstance().addToKeyHistory(etContent, baseContext, 8);
                search(etContent);

                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every saved keyword under key 8 and hides the history area directly
                // rather than reloading it.
                LocalDataUtil.getInstance().removeAllKeys(8);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null or empty list hides the history area and returns without touching the existing chips;
     * otherwise the area is shown and setView rebuilds the chips.
     */
    public void showKeyHistory(){
        List<String> historyValList = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 8);
        if (historyValList != null && historyValList.size() != 0) {
            lay_his.setVisibility(View.VISIBLE);
        } else {
            lay_his.setVisibility(View.GONE);
            return;
        }
        setView(historyValList);
    }

    private void setView(List<String> historyValList) {
        // Rebuilds the chip grid from scratch so repeated calls do not duplicate chips.
        medicine.removeAllViews();
        int maxColums = 4;
        // Screen width minus a margin of maxColums*4+2 dp, split into four equal parts; e.g. with
        // a 1080 px screen and dip2px(18) returning 54, itemWidth is (1080-54)/4 = 256 after
        // integer division.
        int itemWidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, maxColums * 4 + 2)) / maxColums;
        for (final String vo : historyValList) {
            View itemView = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView tv = (AutoScaleTextView) itemView.findViewById(R.id.text);
            tv.setText(vo);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the chip text into the field triggers onTextChanged first, then
                    // search runs with the same text; unlike the keyboard path, this does not add
                    // the keyword to history again.
                    edt_appoint_search.setText(vo);
                    search(vo);
                }
            });
            // Gives every chip the same computed width with wrapped height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            medicine.addView(itemView);
        }
    }

    /**
     * Renders one merged result: medDrugUsingList into lay_jtyx, medDrugRemindList into lay_yytx
     * and drugList through showCKBView. A section whose list is null or empty is left as it was,
     * so stale rows are cleared only by the text watcher.
     */
    private void showView(final SearchMedicineServiceVo vo) {
        if (vo != null) {
            if (vo.medDrugUsingList != null && vo.medDrugUsingList.size() > 0) {
                medicineRemindListVo = new MedicineRemindListVo();
                lay1.setVisibility(View.VISIBLE);
                lay_jtyx.removeAllViews();
                int count = 0;
                for (final MedicineRemindListVo item : vo.medDrugUsingList) {
                    // count==5 stops the loop before a sixth row, so at most five are shown.
                    if (count == 5) {
                        break;
                    }
                    final LinearLayout itemFamilyMedicine = (LinearLayout) mLayoutInflater.inflate(R.layout.item_family_medicine, null);
                    TextView tv_hospital = (TextView) itemFamilyMedicine.findViewById(R.id.tv_hospital_name);
                    TextView tv_department = (TextView) itemFamilyMedicine.findViewById(R.id.tv_department);
                    TextView tv_date = (TextView) itemFamilyMedicine.findViewById(R.id.tv_date);
                    tv_hospital.setText(item.drugName);//服药名
                    tv_department.setText(item.drugName);

                    // createTime is reparsed from a full yyyy-MM-dd HH:mm:ss timestamp, and only
                    // its yyyy-MM-dd part is shown.
                    tv_date.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    itemFamilyMedicine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            medicineRemindListVo = item;
                            // Rows with a prescriptionId open the recipe detail with the row
                            // itself; the others first fetch the full reminder by useId through
                            // GetDrugMedicineDataTask, which then opens the reminder editor.
                            if (!StringUtil.isEmpty(item.prescriptionId)) {
                                Intent intent = new Intent(baseContext, RecipeDetailActivity.class);
                                intent.putExtra("item", item);
                                startActivity(intent);
                            } else {
                                // Stored in the field so onDestroy can cancel it.
                                getDrugMedicineDataTask = new GetDrugMedicineDataTask(item);
                                getDrugMedicineDataTask.execute(item.useId);
                            }
                        }
                    });
                    lay_jtyx.addView(itemFamilyMedicine);
                    count++;
                }

                // Shown when the list has five or more entries, matching the row cap above.
                if(vo.medDrugUsingList.size()>=5){
                    btn_jtyx_more.setVisibility(View.VISIBLE);
                    btn_jtyx_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extra mark carries true and mark1 carries the current field
                            // text; finish() removes this screen, so going back from the more list
                            // skips it.
                            Intent intent=new Intent(baseContext,JtyxSearchMoreMedicineAcitivty.class);
                            intent.putExtra("mark",true);
                            intent.putExtra("mark1",edt_appoint_search.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    });

                }

            }
            if (vo.medDrugRemindList != null && vo.medDrugRemindList.size() > 0) {
                lay2.setVisibility(View.VISIBLE);
                lay_yytx.removeAllViews();
                int count = 0;
                for (final MedicineRemindListVo vo1 : vo.medDrugRemindList) {
                    if (count == 5) {
                        break;
                    }
                    final LinearLayout layremaindmedicine = (LinearLayout) mLayoutInflater.inflate(R.layout.item_remaind_medicine, null);
                    TextView tv_yytx_medicine_name = (TextView) layremaindmedicine.findViewById(R.id.tv_yytx_medicine_name);
                    TextView tv_patient = (TextView) layremaindmedicine.findViewById(R.id.tv_patient);
                    TextView tv_yytx_date = (TextView) layremaindmedicine.findViewById(R.id.tv_yytx_date);
                    TextView tvResult = (TextView) layremaindmedicine.findViewById(R.id.tv_result);

                    tv_yytx_medicine_name.setText(vo1.drugName);//药品名称
                    tv_patient.setText(vo1.personName);//用药人

                    // date1day compares now with endDate and date1day1 compares now with
                    // startDate, both parsed as yyyy-MM-dd; the labels below treat positive values
                    // as days still ahead.
                    int date1day = MedicineRemindListVo.getGapCount(new Date(System.currentTimeMillis()), DateUtil.getDateTime("yyyy-MM-dd", vo1.endDate));
                    int date1day1 = MedicineRemindListVo.getGapCount(new Date(System.currentTimeMillis()), DateUtil.getDateTime("yyyy-MM-dd", vo1.startDate));
                    String strData="";
                    // The labels mean not started, N days left, ends today and ended. Only remind
                    // equal to "1" gets a computed status; any other or empty value shows ended.
                    if(!StringUtil.isEmpty(vo1.remind) && vo1.remind.equals("1")){

                        // E.g. with remind "1", date1day1 = 0 and date1day = 3 the label reads
                        // 剩余3天; with date1day1 = -2 and date1day = 0 it reads 今日结束 without a clock
                        // check.
                        if(date1day1>0){
                            strData = "未开始";
                        }else if(date1day1==0){
                            if(date1day>0){
                                strData = "剩余"+date1day+"天";
                            }else if(date1day==0){
                                // Only a reminder whose start and end both fall on the current day
                                // compares the exact end time with now: time is end minus now, so
                                // a value of zero or more means the end has not passed yet.
                                long time = DateUtil.getDateTime(vo1.endDate,DateUtil.format)-System.currentTimeMillis();
                                if(time>=0){
                                    strData = "今日结束";
                                }else{
                                    strData = "已结束";
                                }
                            }else{
                                strData = "已结束";
                            }
                        }else{
                            if(date1day>0){
                                strData = "剩余"+date1day+"天";
                            }else if(date1day==0){
                                strData = "今日结束";
                            }else{
                                strData = "已结束";
                            }
                        }

                    }else{
                        strData = "已结束";
                    }
                    tvResult.setText(strData);
                    tv_yytx_date.setText(DateUtil.formatDateStr(vo1.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    layremaindmedicine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            // Remind rows open AddMedicationReminderActivity directly with the
                            // row, without the extra fetch used for in-use rows.
                            intent.putExtra("item", vo1);
                            startActivity(intent);
                        }
                    });
                    lay_yytx.addView(layremaindmedicine);
                    count++;
                }
                if(vo.medDrugRemindList.size()>=5){
                    btn_yytx_more.setVisibility(View.VISIBLE);
                    btn_yytx_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(baseContext,YytxSearchMoreMedicineAcitivty.class);
                            intent.putExtra("mark",edt_appoint_search.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
            if (vo.drugList != null && vo.drugList.size() > 0) {
                showCKBView(vo.drugList);
            }
        }
        // The empty-result toast requires both medication lists to be empty or absent and
        // drugList to be absent.
        if((vo.medDrugRemindList==null||vo.medDrugRemindList.size()==0)&&(vo.medDrugUsingList==null||vo.medDrugUsingList.size()==0)&&vo.drugList==null){
            Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void search(String searchKeys) {
        // Starts the two-request chain; the task is stored so onDestroy can cancel it.
        task = new GetDataTask();
        task.execute(searchKeys);
    }
    /**
     * Builds the third section the same way as showView, but with a cap of ten rows, which matches
     * the pageSize of the library request; each row passes its DrugVo to NewDrugDetailActivity.
     */
    private void showCKBView(List<DrugVo> drugList) {
        if (drugList != null && drugList.size() > 0) {
            lay3.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        lay_ypk.removeAllViews();
        int count = 0;
        for (final DrugVo vo : drugList) {
            if (count == 10) {
                break;
            }
            final LinearLayout itemMedicineView = (LinearLayout) mLayoutInflater.inflate(R.layout.item_storage_medicine, null);
            TextView tv_ypk_medicine_name = (TextView) itemMedicineView.findViewById(R.id.tv_ypk_medicine_name);
            TextView tv_patient = (TextView) itemMedicineView.findViewById(R.id.tv_patient);

            tv_ypk_medicine_name.setText(vo.medicationName);//药品名称
            tv_patient.setText(vo.originName);
            itemMedicineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(baseContext,NewDrugDetailActivity.class);
                    intent.putExtra("vo",vo);
                    startActivity(intent);
                }
            });
            lay_ypk.addView(itemMedicineView);
            count++;
        }
        // Shown once ten or more matches are present; the more screen receives only the field
        // text, as mark.
        if(drugList.size()>=10){
            btn_ypk_more.setVisibility(View.VISIBLE);
            btn_ypk_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(baseContext,YpkSearchMoreMedicineAcitivty.class);
                    intent.putExtra("mark",edt_appoint_search.getText().toString());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Kept so onDestroy can cancel any request that is still running.
     */
    private GetDataTask task;
    private GetDrugTask getDrugTask;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of the three task fields is passed to AsyncTaskUtil.cancelTask, including any that
        // were never started and are still null.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
        AsyncTaskUtil.cancelTask(getDrugTask);
    }


    private SearchMedicineServiceVo searchMedicineServiceVo;

    // 搜索家庭用药
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<SearchMedicineServiceVo>> {
        /**
         * Shows the loading dialog; onPostExecute closes it, and GetDrugTask then opens its own.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends userId and the keyword, in that order, to searchFamilyMedicationInfo through
         * HttpApi2; AppApplication.loginUserVo must be set before any search.
         */
        @Override
        protected ResultModel<SearchMedicineServiceVo> doInBackground(String... str) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add(str[0]);
            return HttpApi2.parserData(SearchMedicineServiceVo.class, "*.jsonRequest", "pcn.medDrugAppService",
                    "searchFamilyMedicationInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchMedicineServiceVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                //医疗接口请求成功则继续执行
                if (resultModel.statue == 1) {
                    // statue 1 counts as success: history is hidden and GetDrugTask starts with
                    // this result even when data is null, in which case GetDrugTask builds an
                    // empty holder.
                    lay_his.setVisibility(View.GONE);
                    getDrugTask = new GetDrugTask(resultModel.data);
                    // The keyword is read again from the field instead of being passed along, so
                    // the library search uses whatever text is there when this first request
                    // finishes.
                    getDrugTask.execute(edt_appoint_search.getText().toString());//查询药品库信息

                } else {
                    // Any other statue shows the server's message and ends the chain; a null
                    // result shows the request-failed toast.
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 搜索药品库
    private class GetDrugTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
        /**
         * Carries the first request's result into this second request; it may be null.
         */
        SearchMedicineServiceVo searchMedicineServiceVo;
        public GetDrugTask(SearchMedicineServiceVo searchMedicineServiceVo) {
            this.searchMedicineServiceVo = searchMedicineServiceVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... str) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(str[0]);
            // Sends keyword, page number and page size to queryMedicationsByKey through HttpApi,
            // not through HttpApi2 as the other two tasks do.
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.medicationRpcServer",
                    "queryMedicationsByKey", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                //医疗接口请求成功则继续执行
                if (resultModel.statue == 1) {
                    // Library matches go into drugList of the first result, or of a new empty
                    // holder when that result was null; drugList stays unset when no medications
                    // came back.
                    if (searchMedicineServiceVo != null) {
                        if (resultModel.data != null && resultModel.data.medications != null) {
                            searchMedicineServiceVo.drugList = resultModel.data.medications;
                        }
                    }else{
                        searchMedicineServiceVo = new SearchMedicineServiceVo();
                        if (resultModel.data != null && resultModel.data.medications != null) {
                            searchMedicineServiceVo.drugList = resultModel.data.medications;
                        }
                    }
                    // If both requests return nothing, every list is null and showView shows the
                    // empty-result toast.
                    showView(searchMedicineServiceVo);

                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //获取提醒数据
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<MedicineRemindListVo>> {
        /**
         * The tapped row, used as the fallback when the fetch returns no data.
         */
        MedicineRemindListVo medicineVo;

        public GetDrugMedicineDataTask(MedicineRemindListVo medicineVo) {
            this.medicineVo = medicineVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Queries queryMedDrugRemind with the row's useId, which showView passes to execute.
         */
        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Integer... integers) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(integers[0]);
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService",
                    "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                //医疗接口请求成功则继续执行
                if (resultModel.statue == 1) {
                    // Both branches open the reminder editor: with the fetched record when there
                    // is one, otherwise with the original row.
                    if (resultModel.data != null) {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", resultModel.data);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineVo);
                        startActivity(intent);
                    }
                } else {
                    // A statue other than 1 shows the server's message and opens nothing.
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
