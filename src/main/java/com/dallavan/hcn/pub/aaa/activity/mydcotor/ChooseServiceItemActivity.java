/*
 * Lets the user pick one service item from a package passed in the launching intent. It then asks
 * the server whether that item can still be booked before opening the confirmation screen.
 * chooseIndex is shared by row binding, the row click handler, the next button and the check task,
 * and -1 means nothing is chosen. The check runs on CheckTask, which is handed off for cancelling
 * in onDestroy.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServiceItemBean;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseServiceItemActivity extends BaseActivity implements OnListItemPartClickListener {

    private RecyclerView mRecyclerView;
    private BaseAdapter<ServiceItemBean> mAdapter;
    /**
     * Position of the chosen row in the adapter list, or -1 when none. The adapter is filled from
     * servicePackageBean's list, so the same index is used on both.
     */
    private int chooseIndex = -1;
    private ServicePackageAppointBean servicePackageBean;
    private FamilymenberVo familymenberVo;
    private CheckTask checkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_appoint_service_item);
        addActionBar("选择服务项");
        showLoadView();
        // Extras must be read before findView, because findView reads servicePackageBean to fill
        // the list.
        servicePackageBean = (ServicePackageAppointBean) getIntent().getSerializableExtra("key1");
        familymenberVo = (FamilymenberVo) getIntent().getSerializableExtra("key2");
        findView();
    }

    @Override
    public void findView() {
        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerDivider divider = new RecyclerDivider();
        divider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke)).setSize(1);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new BaseAdapter<ServiceItemBean>(mContext) {
            @Override
            public void bindView(View view, int i, ServiceItemBean bean) {

                setText(view, R.id.tv_name, bean.serviceName);
                setText(view, R.id.tv_desc, bean.serviceDesc);
                setText(view, R.id.tv_availble_counts, "剩余：" + bean.remainTimes + "次");
                // Only the row at chooseIndex gets btn_checked_n, and every other row gets
                // btn_checked_p.
                int drawable = (chooseIndex == i) ? R.drawable.btn_checked_n : R.drawable.btn_checked_p;
                ImageView imvCheck = (ImageView) ViewHolder.get(view, R.id.iv_check);
                imvCheck.setImageResource(drawable);
                // Routes taps on the row to onListItemPartClick with the bean and its position.
                setOnClick(view, bean, i);
            }

            @Override
            public int getLayoutId() {
                return R.layout.aaa_item_chooseservice_item;
            }
        };
        mAdapter.setItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
        $(R.id.next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means nothing is chosen, so only a toast is shown and no request is sent.
                if (chooseIndex < 0) {
                    showToast("请选择服务项");
                } else {
                    checkTask = new CheckTask();
                    // Sends the chosen item's signServiceId as text; for example, 57 becomes "57".
                    checkTask.execute(servicePackageBean.getList().get(chooseIndex).signServiceId + "");
                }
            }
        });
        // With no package in the intent, nothing is added and the loading view stays shown. With
        // an empty item list, the empty view is shown instead.
        if (servicePackageBean != null) {
            mAdapter.clear();
            if (StringUtils.isEmpty(servicePackageBean.getList())) {
                showEmptyView("无可选服务项");
                return;
            }
            mAdapter.addItems(servicePackageBean.getList());
            hideLoadView();
        }
    }

    @Override
    public View showEmptyView(String message, int type) {
        // Ignores the type argument and always uses the nodata drawable.
        return super.showEmptyView(message, R.drawable.nodata);
    }

    @Override
    public void onListItemPartClick(View itemView, Object obj, int index) {

        // Tapping the selected row clears the choice, and tapping another row moves it. For
        // example, with chooseIndex 2, a tap on row 2 gives -1 and a tap on row 0 gives 0.
        // notifyDataSetChanged rebinds every row so the old check image is reset.
        if (chooseIndex == index) {
            chooseIndex = -1;
        } else {
            chooseIndex = index;
        }
        mAdapter.notifyDataSetChanged();
    }


    private class CheckTask extends AsyncTask<String, Void, ResultModel<Integer>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Integer> doInBackground(String... strings) {
            // The request body is a list holding one map, and mpiId is left out when no family
            // member was passed.
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            if (familymenberVo != null)
                map.put("mpiId", familymenberVo.getMpiId());
            map.put("signServiceId", strings[0]);
            list.add(map);
            return HttpApi2.parserData(Integer.class,
                    "*.jsonRequest",
                    "pcn.pcnApptFamilyDoctorService",
                    "queryServiceStatus", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // statue 1 means the request succeeded. data is then compared as text, so only the
            // value 1 lets the user continue.
            if (resultModel.statue == 1) {
                if (resultModel.data != null && "1".equals(resultModel.data + ""))
                {
                    // Reuses the incoming extras, so key1 and key2 travel on to the confirmation
                    // screen with the chosen item added under key4.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle == null)
                        bundle = new Bundle();
                    bundle.putSerializable("key4", (Serializable) mAdapter.getList().get(chooseIndex));
                    IntentHelper.openClass(mContext, ServiceAppointConfirmActivity.class, bundle);
                }
                else
                {
                    // Any other data value, including null, shows this dialog instead of moving
                    // on.
                    showDialog("", "当前服务项暂不可预约，请确认是否已被该家人预约", "我知道了", "", null, null);
                }

            } else {
                showToast("请求失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the check task to AsyncTaskUtil for cancelling when the screen is destroyed.
        AsyncTaskUtil.cancelTask(checkTask);
    }
}
