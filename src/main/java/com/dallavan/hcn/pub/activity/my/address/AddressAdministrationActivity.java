/*
 * Manages the user's delivery addresses. GetDataTask loads them from the recipientAddressList
 * service and hands them to the adapter, with default addresses placed first. Row views handle
 * three actions. In selection mode (the "flag" extra), tapping the main view passes the address to
 * BlfyHelper and closes the screen. The edit icon opens AddAndEditAddressActivity. The delete icon
 * asks for confirmation, runs DelTask, and removes the row. The list reloads on pull-to-refresh
 * and on any AddressEvent received through EventBus. onDestroy cancels both tasks and unregisters.
 */
package com.dallavan.hcn.pub.activity.my.address;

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
import com.dallavan.hcn.pub.activity.my.address.adapter.MyAddressAdminAdapter;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressAdministrationActivity extends BaseRecyclerViewActivity {
    private TextView tvAdd;
    private RecyclerView recyclerView;

    private MyAddressAdminAdapter mMyAddressAdminAdapter;

    /**
     * Must match the key that AddAndEditAddressActivity reads to choose between add and edit mode.
     */
    private static final String PARAM_Add = "add";
    /**
     * Holds the most recent fetch. Each getData call replaces it, so onDestroy cancels only the
     * latest one.
     */
    private GetDataTask task;
    /**
     * Selection mode, read from the "flag" extra and false by default. When true, tapping an
     * address returns it and closes this screen.
     */
    private boolean flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_admine);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        flag =  getIntent().getBooleanExtra("flag",false);
        findView();
        getData();

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void getData() {
        // A new task is built on every call because an AsyncTask can execute only once.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty both before the adapter is created and when it holds no rows.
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
        RecyclerViewUtil.initLinearV(baseContext,recyclerView, R.color.divider2white,R.dimen.dp0_6,R.dimen.dp15,R.dimen.dp15);
        recyclerView.setAdapter(mMyAddressAdminAdapter);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext,AddAndEditAddressActivity.class);
                intent.putExtra(PARAM_Add,true);
                startActivity(intent);
            }
        });
    }


    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AddressAdminVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<ArrayList<AddressAdminVo>> doInBackground(Void... params) {
            List list = new ArrayList();
            // recipientAddressList is called with an empty argument list.
            return HttpApi.parserArray(AddressAdminVo.class, "*.jsonRequest",
                                        "hcn.applyCopyService",
                    "recipientAddressList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AddressAdminVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // Both a null result and a non-1 statue lead to the error view. The server message is
            // shown when a result exists.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    //结束刷新
                    refreshComplete();
                    if(resultModel.list != null && resultModel.list.size()>0) {
                        restoreView();
                        mMyAddressAdminAdapter.setDatas(onHandlerData(resultModel.list));
                    }else {
                        // Old rows are cleared first, so an empty reload does not leave a
                        // previously loaded address on screen.
                        mMyAddressAdminAdapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView(resultModel.message);
                }
            } else {
                showErrorView(null);
            }
        }
    }

    /**
     * 筛选数据
     * 构建数据--原则：默认地址放前
     * @param list
     * @return
     */
    private ArrayList<AddressAdminVo> onHandlerData(ArrayList<AddressAdminVo> list){
        // Splits the list into default and other addresses, keeping the order within each group.
        // For example, [A, B(default), C] becomes [B, A, C], and several defaults all move to the
        // front.
        ArrayList<AddressAdminVo> datas = new ArrayList<>();
        ArrayList<AddressAdminVo> tempDatas1 = new ArrayList<>();
        ArrayList<AddressAdminVo> tempDatas2 = new ArrayList<>();
        for(AddressAdminVo vo:list){
            if(vo.isDefaultAddress()){
                tempDatas1.add(vo);
            }else {
                tempDatas2.add(vo);
            }
        }
        datas.addAll(tempDatas1);
        datas.addAll(tempDatas2);
        return datas;
    }

    /**
     * Only onItemViewClick acts. A plain row click does nothing, and a long click returns false,
     * so it is not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mMyAddressAdminAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AddressAdminVo>(){

        @Override
        public void onItemClick(ViewGroup viewGroup, View view, ViewHolder holder,
                                List<AddressAdminVo> addressAdminVos, int i) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup viewGroup, View view, ViewHolder holder,
                                       List<AddressAdminVo> addressAdminVos, int i) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder viewHolder, final AddressAdminVo addressAdminVo,
                                    final int position, int viewType) {
            switch (view.getId()){
                case R.id.mainView:
                    // Outside selection mode, tapping the main view does nothing.
                    if(flag) {
                        // The chosen address is handed over before finish, so whoever opened this
                        // screen has it when the screen closes.
                        BlfyHelper.setBlfySelectAddressCallback(addressAdminVo);
                        AddressAdministrationActivity.this.finish();
                    }
                    break;
                case R.id.ivEdit:
                    Intent intent = new Intent(baseContext,AddAndEditAddressActivity.class);
                    intent.putExtra(PARAM_Add,false);
                    intent.putExtra("item",addressAdminVo);
                    startActivity(intent);
                    break;
                case R.id.ivDele:
                    showDialog("", "确定要删除该收货地址吗？", "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The address and position are captured at tap time. The task
                                    // is stored in delTask so onDestroy can cancel it.
                                    delTask = new DelTask(addressAdminVo,position);
                                    delTask.execute();
                                }
                            }, null);
                    break;
            }
        }
    };

    private DelTask delTask;
    private class DelTask extends AsyncTask<String, Void, ResultModel<String>> {
        /**
         * vo provides the recipientId for the delete request. position is the adapter row removed
         * once the server confirms.
         */
        AddressAdminVo vo ;
        int position;
        public DelTask(AddressAdminVo vo, int position){
            this.vo = vo;
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List list = new ArrayList();
            // The service receives one positional argument: a map of the form {"recipientId": id}.
            HashMap map = new HashMap();
            map.put("recipientId",vo.getRecipientId());
            list.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.applyCopyService", "removeRecipientAddress", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null && result.statue==1) {
                showToast("删除成功");
                // Only the deleted row is removed from the adapter, with no reload of the whole
                // list.
                mMyAddressAdminAdapter.remove(position);
            } else {
                showToast("删除失败");
            }
        }
    }

    /**
     * Any AddressEvent reloads the list. The MAIN thread mode makes getData start its task from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(AddressEvent event){
        getData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        // Both the fetch and the delete tasks are cancelled, so no callback runs on the destroyed
        // screen.
        AsyncTaskUtil.cancelTask(delTask);

        // The handler is unregistered to match the guarded register in onCreate, so events stop
        // reaching the closed screen.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
