/*
 * Shows an in-hospital navigation screen for one hospital, which arrives as the serialized "vo"
 * extra. The screen has a header image of the hospital's navigation map and a list of navigation
 * entries, plus ways to open search and a zoomable full-size map. onCreate reads the extra before
 * calling findView and initRcyclerView, because both use hotHospitalVo. Once the views are ready,
 * GetHosInfoDataTask fetches the entries off the main thread and either fills the adapter or
 * switches the base class to its empty or error view. An item click reported through
 * onItemViewClick flips that entry's isCheck flag and redraws only that row.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.hospitalmain.MyHosNaviAdapter;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class HospitalNavigationActivity extends BaseRecyclerViewActivity {
    /**
     * Created in initRcyclerView; it is null until then, which isEmpty allows for.
     */
    private MyHosNaviAdapter adapter;
    /**
     * Set from the "vo" extra in onCreate; it supplies the map image path, the adapter's hospital,
     * the orgId for the request and the extra passed to the search screen.
     */
    private HotHospitalVo hotHospitalVo;

    private RecyclerView recyclerview;
    private ImageView iv_hos_bg;
    private ImageView iv_search;
    private ImageView iv_zoom;
    private TextView tv_yuantu;
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before the adapter exists and when it holds no rows, so the base
        // class can query it at any point in the lifecycle.
        return adapter==null||adapter.isEmpty();
    }

    @Override
    public void findView() {
        // Must run before any use of actionBar below.
        findActionBar();
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
        tv_yuantu = (TextView) findViewById(R.id.tv_yuantu);
        actionBar.setTitle("院内导航");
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
        // This action and the iv_search button below open the same search screen with the same
        // "vo" extra.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent =new Intent(baseContext, HosNavigtionSearchActivity.class);
                intent.putExtra("vo",hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        iv_hos_bg = (ImageView) findViewById(R.id.iv_hos_bg);
        // navigatorField is appended to the fixed upload path; ZoomViewActivity receives the same
        // URL, so the header and the full-size view show one image.
        BitmapUtil.showNetWorkImage(this,iv_hos_bg,"http://hospital.example/hcn-web/upload/"+hotHospitalVo.navigatorField,R.drawable.pic_default);
        EffectUtil.addClickEffect(iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(baseContext, HosNavigtionSearchActivity.class);
                intent.putExtra("vo",hotHospitalVo);
                startActivity(intent);
            }
        });

        EffectUtil.addClickEffect(iv_zoom);
        // iv_zoom and tv_yuantu both open ZoomViewActivity, passing the full image URL under
        // "url", the key that screen reads.
        iv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(baseContext, ZoomViewActivity.class);
                intent.putExtra("url","http://hospital.example/hcn-web/upload/"+hotHospitalVo.navigatorField);
                startActivity(intent);
            }
        });
        tv_yuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(baseContext, ZoomViewActivity.class);
                intent.putExtra("url","http://hospital.example/hcn-web/upload/"+hotHospitalVo.navigatorField);
                startActivity(intent);
            }
        });
    }

    private void initRcyclerView(){
        // Sets up the list layout and dividers before the adapter is attached at the end of this
        // method.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter=new MyHosNaviAdapter();
        // The hospital is given to the adapter before any data, which arrives later from the task.
        adapter.setHospital(hotHospitalVo);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {
                // Rows are HospitalNaviInfo objects, as supplied through setDatas in
                // onPostExecute.
                HospitalNaviInfo info= (HospitalNaviInfo) o;
                // Toggling and then calling update(position) redraws just the clicked row; for
                // example, tapping row 2 twice returns it to its first state.
                info.isCheck=!info.isCheck;
                adapter.update(position);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List o, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List o, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_navigation);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // Must be read before findView and initRcyclerView, which both use hotHospitalVo.
        hotHospitalVo= (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        initRcyclerView();
        // Started after initRcyclerView so the adapter already exists when onPostExecute calls
        // setDatas.
        mGetHosInfoDataTask =new GetHosInfoDataTask();
        mGetHosInfoDataTask.execute();
    }
    private GetHosInfoDataTask mGetHosInfoDataTask;
    private class GetHosInfoDataTask extends AsyncTask<Void,Void,ResultModel<ArrayList<HospitalNaviInfo>>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request; onPostExecute closes the dialog whatever
            // the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HospitalNaviInfo>> doInBackground(Void... params) {
            List<Object> param=new ArrayList<>();
            // The hospital's orgId goes first in the argument list sent with the request.
            param.add(hotHospitalVo.orgId);
            param.add("");
            return HttpApi.parserArray(HospitalNaviInfo.class,"*.jsonRequest", "hcn.hospitalGuideService","queryConstructNavigationList",param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospitalNaviInfo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog and shows neither the empty view nor the error
            // view.
            if(result!=null){
                // statue 1 with a non-empty list fills the adapter, and statue 1 with zero items
                // shows the empty view. Any other statue shows the error view, and refreshComplete
                // runs in both branches.
                if(result.statue ==1 ){
                    refreshComplete();
                    if(result.list!=null&&result.list.size()>0){
                        adapter.setDatas(result.list);
                    }else{
                        showEmptyView();
                    }
                }else{
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the fetch started in onCreate through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(mGetHosInfoDataTask);
    }
}
