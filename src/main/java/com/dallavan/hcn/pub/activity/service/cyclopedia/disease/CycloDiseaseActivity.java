/*
 * Builds the disease encyclopedia home screen from one server request that returns three lists for
 * the current user: common diseases, collected diseases and clinical paths. GetDataTask fetches
 * the lists off the main thread, and showResult fills one FlowLayout per list with a capped number
 * of tags. It hides any section whose list is empty. Tapping a tag opens a detail screen built
 * from that item, while the "more" links and the search bar open full-list and search screens. A
 * broadcast receiver, registered when data loading starts, reruns the fetch whenever a
 * collect-refresh action arrives.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.AllKindsDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SingleDiseaseVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病百科
 */
public class CycloDiseaseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_common_disease_more, tv_disease_colloect_more, tv_clinical_path_more;
    private FlowLayout fl_common_disease, fl_clinical_path, fl_disease_collect;
    private LinearLayout ll_common_disease, ll_disease_colloect, ll_clinical_path, ll_search;
    /**
     * Holds the most recent load; the receiver replaces it with a new instance on every refresh.
     */
    private GetDataTask task;
    private TextView tv_search_hint;
    /**
     * Sent with the user's mpiId as the second and third request parameters, and never changed
     * here.
     */
    private int pageNo = 1, pageSize = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_disease);
        // findView must run before initData, because the fetched result is drawn into the views it
        // looks up.
        findView();
        initData();
        setClick();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疾病百科");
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

        tv_common_disease_more = (TextView) findViewById(R.id.tv_common_disease_more);
        tv_disease_colloect_more = (TextView) findViewById(R.id.tv_disease_colloect_more);
        tv_clinical_path_more = (TextView) findViewById(R.id.tv_clinical_path_more);
        fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);
        fl_clinical_path = (FlowLayout) findViewById(R.id.fl_clinical_path);
        fl_disease_collect = (FlowLayout) findViewById(R.id.fl_disease_colloect);

        ll_common_disease = (LinearLayout) findViewById(R.id.ll_common_disease);
        ll_disease_colloect = (LinearLayout) findViewById(R.id.ll_disease_colloect);
        ll_clinical_path = (LinearLayout) findViewById(R.id.ll_clinical_path);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("疾病名称搜索");
    }

    private void initData() {
        // Each load needs a new GetDataTask, because a single AsyncTask instance can be executed
        // only once.
        task = new GetDataTask();
        task.execute();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_collec_refresh");
        filter.addAction("action_collec_disease_refresh");
        // Registered here and unregistered in onDestroy, so broadcasts trigger reloads for as long
        // as the activity lives.
        registerReceiver(receiver, filter);
    }

    private void setClick() {
        tv_common_disease_more.setOnClickListener(this);
        tv_disease_colloect_more.setOnClickListener(this);
        tv_clinical_path_more.setOnClickListener(this);

        ll_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_disease_more:
                // The Intent variable declared in this case is reused by the later cases, since
                // one switch shares a single scope.
                Intent i = new Intent(baseContext, CommonDiseaseActivity.class);
                startActivity(i);
                break;
            case R.id.tv_disease_colloect_more:
                i = new Intent(baseContext, CollectDiseaseActivity.class);
                startActivity(i);
                break;
            case R.id.tv_clinical_path_more:
                i = new Intent(baseContext, ClinicalPathActivity.class);
                startActivity(i);
                break;
            case R.id.ll_search:
                i = new Intent(baseContext, CycloSearchItemActivity.class);
                // Type 2 is the same search type that CommonDiseaseActivity uses outside the
                // find-doctor flow.
                i.putExtra("type", 2);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<AllKindsDiseaseVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AllKindsDiseaseVo> doInBackground(String... params) {
            // The parameters are positional: mpiId, pageNo, pageSize. AppApplication.userInfoVo
            // must be non-null, or reading mpiId throws.
            List<Object> myParams = new ArrayList<>();
            myParams.add(AppApplication.userInfoVo.mpiId);
            myParams.add(pageNo);
            myParams.add(pageSize);
            return HttpApi.parserData(AllKindsDiseaseVo.class, "*.jsonRequest", "hcn.diseaseLibrary",
                    "queryAllKindsDisease", myParams);
        }

        @Override
        protected void onPostExecute(ResultModel<AllKindsDiseaseVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The loading dialog closes on every outcome, but views are redrawn only when statue
            // is 1 and data is present; otherwise the previous tags stay.
            if (result != null && result.statue == 1 && result.data != null) {
                showResult(result.data);
            }
        }
    }

    private void showResult(AllKindsDiseaseVo vo) {
        // All three layouts are emptied first, so a refresh replaces the tags instead of adding to
        // them.
        fl_common_disease.removeAllViews();
        fl_disease_collect.removeAllViews();
        fl_clinical_path.removeAllViews();

        //常见疾病
        if (vo.common != null && vo.common.size() > 0) {
            ll_common_disease.setVisibility(View.VISIBLE);
            // At most six common diseases are shown; with eight items, only indices 0 to 5 become
            // tags.
            if (vo.common.size() <= 6) {
                for (int i = 0; i < vo.common.size(); i++) {
                    fl_common_disease.addView(getItem(fl_common_disease, vo.common.get(i), 1));
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    fl_common_disease.addView(getItem(fl_common_disease, vo.common.get(i), 1));
                }
            }
        } else {
            ll_common_disease.setVisibility(View.GONE);
        }

        //收藏疾病
        if (vo.collect != null && vo.collect.size() > 0) {
            ll_disease_colloect.setVisibility(View.VISIBLE);
            // The "more" link is made visible together with the section; collected diseases are
            // capped at three tags.
            tv_disease_colloect_more.setVisibility(View.VISIBLE);
            if (vo.collect.size() <= 3) {
                for (int i = 0; i < vo.collect.size(); i++)
                    fl_disease_collect.addView(getItem(fl_disease_collect, vo.collect.get(i), 2));
            } else {
                for (int i = 0; i < 3; i++)
                    fl_disease_collect.addView(getItem(fl_disease_collect, vo.collect.get(i), 2));
            }

        } else {
            ll_disease_colloect.setVisibility(View.GONE);
        }

        //临床路径
        if (vo.clinicalPath != null && vo.clinicalPath.size() > 0) {
            ll_clinical_path.setVisibility(View.VISIBLE);
            // Clinical paths are capped at two tags; the full list is reached through
            // tv_clinical_path_more.
            if (vo.clinicalPath.size() <= 2) {
                for (int i = 0; i < vo.clinicalPath.size(); i++)
                    fl_clinical_path.addView(getItem(fl_clinical_path, vo.clinicalPath.get(i), 3));
            } else {
                for (int i = 0; i < 2; i++)
                    fl_clinical_path.addView(getItem(fl_clinical_path, vo.clinicalPath.get(i), 3));
            }
        } else {
            ll_clinical_path.setVisibility(View.GONE);
        }
    }

    /**
     * @param type 1常见疾病, 2疾病收藏, 3临床路径
     */
    public View getItem(FlowLayout fl, final AllKindsDiseaseVo.Item item, final int type) {

        // Inflating against the FlowLayout with attachToRoot false gives the tag that layout's
        // params, and the caller adds it.
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_disease_text, fl, false);
        TextView mTextView = (TextView) tagView.getTagView();
        mTextView.setText(item.name);
        tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                switch (type) {
                    case 1:
                        MobclickAgent.onEvent(baseContext,"eohDiseaseDetail");
                        //常见疾病
                        DiseaseVo diseaseVo = new DiseaseVo();
                        // Both id and ckbnames hold "||"-separated parallel lists, and the pipes
                        // are escaped because split takes a regex. For example, id "a||b" with
                        // ckbnames "x||y" gives entity a/x and single diseases (a,x) and (b,y).
                        // ckbnames needs at least as many parts as id.
                        String ids[] = item.id.split("\\|\\|");
                        String idnames[] = item.ckbnames.split("\\|\\|");
                        diseaseVo.diseaseEntityId = ids[0];
                        diseaseVo.diseaseEntityName = idnames[0];

                        List<SingleDiseaseVo> singleList = new ArrayList<SingleDiseaseVo>();
                        for (int i = 0; i < ids.length; i++) {
                            SingleDiseaseVo vo = new SingleDiseaseVo();
                            vo.id = ids[i];
                            vo.name = idnames[i];
                            singleList.add(vo);
                        }
                        diseaseVo.singleDiseases = singleList;
                        intent = new Intent(baseContext, CycloDiseaseDetailActivity.class);
                        intent.putExtra("vo", diseaseVo);
                        // Only the common-disease path adds the "type" extra, set to 2; the
                        // collect path sends the vo alone.
                        intent.putExtra("type", 2);
                        break;
                    case 2:
                        MobclickAgent.onEvent(baseContext,"eohDiseaseDetail");
                        //疾病收藏
                        diseaseVo = new DiseaseVo();
                        diseaseVo.diseaseEntityId = item.id;
                        diseaseVo.diseaseEntityName = item.name;
                        intent = new Intent(baseContext, CycloDiseaseDetailActivity.class);
                        intent.putExtra("vo", diseaseVo);
                        break;
                    case 3:
                        MobclickAgent.onEvent(baseContext,"eohClinicalPath");
                        //临床路径
                        ClinicalPathVo data = new ClinicalPathVo();
                        data.clinicalPathId = item.id;
                        data.clinicalPathName = item.name;
                        intent = new Intent(baseContext, ClinicalPathDetailActivity.class);
                        // Clinical paths use the "data" key and ClinicalPathDetailActivity instead
                        // of the disease detail screen.
                        intent.putExtra("data", data);
                        break;

                    default:
                        break;
                }
                startActivity(intent);
            }
        });
        return tagView;
    }

    /**
     * Built at construction, so it already exists when initData registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both accepted actions match the filter set in initData; either one starts a fresh
            // GetDataTask, which redraws all three sections.
            if (intent.getAction().equals("action_collec_refresh")
                    || intent.getAction().equals("action_collec_disease_refresh")) {
                task = new GetDataTask();
                task.execute();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The named page start and end track this screen on its own, alongside the session calls
        // to onResume and onPause.
        MobclickAgent.onPageStart("CycloDiseaseActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloDiseaseActivity");
        MobclickAgent.onPause(baseContext);
    }
}
