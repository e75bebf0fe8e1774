/*
 * Shows one hospital's doctors, filtered by department and professional title, and opens a
 * doctor's page when a row is tapped. The hospital and an optional starting department come from
 * the launching intent, and onCreate then runs GetDocDataTask to load the first page of doctors.
 * The department filter asks the server for the hospital's departments before showing its popup.
 * The title filter builds its popup from cached title choices. Choosing an item in either popup
 * updates mHosDepartVo or level and calls onRefresh, so the doctor query always reads the latest
 * pair of filters. Tapping a doctor first looks up the hospital's service record, then launches
 * DoctorActivity1.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.DocIntroduceVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills in the BaseRecyclerViewActivity hooks (findView, onRefresh, isEmpty) and supplies the
 * three AsyncTasks plus the popup and row adapters they feed.
 */
public class DoctorIntroduceActivity extends BaseRecyclerViewActivity {
    /**
     * Current department filter. It comes from the "item" extra or is created on the first popup
     * pick. Only its dept id is sent; when it is null, an empty string goes in its place.
     */
    private HosDepartVo mHosDepartVo;
    private MyDocAdapter adapter;
    private RecyclerView recyclerview;
    private TextView tv_depart_name,tv_job_name;
    private ImageView iv_depart,iv_job;
    /**
     * Hospital taken from the "vo" extra. Its orgId goes into every request and its fullName into
     * every doctor row, so the extra must be present.
     */
    private HotHospitalVo hotHospitalVo;
    /**
     * Dimming overlay shown at half alpha while either popup is open. Both popups' dismiss
     * listeners hide it again.
     */
    private View layoutView;
    private LinearLayout doc_filter_container;
    private PopupWindow departPopView;

