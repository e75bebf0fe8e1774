/*
 * Shows the server's message groups in a pull-to-refresh list and lets the user delete every
 * message of one type after confirming in a dialog. GetDataTask fetches the groups, sums their
 * counts into a broadcast, sorts them newest first and hands them to MessageAdapter; empty or
 * failed results switch to the empty or error layout. Loads start from onRefresh, the retry
 * button, push or home broadcasts, and the first startHint. A confirmed delete runs
 * DeleteOneMessageTask, which reloads through getDataFromServer on success. The getDataTask field
 * always holds the latest load, so lifecycle cancels reach only that one.
 */
package com.dallavan.hcn.pub.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.TipsView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.MessageAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.FlingWaterDropListView;
import com.dallavan.hcn.pub.view.OutlineRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener {

    /**
     * Set from outside; each change redraws the adapter's rows.
     */
    TipsView tipsView;

    /**
     * Replaced on every load, so earlier tasks still running can no longer be cancelled through
     * this field.
     */
    GetDataTask getDataTask;
    private DeleteOneMessageTask deleteOneMessageTask;
    MessageAdapter adapter;
    FlingWaterDropListView waterDropListView;
    ProgressBar emptyProgress;
    private RelativeLayout rl_listView;
    private OutlineRelativeLayout rl_outline;
    /**
     * Becomes true once a successful load returns at least one group.
     */
    boolean firstLoad = false;
    /**
     * Kept as a field so both dialog buttons can dismiss it.
     */
    private Dialog builder;
    private LayoutInflater inflate;

    /**
     * Nothing to stop here; loading is only started by startHint.
     */
    @Override
    public void endHint() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView looks up every child through mainView, so it must be set before
        // onActivityCreated runs.
        mainView = inflater.inflate(R.layout.fragment_message, null);
        this.inflate = inflater;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter must exist before the first load posts its results.
        findView();
        //注册推送监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.push.message");
        intentFilter.addAction("com.dallavan.mhealthp.message.home");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // Initial load, made only when the network is available.
        onRefresh();
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");
        Bundle bundle = getArguments();

        // Missing arguments or a missing key1 keep the action bar visible; only key1 = true hides
        // it.
        if (bundle != null) {
            boolean isHome = bundle.getBoolean("key1", false);
            if (isHome) {
                GONE(actionBar);
            }
        }

        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        rl_listView = (RelativeLayout) mainView.findViewById(R.id.rl_listView);
        rl_outline = (OutlineRelativeLayout) mainView.findViewById(R.id.rl_outline);
        waterDropListView = (FlingWaterDropListView) mainView.findViewById(R.id.waterDropListView);
        adapter = new MessageAdapter(baseContext, this, waterDropListView);
        waterDropListView.setOverScrollMode(FlingWaterDropListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Pull-up loading is off because onLoadMore does nothing and one request returns every
        // group.
        waterDropListView.setPullLoadEnable(false);
        // The empty layout wraps the list, shows its own message when nothing is returned, and
        // retries through mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_new_view_empty);
        mEmptyLayout.setEmptyMessage("暂无新消息", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // The adapter reports which group's delete control was pressed.
        adapter.setDeleClick(messageVo -> showIfDele(messageVo));
        // Touches on the outline layout are passed on to the list so gestures starting there still
        // drive it.
        rl_outline.setOnTouch(event -> {
            waterDropListView.onTouchEvent(event);
        });
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike onRefresh, the retry skips the network check.
            MessageFragment.this.getDataTask = new GetDataTask();
            MessageFragment.this.getDataTask.execute(new Void[0]);
        }
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast starts a new load without cancelling one already running.
            if (intent.getAction().equals("com.dallavan.mhealthp.message.home")
                    || intent.getAction().equals("com.dallavan.mhealthp.push.message")) {
                getDataTask = new GetDataTask();
                getDataTask.execute(new Void[0]);
            }
        }
    };

    private void showIfDele(MessageVo messageVo) {
        //创建自定义对方框
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
        // Content spans the app's full pixel width and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group's notificationType selects which notifications the server deletes; the
                // dialog closes as soon as the task starts.
                deleteOneMessageTask = new DeleteOneMessageTask();
                deleteOneMessageTask.execute(messageVo.notificationType);
                builder.dismiss();
            }
        });
        TextView tv_message_type = (TextView) view.findViewById(R.id.tv_message_type);
        tv_message_type.setText("确定要删除所有" + messageVo.businessName + "相关消息提示吗？");
        builder.setContentView(view, layoutParams);
    }

    @Override
    public void onRefresh() {
        // Offline, no request is made and the list keeps what it already shows.
        if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
            getDataTask = new GetDataTask();
            getDataTask.execute(new Void[0]);
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Resets the list container to fill its parent before the empty or error view appears; does
     * nothing when the container or its params are absent.
     */
    private void reCaculateHeight() {
        if (rl_listView != null && null != rl_listView.getLayoutParams()) {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) rl_listView.getLayoutParams();
            layoutparams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            rl_listView.setLayoutParams(layoutparams);
        }
    }

    /**
     * Takes one notificationType and asks the server to delete all notifications of that type.
     */
    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Only the first argument is sent.
            list.add(params[0]);
            return (ResultModel<NullModel>) HttpApi.parserData(NullModel.class,
                    "*.jsonRequest",
                    "hcn.notification",
                    "deleteAllNotifications",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 means success; the list is then reloaded, which cancels any load
                // still pending.
                if (result.statue == 1) {
                    hideView();
                    getDataFromServer();
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
            // No arguments are sent; the reply is parsed into a list of MessageVo.
            return (ResultModel<ArrayList<MessageVo>>) HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification", "getAllNotificationCount", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        //发送消息数量广播
                        Intent intent = new Intent();
                        // The extra is the sum of all group counts, e.g. counts 2, 0 and 5 give 7.
                        intent.putExtra("message_count", caculateMsgCount(result.list));
                        intent.setAction("com.dallavan.mhealthp.message.homecount");
                        // After the fragment is detached there is no activity to send through, so
                        // the broadcast is skipped.
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(intent);
                        }

                        firstLoad = true;

                        // Sorted before the adapter sees it, so rows appear newest first.
                        sortTime(result.list);
                        if (adapter != null) {
                            adapter.addData(result.list);
                        }
                        hideView();
                    } else {
                        if (adapter != null) {
                            adapter.addData(result.list);
                        }
                        // An empty successful result still reaches the adapter before the empty
                        // view is shown.
                        reCaculateHeight();
                        showEmptyView();
                    }
                } else {
                    reCaculateHeight();
                    showErrorView();
                }
            } else {
                reCaculateHeight();
                showErrorView();
            }
            // Every branch ends the pull-to-refresh animation here.
            if (waterDropListView != null) {
                waterDropListView.stopRefresh();
            }

        }
    }

    /**
     * Adds each group's count; an empty list gives 0.
     */
    private int caculateMsgCount(List<MessageVo> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            MessageVo messageVo = list.get(i);
            count = count + messageVo.count;
        }
        return count;
    }

    /**
     * Exchange sort, newest first: each position i is compared with every later j and swapped when
     * i's lastNotification.sendTime is earlier. Times 10:00, 12:00, 11:00 become 12:00, 10:00,
     * 11:00 after i=0, then 12:00, 11:00, 10:00 after i=1. Both times are parsed again on every
     * comparison.
     */
    private void sortTime(List<MessageVo> list) {
        MessageVo messageVo;
        Date date1;
        Date date2;
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                date1 = new Date(DateUtil.getTimeByString(list.get(i).lastNotification.sendTime));
                date2 = new Date(DateUtil.getTimeByString(list.get(j).lastNotification.sendTime));
                if (date1.compareTo(date2) < 0) {
                    messageVo = list.get(j);
                    list.set(j, list.get(i));
                    list.set(i, messageVo);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering prevents a second unregister, which Android
        // rejects with an exception.
        AsyncTaskUtil.cancelTask(getDataTask);
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * The adapter is notified so rows are redrawn after the tips view changes.
     */
    public void setTipsView(TipsView tipsView) {
        this.tipsView = tipsView;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    public ListView getListView() {
        return waterDropListView;
    }

    /**
     * isLoaded makes this load run once; later refreshes come from pulls, broadcasts or the retry
     * button.
     */
    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(new Void[0]);
        isLoaded = true;
    }

    /**
     * Cancels the pending load first so only the new one updates the list.
     */
    private void getDataFromServer() {
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(new Void[0]);
    }

    @Override
    public void onDestroyView() {
        // Both tasks are cancelled so their callbacks stop touching views that are going away.
        super.onDestroyView();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(deleteOneMessageTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause.
        MobclickAgent.onPageStart(MessageFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MessageFragment.class.getSimpleName());
    }
}
