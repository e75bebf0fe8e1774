/*
 * Shows a paged list of medicine orders filtered by the status string passed in the fragment
 * arguments as "type". Each page is loaded by a GetDataTask that calls queryDrugOrderList and
 * feeds an adapter wrapped in a load-more footer. Pull-to-refresh, a NullEvent from EventBus, and
 * a successful delete or receipt-confirmation task all call onRefresh, which resets pageNo to 1
 * and reloads; reaching the footer increments pageNo instead. Row button taps branch on the
 * order's status string to start a fee lookup, open detail or express screens, or show
 * confirmation dialogs that start the delete and confirm tasks. onDestroy cancels the list task,
 * stops the adapter's timers and unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ExpressResultDialog;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitExpressDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineOrderAdapter;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the hooks of BaseRecyclerViewFragment: layout, view setup, first-load check, emptiness
 * test and refresh, using pageNo, pageSize, isLoaded and isReceiver from the base class.
 */
public class ReVisitMedicineOrderFragment extends BaseRecyclerViewFragment {
    private LoadMoreView loadView;
    private ReVisitMedicineOrderAdapter mReVisitMedicineOrderAdapter;
    private RecyclerView recyclerview;
    private LoadMoreWrapper mLoadMoreWrapper;
    private GetDataTask task;
    /**
     * Sent to the server as the "status" parameter; GetDataTask's constructor also writes it.
     */
    String type;
    ChatHelper mChatHelper;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires non-null arguments containing "type"; it is read before startHint so the first
        // request carries the filter.
        type = getArguments().getString("type");
        // Starts the first page only if the base class has set isReceiver; registration follows so
        // reload events arrive from then on.
        startHint();
        // EventBus throws if the same subscriber registers twice, so this guard lets the method
        // run again without failing.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        DallavanActionBar actionBar = view.findViewById(R.id.actionbar);
        actionBar.setVisibility(View.GONE);
        recyclerview = view.findViewById(R.id.recyclerview);
        initPtrFrameLayout(view);