    /**
     * Each load replaces this with a new task, so onDestroy only reaches the most recent doctor
     * request.
     */
    private GetDocDataTask mGetDocDataTask;
    private GetDepartDataTask mGetDepartDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_introduce);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // initData must run before findView, which reads mHosDepartVo to label the department
        // button.
        initData();
        findView();
        initPtrFrameLayout();//刷新控件的初始化
        // findView has to assign recyclerview before this call. The adapter must also exist before
        // the first task posts its results.
        initRcyclerView();
        setClick();
        mGetDocDataTask = new GetDocDataTask();
        mGetDocDataTask.execute();
    }

    private void setClick(){
        tv_depart_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 科室
                mGetDepartDataTask = new GetDepartDataTask();
                mGetDepartDataTask.execute();
            }
        });

        tv_job_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 职称
                PopupWindow pop = createLevelPopWindow(ModelCache.getInstance().getDoctorTitleList());
                pop.showAsDropDown(doc_filter_container);
                iv_job.setImageResource(R.drawable.arrow_common_close);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initData(){
        // Both extras are read once. mHosDepartVo may later be replaced or created by the
        // department popup.
        hotHospitalVo = (HotHospitalVo)getIntent().getSerializableExtra("vo");
        mHosDepartVo = (HosDepartVo) getIntent().getSerializableExtra("item");
    }

    @Override
    public void onRefresh() {
        // Used by pull-to-refresh and by both popups after a pick. The task reads mHosDepartVo and
        // level only when it runs, so the newest filters apply.
        mGetDocDataTask = new GetDocDataTask();
        mGetDocDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty both before the adapter is built and when it holds no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        actionBar.setTitle("医生介绍");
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
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The search screen receives only the hospital, not the current department or
                // title filters.
                Intent intent = new Intent(baseContext, HosDepartDocSearchActivity.class);
                intent.putExtra("vo",hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });

        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        tv_job_name = (TextView) findViewById(R.id.tv_job_name);
        iv_depart =  (ImageView) findViewById(R.id.iv_depart);
        iv_job =  (ImageView) findViewById(R.id.iv_job);
        layoutView = findViewById(R.id.layoutView);
        doc_filter_container = (LinearLayout) findViewById(R.id.doc_filter_container);

        // Without a preselected department, the button keeps the layout's default text.
        if(mHosDepartVo!=null)
            tv_depart_name.setText(mHosDepartVo.getName());

    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyDocAdapter(baseActivity, R.layout.layout_doctor_item);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // Tapping a doctor does not navigate directly. A server lookup runs first, and
                // only its result decides whether DoctorActivity1 opens.
                DocIntroduceVo vo = (DocIntroduceVo)list.get(position);
                new GetServicePropertyDataTask(vo).execute();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

			@Override
			public void onItemViewClick(View view, ViewHolder holder,
					Object item, int position, int viewType) {
			}
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * 对接口返回数据进行处理
     * @param list
     * @return
     */
    private ArrayList<HosDepartVo> handData(ArrayList<HosDepartVo> list){
            // Marks the fetched department whose id matches the current filter so the popup
            // highlights it. For example, with the current id "12" and fetched ids "10" and "12",
            // only the second gets isCheck set. With no current department, the list is returned
            // as is.
            if(mHosDepartVo==null)return list;
            for(HosDepartVo hosDepartVo:list){
                if(hosDepartVo.getDeptId().equals(mHosDepartVo.getDeptId()))
                    hosDepartVo.isCheck = true;
            }
            return list;
    }


    class MyDocAdapter extends CommonAdapter<DocIntroduceVo> {

        public MyDocAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, DocIntroduceVo vo, int position) {
            RoundImageView iv = holder.getView(R.id.header);
            TextView name = holder.getView(R.id.name);
            TextView professionaltitle = holder.getView(R.id.professionaltitle);
            TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
            TextView tv_depart_name = holder.getView(R.id.tv_depart_name);
            TextView expert = holder.getView(R.id.expert);

            name.setText(StringUtil.notNull(vo.getName()));
            professionaltitle.setText(StringUtil.notNull(vo.getLevelText()));
            // INVISIBLE rather than GONE keeps the title's space, so rows without a title keep the
            // same layout.
            if(StringUtil.isEmpty(vo.getLevelText())){
            	professionaltitle.setVisibility(View.INVISIBLE);
            }else{
            	professionaltitle.setVisibility(View.VISIBLE);
            }
            // Every row shows the same hospital name, taken from the activity's hospital rather
            // than from the doctor.
            tv_hos_name.setText(StringUtil.notNull(hotHospitalVo.fullName));
            tv_depart_name.setText(StringUtil.notNull(vo.getDeptName()));
            expert.setText("简介" + StringUtil.notNull(vo.getSpeciality()));
            // The avatar address is the fixed upload path with the doctor's file id appended. The
            // drawable is passed as the fallback image.
            BitmapUtil.showNetWorkImage(holder.getContext(), iv, "http://hcn.example/hcn-web/upload/" + vo.getAvatarFileId(), R.drawable.avatar_none_doctor);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The doctor-list and department tasks are cancelled here.
        AsyncTaskUtil.cancelTask(mGetDocDataTask);
        AsyncTaskUtil.cancelTask(mGetDepartDataTask);
    }

    public PopupWindow createDepartPopWindow(final ArrayList<HosDepartVo> list) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_doc_pop_depart_item, null);
        RecyclerView departRecyclerView= (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        // Focusable, outside-touchable and given a transparent background, so a touch outside the
        // popup closes it.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        RecyclerViewUtil.initLinearV(baseContext, departRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_0, R.dimen.dp0);
        MyDepartAdapter adapter = new MyDepartAdapter(baseActivity,R.layout.item_hos_depart);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // Single selection: every item is cleared first and then only the tapped one is
                // marked, so exactly one stays highlighted.
                for(HosDepartVo v:(ArrayList<HosDepartVo>)list){
                    v.isCheck = false;
                }
                final HosDepartVo vo = (HosDepartVo) list.get(position);
                vo.isCheck = true;
                // Acts only while the popup is showing, so a tap that arrives after it closes
                // changes nothing.
                if(pop.isShowing()){
                    pop.dismiss();
                    tv_depart_name.setText(vo.getName());
                    // If the screen opened without a department, an empty holder is created. Only
                    // the id is copied because the doctor query reads nothing else from it.
                    if(mHosDepartVo==null)
                        mHosDepartVo = new HosDepartVo();
                    mHosDepartVo.setDeptId(vo.getDeptId());
                    // Reloads with the new department. The title choice in level is kept, so the
                    // two filters combine.
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

			@Override
			public void onItemViewClick(View view, ViewHolder holder,
					Object item, int position, int viewType) {
			}
        });
        adapter.setDatas(list);
        departRecyclerView.setAdapter(adapter);

        // Runs on both paths that close the popup, a pick or an outside touch, and restores the
        // arrow and hides the overlay.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_depart.setImageResource(R.drawable.arrow_common_open);
                layoutView.setVisibility(View.GONE);
            }
        });
        return pop;
    }

    class MyDepartAdapter extends CommonAdapter<HosDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, HosDepartVo map, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);

            // The selected department is drawn in the action bar colour and the others in the
            // normal text colour.
            if(map.isCheck){
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            }else{
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(map.getName()));
            // The right-hand icon of the shared item layout is hidden in this list.
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Title filter code sent as the third doctor-query parameter. An empty string means no title
     * filter. A popup pick sets it to the chosen ChoiceItem's index.
     */
    String level = "";
    public PopupWindow createLevelPopWindow(final ArrayList<ChoiceItem> list) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_doc_pop_depart_item, null);
        RecyclerView departRecyclerView= (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        RecyclerViewUtil.initLinearV(baseContext, departRecyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MyLevelAdapter adapter = new MyLevelAdapter(baseActivity,R.layout.item_hos_depart);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                // Same single-selection rule as the department popup, applied to the ChoiceItem
                // isChoice flags.
                for(ChoiceItem v:(ArrayList<ChoiceItem>)list){
                    v.isChoice = false;
                }
                ChoiceItem vo = (ChoiceItem) list.get(position);
                vo.isChoice = true;
                if(pop.isShowing()){
                    pop.dismiss();
                    tv_job_name.setText(vo.itemName);
                    // Only the index code is kept for the query. The visible label is set from
                    // itemName just above.
                    level = vo.index;
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

			@Override
			public void onItemViewClick(View view, ViewHolder holder,
					Object item, int position, int viewType) {
			}
        });
        adapter.setDatas(list);
        departRecyclerView.setAdapter(adapter);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_job.setImageResource(R.drawable.arrow_common_open);
                layoutView.setVisibility(View.GONE);
            }
        });
        return pop;
    }

    class MyLevelAdapter extends CommonAdapter<ChoiceItem> {

        public MyLevelAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem vo, int position) {
           TextView tv_name = holder.getView(R.id.tv_name);
           ImageView iv_right = holder.getView(R.id.iv_right);

            if(vo.isChoice){
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            }else{
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(vo.itemName));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads every department of the current hospital by orgId, with an empty second parameter. If
     * the status is not 1 or the list is empty, the loading dialog closes and no popup appears.
     */
    private class GetDepartDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected com.app.tanklib.model.ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            list.add("");
            return HttpApi.parserArray(HosDepartVo.class, "*.jsonRequest", "hcn.department", "queryAllDeptListByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if(result!=null && result.statue==1 && result.list!=null && result.list.size()>0){
                // handData marks the current department before the popup is built, so the
                // highlight is visible on first display.
                departPopView = createDepartPopWindow(handData(result.list));
                departPopView.showAsDropDown(doc_filter_container);
                iv_depart.setImageResource(R.drawable.arrow_common_close);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Loads doctors for the hospital using the current department and title filters.
     */
    private class GetDocDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DocIntroduceVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected com.app.tanklib.model.ResultModel<ArrayList<DocIntroduceVo>> doInBackground(Void... params) {
            // The parameters are positional: an empty first value, then dept id (or empty), level
            // and orgId. Their order must match what the server method expects.
            List<Object> list = new ArrayList<Object>();
            list.add("");
            list.add(mHosDepartVo==null?"":mHosDepartVo.getDeptId());
            list.add(level);
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserArray(DocIntroduceVo.class, "*.jsonRequest", "hcn.orgDoctorsService", "queryDoctorList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DocIntroduceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // With status 1, a non-empty list replaces the rows and an empty one clears them and
            // shows the empty view. Any other status shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        adapter.setDatas(result.list);
                    } else {
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    /**
     * Carries the tapped doctor into the lookup. The server's hospital service record is needed as
     * an extra for DoctorActivity1.
     */
    private  class GetServicePropertyDataTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>>{
        DocIntroduceVo mDocIntroduceVo;
        public GetServicePropertyDataTask(DocIntroduceVo docIntroduceVo) {
            super();
            mDocIntroduceVo = docIntroduceVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Two fixed leading values precede the hospital's orgId in this request.
            list.add("hcn.baoshihua");
            list.add("0101");
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserData(PMSelectHospitalVo.class,"*.jsonRequest", "hcn.serviceOpen", "getOrgByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
            super.onPostExecute(result);
            if(result!=null){
            	if(result.statue==1){
            		// With status 1 and a record, the doctor screen is opened. With status 1 but
            		// no record, the server's message is shown as a toast. Other results do
            		// nothing.
            		if(result.data!=null){
                        Intent intent = new Intent(DoctorIntroduceActivity.this,DoctorActivity1.class);
                        // Only orgId, the doctor's registration department and doctor id are
                        // filled in for the next screen.
                        DeptModelVo deptModelVo = new DeptModelVo();
                        deptModelVo.orgId=hotHospitalVo.orgId;
                        deptModelVo.regDeptId=mDocIntroduceVo.getRegDeptId();//科室
                        deptModelVo.doctorId=mDocIntroduceVo.getDoctorId();//医生Id
                        // localDoctorId gets the same doctor id as doctorId.
                        deptModelVo.localDoctorId=mDocIntroduceVo.getDoctorId();
                        intent.putExtra("data",deptModelVo);
                        intent.putExtra("PMSelectHospitalVo",result.data);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShort(result.message);
                    }
            	}
                
            }
        }
    }


}
