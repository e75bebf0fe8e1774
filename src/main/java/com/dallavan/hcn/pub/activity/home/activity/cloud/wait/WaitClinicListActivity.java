/*
 * Shows the signed-in user's cloud waiting-room entries as a list and opens a chat for the entry
 * the user picks. onCreate builds the views and the adapter, then starts two background requests.
 * GetDataTask fetches the waiting list keyed by the user's mpiId and fills the adapter.
 * GetConfigTask fetches a configured notice for tv_content. The two tasks share tv_content: the
 * config result sets its text, and the data result decides whether it is visible. Tapping an
 * item's detail link turns that entry into an OrderInfoVo and hands it to a ChatHelper that is
 * created on first use.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudWaitClinicBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitClinicListActivity extends BaseRecyclerViewActivity {
    private TextView tv_content;
    private RecyclerView recyclerview;
    private WaitClincAdapter adapter;
    /**
     * Created on the first detail tap and reused afterwards; handleUriToChat dereferences it, so
     * it must be set before that call.
     */
    private ChatHelper mChatHelper;

    @Override
    public void onRefresh() {
        // Each refresh starts a new request, and its result replaces the adapter rows in
        // onPostExecute.
        new GetDataTask().execute();
        
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before initRcyclerView has created the adapter and when the adapter
        // holds no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        // actionBar is used right below, so findActionBar runs first.
        findActionBar();
        tv_content = (TextView) findViewById(R.id.tv_content);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        actionBar.setTitle("云候诊");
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
        // The text action on the right of the bar opens CloudQustionActivity.
        actionBar.setRefreshTextView("常见问题", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CloudQustionActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_wait_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        // initRcyclerView uses the recyclerview that findView looked up, so findView must come
        // first. The adapter also has to exist before GetDataTask delivers rows to it.
        initRcyclerView();
        new GetDataTask().execute();
        new GetConfigTask().execute();
    }

    private void initRcyclerView() {
        adapter = new WaitClincAdapter(baseActivity, R.layout.cloud_wait_clinic_item);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int childPosition) {
                // The adapter forwards the bound CloudWaitClinicBeanVo as the Object argument, so
                // this cast matches what convert passes.
                CloudWaitClinicBeanVo beanVo = (CloudWaitClinicBeanVo) o;
                switch (view.getId()) {
                    case R.id.tv_look_detail:
                        // The helper is built from the row's context, which is cast to
                        // XBaseActivity. It is created here because handleUriToChat calls it
                        // without a null check.
                        if (mChatHelper == null) {
                            mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                        }
                        handleUriToChat(beanVo);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.bg,
                R.dimen.dp_0_5,
                R.dimen.dp_15,
                R.dimen.dp0);
        recyclerview.setAdapter(adapter);


    }


    /**
     * Maps consult-type codes from the server to display labels. A code that is not listed, such
     * as an empty string, yields null.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "图文问诊");
        map.put("telephone", "电话问诊");
        map.put("video", "视频问诊");
        map.put("returnVisit", "复诊配药");
        map.put("cloudClinic", "云诊室");
        return map;
    }

    /**
     * Binds one waiting-list row per CloudWaitClinicBeanVo and routes taps on its detail link to
     * the activity's item listener.
     */
    class WaitClincAdapter extends CommonAdapter<CloudWaitClinicBeanVo> {

        public WaitClincAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(final ViewHolder holder, final CloudWaitClinicBeanVo o, final int position) {
            TextView tv_depart = (TextView) holder.getView(R.id.tv_depart);
            TextView tv_person_name = (TextView) holder.getView(R.id.tv_person_name);
            TextView tv_my_num = (TextView) holder.getView(R.id.tv_my_num);
            TextView tv_current_num = (TextView) holder.getView(R.id.tv_current_num);
            TextView tv_look_detail = (TextView) holder.getView(R.id.tv_look_detail);
            TextView tv_type_name = (TextView) holder.getView(R.id.tv_type_name);
            tv_person_name.setText("就诊人" + StringUtil.notNull(o.getPersonName()));
            tv_depart.setText(o.getDeptName());
            // Appending "" turns the value into text, so setText takes the CharSequence overload
            // rather than the int one.
            tv_my_num.setText(o.getAppointmentNumber() + "");
            tv_current_num.setText(o.getCurrentNumber() + "");
            // A new map is built on every bind. An unknown type gives null, and setText(null)
            // leaves the label blank.
            String type = initConsultType().get(o.getConsultType());
            tv_type_name.setText(type);

            tv_look_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bound item and uses position for both position and childPosition.
                    // This call is what reaches onItemViewClick in initRcyclerView.
                    mOnItemClickListener.onItemViewClick(v, holder, o, position, position);
                }
            });
        }
    }


    /**
     * 获取配置文案
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {


            ArrayList<Object> list = new ArrayList<Object>();

            Map<String, Object> mapParent = new HashMap<String, Object>();
            // The body is a list holding one parameter map, with an empty orgId plus the tenant
            // and configuration codes.
            mapParent.put("orgId", "");
            mapParent.put("tenantId", "hcn.baoshihua");
            mapParent.put("configurationId", "0121-05");
            list.add(mapParent);

            ResultModel<ConfigContentVo> model = HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> model) {
            super.onPostExecute(model);

            // The notice text is replaced only when the result is present, statue is 1, data is
            // present and the content is non-empty. In every other case tv_content keeps whatever
            // text it already had. Html.fromHtml renders any markup in the content.
            if (model != null) {
                if (model.statue == 1) {
                    if (model.data != null) {
                        ConfigContentVo data = model.data;
                        if (!StringUtil.isEmpty(data.getContent())) {
                            tv_content.setText(Html.fromHtml(data.getContent()));
                        }
                    }
                }
            }
        }

    }


    /**
     * 获取数据
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CloudWaitClinicBeanVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed at the top of onPostExecute.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CloudWaitClinicBeanVo>> doInBackground(String... params) {


            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, Object> mapParent = new HashMap<String, Object>();
            // mpiId is added only when user info is stored; otherwise an empty map is sent.
            if (LocalDataUtil.getInstance().getUserInfoVo() != null)
                mapParent.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            list.add(mapParent);
            ResultModel<ArrayList<CloudWaitClinicBeanVo>> model = HttpApi.parserArray(CloudWaitClinicBeanVo.class, "*.jsonRequest", "pcn.consult", "queryCloudWaitingVisitList", list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CloudWaitClinicBeanVo>> model) {
            super.onPostExecute(model);

            // Closed before any branching, so the dialog is dismissed for every outcome.
            closeLoadingDialog();
            if (model != null) {
                if (model.statue == 1) {

                    // Outcomes: statue 1 with rows restores the content view, loads the rows and
                    // shows the notice. statue 1 with a null or empty list shows the empty view
                    // and hides the notice. Any other statue shows the error view and hides the
                    // notice.
                    if (model.list != null && model.list.size() > 0) {
                        viewHelper.restore();
                        adapter.setDatas(model.list);
                        tv_content.setVisibility(View.VISIBLE);
                    } else {
                        showEmptyView();
                        tv_content.setVisibility(View.GONE);
                    }


                } else {
                    showErrorView();
                    tv_content.setVisibility(View.GONE);

                }
            } else {
                // A null model also shows the error view, and this is the only branch that shows a
                // toast.
                showErrorView();
                tv_content.setVisibility(View.GONE);
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }


        }

    }

    private void handleUriToChat(CloudWaitClinicBeanVo cloudWaitClinicBeanVo) {
        OrderInfoVo orderInfoVo = new OrderInfoVo();
        orderInfoVo.consultId = cloudWaitClinicBeanVo.getConsultId();
        // consultId is copied above, but an empty id stops here with a toast, so mChatHelper is
        // never touched.
        if (TextUtils.isEmpty(cloudWaitClinicBeanVo.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        orderInfoVo.status = cloudWaitClinicBeanVo.getConsultStatus() + "";
        orderInfoVo.doctorId = cloudWaitClinicBeanVo.getDoctorId();
        // doctorCode is also filled from the entry's doctor id.
        orderInfoVo.doctorCode = cloudWaitClinicBeanVo.getDoctorId();
        orderInfoVo.doctorName = cloudWaitClinicBeanVo.getDoctorName();
        orderInfoVo.consultType = cloudWaitClinicBeanVo.getConsultType();
        orderInfoVo.evaluateId = 0;
        orderInfoVo.consultId = cloudWaitClinicBeanVo.getConsultId();

        // For example, "returnVisit" sets only isFzpy, while "cloudClinic" sets both isFzpy and
        // isCloud. Any other type leaves both flags as OrderInfoVo initialises them.
        if (!TextUtils.isEmpty(orderInfoVo.consultType) && orderInfoVo.consultType.equals("returnVisit")) {
            orderInfoVo.isFzpy = true;
        } else if (!TextUtils.isEmpty(orderInfoVo.consultType) && orderInfoVo.consultType.equals("cloudClinic")) {
            orderInfoVo.isFzpy = true;
            orderInfoVo.isCloud = true;
        }

        mChatHelper.setConsultId(cloudWaitClinicBeanVo.getConsultId());
        mChatHelper.setOrderInfoVo(orderInfoVo);
        // The consult id and order info are handed over before checkLocalIMUserInfo runs, so that
        // check sees the chosen entry.
        mChatHelper.checkLocalIMUserInfo();
    }
}
