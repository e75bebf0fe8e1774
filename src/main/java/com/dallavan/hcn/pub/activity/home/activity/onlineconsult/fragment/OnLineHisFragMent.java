/*
 * Shows a paged list of consult records for one status value, read from the "type" argument, with
 * pull-to-refresh and a load-more footer. Each load runs a GetDataTask that posts a
 * queryConsultRecordList request for the current page. The inherited pageNo is shared by refresh,
 * load-more and the task: refresh sets it to 1, load-more increments it, and onPostExecute
 * replaces or appends rows depending on it. Tapping a row opens a detail screen for some statuses
 * and hands the consult to ChatHelper for the rest. A NullEvent clears the list and reloads page
 * 1, and onDestroy cancels the latest task, stops adapter timers and unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHistoryAdapter;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnLineHisFragMent extends BaseRecyclerViewFragment {
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * Set through setHelper or created lazily on the first tap that goes to chat; initView hands
     * the adapter whatever it holds at that moment, which may be null.
     */
    ChatHelper mChatHelper;
    private OnlineHistoryAdapter mOnlineHistoryAdapter;
    private GetDataTask task;
    /**
     * Sent as the consultStatus request field; read from the "type" argument (default 0) and also
     * written by GetDataTask's constructor.
     */
    int type = 0;
    private RecyclerView recyclerview;

    @Override
    protected int getLayoutRes() {
        return R.layout.base_ultra_recyclerview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int page = getArguments().getInt("type", 0);
        type = page;
        startHint();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView(View v) {
        DallavanActionBar actionbar = (DallavanActionBar) v.findViewById(R.id.actionbar);
        actionbar.setVisibility(View.GONE);
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview);
        initPtrFrameLayout(v);
        mOnlineHistoryAdapter = new OnlineHistoryAdapter(baseContext, R.layout.onlien_layout_consult_item);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        mOnlineHistoryAdapter.setHelper(mChatHelper);
        mOnlineHistoryAdapter.setType(type);
        mOnlineHistoryAdapter.setOnItemClickListener(mOnlineHistoryAdapterListener);
        loadView = new LoadMoreView(getActivity());
        // A retry from the error footer resends the current pageNo unchanged, so a failed
        // load-more asks for the same page again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData(type);
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mOnlineHistoryAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances before the task runs, so doInBackground sends the next page
                // number.
                if (loadView.canLoad()) {
                    pageNo += 1;
                    taskGetData(type);
                }
            }
        });
        // The wrapper, not the adapter, goes on the RecyclerView so the footer row is appended;
        // that is why every change is announced through mLoadMoreWrapper.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    MultiItemTypeAdapter.OnItemClickListener<ConsultDetailVo> mOnlineHistoryAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ConsultDetailVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDetailVo> mDatas, int position) {
            ConsultDetailVo mConsultDetailVo = mDatas.get(position);
            // Statuses 10, 14, 21 and 12 open a detail activity with the record under the extra
            // "consultDetial"; every other status goes to chat, e.g. status 14 with type
            // "returnVisit" opens ReVisitMedicineConsultDetailActivity.
            if (mConsultDetailVo.getConsultStatus() == 10 || mConsultDetailVo.getConsultStatus() == 14 || mConsultDetailVo.getConsultStatus() == 21 || mConsultDetailVo.getConsultStatus() == 12) {
                // A null consult type opens the general detail screen here. handleUriToChat guards
                // the same field with isEmpty.
                if ("returnVisit".equals(mConsultDetailVo.getConsultType())) {
                    Intent i = new Intent(baseContext, ReVisitMedicineConsultDetailActivity.class);
                    i.putExtra("consultDetial", mConsultDetailVo);
                    startActivity(i);
                } else {
                    Intent i = new Intent(baseContext, OnLineConsultDetailActivity.class);
                    i.putExtra("consultDetial", mConsultDetailVo);
                    startActivity(i);
                }
            } else {
                // The helper is built from the holder's context cast to XBaseActivity; the cast
                // throws if the row lives in another kind of context.
                if (mChatHelper == null)
                    mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                handleUriToChat(mConsultDetailVo);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDetailVo> mDatas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View v, ViewHolder holder, ConsultDetailVo bean, int position, int type) {

        }
    };

    /**
     * Copies the record into an OrderInfoVo, gives it to the helper and then calls
     * checkLocalIMUserInfo; an empty consultId only shows a toast and stops.
     */
    private void handleUriToChat(ConsultDetailVo mConsultDetailVo) {
        OrderInfoVo orderInfo = new OrderInfoVo();
        orderInfo.consultId = mConsultDetailVo.getConsultId();
        if (TextUtils.isEmpty(mConsultDetailVo.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        // The int status becomes a string, e.g. 11 gives "11".
        orderInfo.status = mConsultDetailVo.getConsultStatus() + "";
        orderInfo.doctorId = mConsultDetailVo.getDoctorId();
        orderInfo.doctorCode = mConsultDetailVo.getLocalDoctorId();
        orderInfo.doctorName = mConsultDetailVo.getDoctorName();
        orderInfo.consultType = mConsultDetailVo.getConsultType();
        orderInfo.evaluateId = mConsultDetailVo.getEvaluationId();
        orderInfo.consultId = mConsultDetailVo.getConsultId();
        // "returnVisit" sets isFzpy only, "cloudClinic" sets isFzpy and isCloud, and any other or
        // empty type leaves both at their OrderInfoVo defaults.
        if (!TextUtils.isEmpty(orderInfo.consultType) && orderInfo.consultType.equals("returnVisit")) {//复诊配药
            orderInfo.isFzpy = true;
        } else if (!TextUtils.isEmpty(orderInfo.consultType) && orderInfo.consultType.equals("cloudClinic")) {//云门诊
            orderInfo.isFzpy = true;
            orderInfo.isCloud = true;
        }
        // Consult id and order info are set before checkLocalIMUserInfo so that call works on this
        // record.
        mChatHelper.setConsultId(mConsultDetailVo.getConsultId());
        mChatHelper.setOrderInfoVo(orderInfo);
        mChatHelper.checkLocalIMUserInfo();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onPostExecute replace the rows rather than append them.
        pageNo = 1;
        taskGetData(type);
    }

    /**
     * Each call makes a new task and overwrites the field, so the field always holds the most
     * recent one, which is the task onDestroy cancels.
     */
    private void taskGetData(int type) {
        task = new GetDataTask(type);
        task.execute();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConsultDetailVo>>> {
        public GetDataTask(int type) {
            // Callers here pass the field itself, so this write leaves type unchanged.
            OnLineHisFragMent.this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // The host activity must be OnLineHistoryTabActivity; both loading-dialog calls cast
            // to it and would throw otherwise.
            super.onPreExecute();
            ((OnLineHistoryTabActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultDetailVo>> doInBackground(String... params) {
            // The request body is a one-element list holding a map of parameters, e.g. type 1 on
            // page 2 sends consultStatus 1 and pageNo 2 with the user id and pageSize.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Needs a logged-in user; getLoginUserVo() is dereferenced directly.
            map.put("userId", LocalDataUtil.getInstance().getLoginUserVo().userId);
            map.put("consultStatus", type);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            list.add(map);
            ResultModel<ArrayList<ConsultDetailVo>> mConsultDetailVo = HttpApi.parserArray(
                    ConsultDetailVo.class, "*.jsonRequest", "pcn.consult", "queryConsultRecordList", list);
            return mConsultDetailVo;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultDetailVo>> result) {
            super.onPostExecute(result);
            ((OnLineHistoryTabActivity) getActivity()).closeLoadingDialog();
            // A null result shows the error view and a toast; a result whose statue is not 1 shows
            // the error view without a toast.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // An empty or null list clears the adapter only for page 1. A load-more that
                    // returns nothing keeps the rows already shown and marks that no more pages
                    // follow.
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // 3: no more pages, 1: more may follow
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        if (pageNo == 1) {
                            mOnlineHistoryAdapter.setDatas(result.list);
                        } else {
                            mOnlineHistoryAdapter.addDatas(result.list);
                        }
                        // The wrapper is notified so the footer's position and state redraw
                        // together with the new rows.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        loadView.setState(3);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        mOnlineHistoryAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void startHint() {
        // Java reads this as (isLoaded && !isEmpty()) || !isReceiver, so a fragment that has
        // loaded but still shows no rows fetches again, and isReceiver false always skips the
        // fetch.
        if (isLoaded && !isEmpty() || !isReceiver) {
            return;
        }
        taskGetData(type);
        // isLoaded is set once the task starts, not when it succeeds, so a failed first load still
        // counts as loaded.
        isLoaded = true;
    }

    @Override
    public void endHint() {
    }

    @Override
    public boolean isEmpty() {
        // True when the adapter is not yet built or holds no rows.
        return !(mOnlineHistoryAdapter != null && !mOnlineHistoryAdapter.isEmpty());
    }

    public void setHelper(ChatHelper mChatHelper) {
        this.mChatHelper = mChatHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //在ui线程执行
    public void onEvent(NullEvent event) {
        // Old rows are cleared and the view notified first, so they vanish before the page 1
        // response arrives.
        mOnlineHistoryAdapter.clear();
        mLoadMoreWrapper.notifyDataSetChanged();
        onRefresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last started task is cancelled; the adapter's timers are stopped and the
        // subscription removed so no event reaches a destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
        if (mOnlineHistoryAdapter != null)
            mOnlineHistoryAdapter.cancelAllTimers();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