        mReVisitMedicineOrderAdapter = new ReVisitMedicineOrderAdapter(baseContext, R.layout.revisit_item_medicine_order);
        // Vertical list with a transparent 15dp divider between order rows.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.transparent, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        mReVisitMedicineOrderAdapter.setType(type);
        mReVisitMedicineOrderAdapter.setOnItemClickListener(mOnlineHistoryAdapterListener);
        loadView = new LoadMoreView(getActivity());
        // A failed page is retried with the same pageNo, since nothing is incremented here.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData(type);
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mReVisitMedicineOrderAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when loadView allows a load, so repeated footer callbacks
                // do not skip pages.
                if (loadView.canLoad()){
                    pageNo ++;
                    taskGetData(type);
                }
            }
        });
        // The RecyclerView holds the wrapper, not the adapter, which is why data changes are
        // notified through mLoadMoreWrapper.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    @Override
    public void startHint() {
        // Loads when nothing was loaded yet or the list is empty; isLoaded is set only after a
        // task starts, so a call made while isReceiver is false leaves the load for a later call.
        if (!isLoaded || isEmpty()) {
            if (!isReceiver) {
                return;
            }
            taskGetData(type);
            isLoaded = true;
        }
    }


    /**
     * Each call replaces task, so onDestroy can cancel only the most recent list request.
     */
    private void taskGetData(String type){
        task = new GetDataTask(type);
        task.execute();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onPostExecute replace the rows with setDatas rather than
        // append them.
        pageNo = 1;
        taskGetData(type);
    }

    MultiItemTypeAdapter.OnItemClickListener mOnlineHistoryAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineOrderVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineOrderVo> datas, int position) {
            // Tapping a row opens the order detail screen, passing this order under the extra
            // "item".
            final MedicineOrderVo item = datas.get(position);
            Intent intent = new Intent(holder.getContext(),ReVisitMedicineOrderDetailActivity.class);
            intent.putExtra("item",item);
            holder.getContext().startActivity(intent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, final MedicineOrderVo item, int position, int viewType) {
            // Both buttons branch on the same status strings but map them differently. Status "1"
            // opens the detail screen from tv_pay but shows the receipt dialog from tv_delet.
            // Status "2" shows the receipt dialog from tv_pay but opens the express screen from
            // tv_delet.
            switch (view.getId()){
                case R.id.tv_pay:
                    // getOrderStatus() is dereferenced directly, so every listed order needs a
                    // non-null status.
                    if(item.getOrderStatus().equals("0")){
                        // Status "0" fetches the precalculated fee before opening the payment
                        // screen.
                        new GetPreSettlementDataTask(item).execute();
                    }else if(item.getOrderStatus().equals("1")){
                        Intent intent = new Intent(holder.getContext(),ReVisitMedicineOrderDetailActivity.class);
                        intent.putExtra("item",item);
                        holder.getContext().startActivity(intent);
                    }else if(item.getOrderStatus().equals("2")){
                        ExpressResultDialog.showRadioDialog(baseContext, "请收到货后，再确认收货!否则您可能钱货两空喔~", "", "未收到货", "已收到货", new ExpressResultDialog.DialogClickListener() {
                            @Override
                            public void confirm() {
                                new GetConfirmGoodTask(item).execute();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }else if(item.getOrderStatus().equals("5")){
                        Intent intent = new Intent(holder.getContext(),ReVisitExpressDetailActivity.class);
                        intent.putExtra("item",item);
                        holder.getContext().startActivity(intent);
                    }else {
                        ExpressResultDialog.showRadioDialog(baseContext, "确认删除该订单?", "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                            @Override
                            public void confirm() {
                                new GetDeletTask(item).execute();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    break;
                case R.id.tv_delet:
                    if(item.getOrderStatus().equals("1")){
                        ExpressResultDialog.showRadioDialog(baseContext, "请收到货后，再确认收货!否则您可能钱货两空喔~", "", "未收到货", "已收到货", new ExpressResultDialog.DialogClickListener() {
                            @Override
                            public void confirm() {
                                new GetConfirmGoodTask(item).execute();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }else if(item.getOrderStatus().equals("2")){
                        Intent intent = new Intent(holder.getContext(),ReVisitExpressDetailActivity.class);
                        intent.putExtra("item",item);
                        holder.getContext().startActivity(intent);
                    }else {
                        ExpressResultDialog.showRadioDialog(baseContext, "确认删除该订单?", "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                            @Override
                            public void confirm() {
                                new GetDeletTask(item).execute();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        // Returning false leaves the long press unconsumed.
        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineOrderVo> datas, int position) {
            // 长按
            return false;
        }
    };

    /**
     * Loads one page of orders for the current status and pageNo, then replaces or extends the
     * adapter's rows.
     */
    private class GetDataTask extends AsyncTask<String,Void,ResultModel<ArrayList<MedicineOrderVo>>> {


        public GetDataTask(String type) {
            // Writes the outer field, so the type passed here becomes the fragment's filter for
            // later pages and refreshes.
            ReVisitMedicineOrderFragment.this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReVisitMedicineOrderTabActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineOrderVo>> doInBackground(String... params) {
            // The request body is a one-element list holding a parameter map; consultId is sent
            // empty.
            ArrayList<Object> query = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("consultId", "");
            map.put("status",type);
            // pageNo and pageSize are read when the background work runs, so they reflect any
            // change made after execute().
            map.put("pageNo",""+pageNo);
            map.put("pageSize", "" + pageSize);
            query.add(map);
            return HttpApi.parserArray(MedicineOrderVo.class, "*.jsonRequest",
                    "pcn.drugOrderService", "queryDrugOrderList", query);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineOrderVo>> resultModel) {
            super.onPostExecute(resultModel);
            ((ReVisitMedicineOrderTabActivity)getActivity()).closeLoadingDialog();
            // A null result counts as a failed request: it gets the error view plus a toast. A
            // non-1 statue gets the error view only.
            if (resultModel!=null){
                if (resultModel.statue==1){
                    refreshComplete();
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        viewHelper.restore();
                        // If pageSize were 10, a page of 7 rows sets state 3 and a full page of 10
                        // sets state 1, so only a short page ends paging.
                        loadView.setState(resultModel.list.size() < pageSize ? 3 : 1);
                        // Page 1 replaces the rows, which clears rows from before a refresh; later
                        // pages append.
                        if (pageNo == 1) {
                            mReVisitMedicineOrderAdapter.setDatas(resultModel.list);
                        } else {
                            mReVisitMedicineOrderAdapter.addDatas(resultModel.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page only ends load-more and keeps the rows already shown.
                        loadView.setState(3);
                    } else {
                        // An empty first page clears the list and shows the empty view.
                        mReVisitMedicineOrderAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView();
                    }
                }else {
                    refreshComplete();
                    showErrorView();
                }
            }else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext,"请求失败",Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public boolean isEmpty() {
        // A missing adapter counts as empty, so startHint still loads when called before initView.
        return mReVisitMedicineOrderAdapter == null || mReVisitMedicineOrderAdapter.isEmpty();
    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_ultra_recyclerview;
    }

    public void setHelper(ChatHelper helper) {
        this.mChatHelper = helper;
    }

    /**
     * Delivered on the main thread. Clearing the rows first empties the list at once instead of
     * showing stale orders until the reload returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullEvent event) {
        mReVisitMedicineOrderAdapter.clear();
        mLoadMoreWrapper.notifyDataSetChanged();
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list task is held in a field; the action tasks are started without a stored
        // reference.
        AsyncTaskUtil.cancelTask(task);
        if(mReVisitMedicineOrderAdapter != null)
            mReVisitMedicineOrderAdapter.cancelAllTimers();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the precalculated fee for one order, then opens the payment screen with the order
     * and fee details.
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void,Void, ResultModel<PrecalMainVo>>{

        MedicineOrderVo mData;

        public GetPreSettlementDataTask(MedicineOrderVo mData) {
            this.mData = mData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... params) {
            List<Object> query = new ArrayList<>();
            Map<String, Object> reserve = new HashMap<String, Object>();
            // The fee is looked up by orderId alone.
            reserve.put("orderId", mData.getOrderId());
            query.add(reserve);
            return HttpApi.parserData(PrecalMainVo.class,
                    "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee",
                    query);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // A successful reply without data does nothing, so the tap has no visible
                    // effect.
                    if(resultModel.data != null){
                        PrecalMainVo mPrecalMainVo = resultModel.data;
                        double payAmount = mPrecalMainVo.getPayAmount();
                        Intent intent = new Intent(baseContext, ReVisitMedicinePrescriptionPayActivity.class);
                        // The payment screen receives "arouter" set to "2" together with the order
                        // and the fee object.
                        intent.putExtra("arouter", "2");
                        // Sets the amount on the same order object the adapter holds, so the
                        // listed row also carries the new total.
                        mData.setTotalFee(payAmount);
                        intent.putExtra("mMedicineOrderVo", mData);
                        intent.putExtra("mPrecalMainVo", mPrecalMainVo);
                        startActivity(intent);
                    }
                } else {
                    // No loading dialog is shown for this task, so there is none to close here.
                    ToastUtil.showLength(resultModel.message);
                }

            }
        }
    }

    /**
     * Deletes one order by orderId and, on success, reloads the list from page 1.
     */
    private class GetDeletTask extends AsyncTask<Void,Void,ResultModel<NullModel>>{

        MedicineOrderVo item;

        public GetDeletTask(MedicineOrderVo item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReVisitMedicineOrderTabActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            List<Object> query = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orderId",item.getOrderId());
            query.add(map);
            return HttpApi.parserData(NullModel.class,
                    "*.jsonRequest", "pcn.drugOrderService", "deleteDrugOrder",
                    query);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            // If the fragment is detached by the time the reply arrives, the UI work is skipped
            // entirely.
            if (getActivity() == null) {
                return;
            }
            ((ReVisitMedicineOrderTabActivity)getActivity()).closeLoadingDialog();
            if (resultModel != null){
                if (resultModel.statue==1){
                    // Reloading from page 1 keeps pageNo consistent with what is shown after the
                    // row disappears.
                    onRefresh();
                }else {
                    ToastUtil.showLength(resultModel.message);
                }
            }

        }
    }

    /**
     * Confirms receipt of one order through applyOrder and, on success, reloads from page 1.
     */
    private class GetConfirmGoodTask extends AsyncTask<Void,Void,ResultModel<NullModel>>{

        MedicineOrderVo item;

        public GetConfirmGoodTask(MedicineOrderVo item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReVisitMedicineOrderTabActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            List<Object> query = new ArrayList<>();
            // Unlike the delete request, the order ID itself is the single query element rather
            // than a value inside a map.
            query.add(item.getOrderId());
            Map<String, Object> map = new HashMap<>();
            map.put("expressId",item.getExpressId());
            return HttpApi.parserData(NullModel.class,
                    "*.jsonRequest", "pcn.drugOrderService", "applyOrder",
                    query);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            // Same detach guard as in the delete task: without an activity the dialog and refresh
            // are skipped.
            if (getActivity() == null) {
                return;
            }
            ((ReVisitMedicineOrderTabActivity)getActivity()).closeLoadingDialog();
            if (resultModel != null){
                if (resultModel.statue==1){
                    onRefresh();
                }else {
                    ToastUtil.showLength(resultModel.message);
                }
            }

        }
    }
}
