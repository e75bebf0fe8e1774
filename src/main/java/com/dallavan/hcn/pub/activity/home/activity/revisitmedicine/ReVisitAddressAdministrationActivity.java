/*
 * Lets the user pick a delivery address from their saved recipient addresses, listing default
 * addresses first. GetDataTask loads the list when the activity is created, on pull-to-refresh,
 * and whenever an AddressEvent arrives over EventBus, for example after an add or edit. Tapping a
 * row posts an AddressChooseEvent with that address and closes the screen. The edit and add
 * actions open AddAndEditAddressActivity, and delete runs DelTask after a confirmation dialog.
 * Both tasks are cancelled and the EventBus subscription is removed in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.AddressChooseEvent;
import com.dallavan.hcn.pub.activity.my.address.AddAndEditAddressActivity;
import com.dallavan.hcn.pub.activity.my.address.adapter.MyAddressAdminAdapter;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReVisitAddressAdministrationActivity extends BaseRecyclerViewActivity {
    private DelTask delTask;
    /**
     * Clicks on a row's child views are dispatched by view id to delete, edit or select.
     */
    MultiItemTypeAdapter.OnItemClickListener mMyAddressAdminAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AddressAdminVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AddressAdminVo> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, final AddressAdminVo item, final int position, int layourtPosition) {
            switch (view.getId()) {
                case R.id.ivDele:
                    // The delete request starts only after the user confirms; item and position
                    // are captured at click time and passed to DelTask.
                    showDialog("", "确定要删除该收货地址吗？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delTask = new DelTask(item, position);
                            delTask.execute();
                        }
                    }, null);
                    break;
                case R.id.ivEdit:
                    Intent intent = new Intent(baseContext, AddAndEditAddressActivity.class);
                    // The "add" extra set to false puts AddAndEditAddressActivity in edit mode for
                    // the passed item; the add button sets it to true instead.
                    intent.putExtra(PARAM_Add, false);
                    intent.putExtra("item", item);
                    startActivity(intent);
                    break;
                case R.id.mainView:
                    //选中地址返回业务界面
                    EventBus.getDefault().post(new AddressChooseEvent(item));
                    finish();
                    break;
            }

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AddressAdminVo> datas, int position) {
            return false;
        }
    };
    private final static String PARAM_Add = "add";
    private GetDataTask task;
    private TextView tvAdd;
    private MyAddressAdminAdapter mMyAddressAdminAdapter;
    private RecyclerView recyclerView;
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_admine);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        flag = getIntent().getBooleanExtra("flag", false);
        findView();
        getData();
        // Registration is guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * onRefresh and AddressEvent both reload through this method, and each call stores the new
     * task in the task field used by onDestroy.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        return mMyAddressAdminAdapter == null || mMyAddressAdminAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        actionBar.setTitle("选择收货地址");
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
        initPtrFrameLayout();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mMyAddressAdminAdapter = new MyAddressAdminAdapter();
        mMyAddressAdminAdapter.setOnItemClickListener(mMyAddressAdminAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2white, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        recyclerView.setAdapter(mMyAddressAdminAdapter);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, AddAndEditAddressActivity.class);
                intent.putExtra(PARAM_Add, true);
                startActivity(intent);
            }
        });
    }

    /**
     * Stable partition: default addresses come first and the rest follow, each group in its
     * original order. For example, [A, B(default), C, D(default)] becomes [B, D, A, C], and an
     * empty list gives an empty list.
     */
    private ArrayList<AddressAdminVo> onHandlerData(ArrayList<AddressAdminVo> list) {
        ArrayList<AddressAdminVo> data = new ArrayList<>();
        ArrayList<AddressAdminVo> has = new ArrayList<>();
        ArrayList<AddressAdminVo> no = new ArrayList<>();
        for (AddressAdminVo item : list) {
            if (item.isDefaultAddress()) {
                has.add(item);
            } else {
                no.add(item);
            }
        }
        data.addAll(has);
        data.addAll(no);
        return data;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(AddressEvent event) {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(delTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private class DelTask extends AsyncTask<String, Void, ResultModel<String>> {
        AddressAdminVo vo;
        int position;

        public DelTask(AddressAdminVo vo, int position) {
            this.vo = vo;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(String... strings) {
            List<Object> parms = new ArrayList<Object>();
            HashMap map = new HashMap();
            // Only the recipient id is sent to identify the address to delete.
            map.put("recipientId", vo.getRecipientId());
            parms.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.applyCopyService", "removeRecipientAddress", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<String> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // A statue of 1 is treated as success; any other value or a null result leaves the
            // list unchanged.
            if (model != null && model.statue == 1) {
                showToast("删除成功");
                // The row is removed by the adapter position captured when the delete icon was
                // tapped, so the list is not reloaded after a successful delete.
                mMyAddressAdminAdapter.remove(position);
            } else {
                showToast("删除失败");
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AddressAdminVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AddressAdminVo>> doInBackground(Void... voids) {
            // The request carries an empty parameter list.
            List<Object> parms = new ArrayList<Object>();
            return HttpApi.parserArray(AddressAdminVo.class, "*.jsonRequest", "hcn.applyCopyService", "recipientAddressList", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AddressAdminVo>> modelResultModel) {
            super.onPostExecute(modelResultModel);
            closeLoadingDialog();
            if (modelResultModel != null) {
                if (modelResultModel.statue == 1) {
                    refreshComplete();
                    if (modelResultModel == null || modelResultModel.list == null || modelResultModel.list.size() <= 0) {
                        // The adapter is cleared so the rows from an earlier load do not remain
                        // behind the empty view.
                        mMyAddressAdminAdapter.clear();
                        showEmptyView();
                    } else {
                        restoreView();
                        // The server list is reordered with default addresses first before it
                        // reaches the adapter.
                        mMyAddressAdminAdapter.setDatas(onHandlerData(modelResultModel.list));
                    }
                } else {
                    // The server's message is passed to the error view; when no result could be
                    // parsed, an empty message is used instead.
                    showErrorView(modelResultModel.message);
                }
            } else {
                showErrorView("");
            }
        }
    }

}
