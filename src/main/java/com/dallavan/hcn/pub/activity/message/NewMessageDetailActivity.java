/*
 * Shows the notifications of one message type as a paged list, with pull-to-refresh, load-more, a
 * long-press menu and single or multi-select deletion. Loads run in GetDataTask and deletes run in
 * DeleteOneMessageTask, both as AsyncTasks against the hcn.notification service. A successful
 * delete clears the selection state and reloads from page one. The list UI and the tasks share
 * pageNo and messageDetailVoList. getConsulationInfo separately fetches a consultation profile and
 * opens ConsultationInfoAct with it.
 */
package com.dallavan.hcn.pub.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.adapter.message.NewMessageDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the WaterDropListView listener, so the list's pull gestures call onRefresh and
 * onLoadMore, which drive paging.
 */
public class NewMessageDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    private WaterDropListView waterDropListView;
    private NewMessageDetailAdapter adapter;
    /**
     * One-based page index sent to the server; refresh, the error button and a successful delete
     * reset it to 1, and load-more increments it.
     */
    private int pageNo = 1;
    /**
     * Used both as the requested page size and as the threshold in showResult that decides whether
     * load-more stays enabled.
     */
    private int pageSize = 20;
    /**
     * All pages loaded so far, in order; the adapter is always refreshed with this whole list
     * rather than a single page.
     */
    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    private MessageVo messageVo;
    private GetDataTask getDataTask;
    private TextView tv_call, tv_phone;
    private RelativeLayout rel_phone;
    private Button btn_dele;
    private TextView tv_cancel;
    private Dialog builder;
    private View viewDialog;
    private int paddingLR;
    /**
     * Id of the item last long-pressed, read by the popup's delete-one button.
     */
    private String notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver_dele);
        // Must be read before findView, which uses messageVo for the title and the adapter; a
        // missing "vo" extra would fail there.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        findView();
        getDataFromServer(false);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(messageVo.businessName);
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
        adapter = new NewMessageDetailAdapter(messageVo, this);

        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);

        btn_dele = (Button) findViewById(R.id.btn_dele);

        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        //取消
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // 15dp converted to pixels, e.g. 45px at density 3, and used to restore a pressed item's
        // horizontal padding when the popup closes.
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics()));
        btn_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-delete asks for confirmation only when the adapter reports at least one
                // selected entry; otherwise it shows a toast.
                if (adapter.findIndex() != null && adapter.findIndex().size() > 0) {
                    ifDeleDialog("是否删除选中信息", null);
                } else {
                    Toast.makeText(NewMessageDetailActivity.this, "您还没有选中要删除的消息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves multi-select mode: hides checkboxes, turns selection off in the adapter
                // and hides both the delete and cancel controls.
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });
        //长点击的选择框
        adapter.setLongClickListener(new NewMessageDetailAdapter.LongClick() {
            @Override
            public void longClick(final View finalVIew, final MessageDetailVo vo, View itemView) {

                //如果选择框是显示的状态，直接返回
                if (itemView.getVisibility() == View.VISIBLE) {
                    // A visible checkbox view means multi-select mode is active, so a long press
                    // there opens no menu.
                    return;
                }
                notificationId = vo.notificationId;
                // The popup and its view are built once and reused; the click listeners below are
                // rebound on every long press so they act on the current item.
                if (popupWindow == null) {
                    viewLong = LayoutInflater.from(NewMessageDetailActivity.this).inflate(R.layout.item_long_click, null);
                    popupWindow = new PopupWindow(viewLong, (int) (0.5 * getResources().getDisplayMetrics().widthPixels), (int) (0.058 * getResources().getDisplayMetrics().heightPixels));
                }
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                finalVIew.getLocationOnScreen(longClickLocation);
                // Centres a width of 0.431 of the screen over the pressed view, e.g. a 1080px
                // screen gives 465 (half 232), and a view at x=100 with width 600 gives
                // 100+300-232=168.
                int x = longClickLocation[0] + finalVIew.getWidth() / 2 - ((int) (0.431 * getResources().getDisplayMetrics().widthPixels)) / 2;
                // Lifts the popup by four fifths of its height above the view's top, e.g. height
                // 111 gives 111*4/5=88 pixels.
                popupWindow.showAtLocation(finalVIew, Gravity.NO_GRAVITY, x, longClickLocation[1] - popupWindow.getHeight() * 4 / 5);
                //进入多选删除
                viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Enters multi-select mode: shows the delete and cancel controls, turns on
                        // selection in the adapter and shows checkboxes.
                        btn_dele.setVisibility(View.VISIBLE);
                        adapter.setIfCheckBox(true);
                        tv_cancel.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                        adapter.showCheckBox();
                    }
                });
                //删除该条
                viewLong.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the stored notificationId so the confirm dialog deletes just this
                        // item.
                        ifDeleDialog("是否删除该条信息", notificationId);
                    }
                });
                viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the pressed view's text, so the adapter must pass a TextView as
                        // finalVIew.
                        cmb.setText(((TextView) finalVIew).getText().toString());
                        popupWindow.dismiss();
                        Toast.makeText(NewMessageDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

                // When the popup closes, the pressed item gets back its rounded white background
                // and its 15dp side padding.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finalVIew.setBackgroundResource(R.drawable.white_corners_8dp);
                        finalVIew.setPadding(paddingLR, 0, paddingLR, 0);
                    }
                });
            }
        });
    }

    //popupwindow
    private PopupWindow popupWindow;
    //popupwindow的view
    private View viewLong;
    private int[] longClickLocation = new int[2];

    /**
     * Shows a full-width confirmation dialog; the prompt text doubles as the mode switch, and the
     * id is used only for a single delete.
     */
    private void ifDeleDialog(String finalDeleString, String finalNotificationIdfinal) {
        // Closes the long-press popup first so it does not stay over the dialog; the popup must
        // already have been created.
        popupWindow.dismiss();
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams1);
        ((Button) viewDialog.findViewById(R.id.tv_title)).setText(finalDeleString);
        viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);
        Button button = (Button) viewDialog.findViewById(R.id.btn_photo);
        button.setTextColor(getResources().getColor(R.color.green20));
        button.setText("确定");

        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single delete sends the id, while the selection prompt sends the "deleAll"
                // marker that DeleteOneMessageTask swaps for the adapter's selected entries.
                if (finalDeleString.equals("是否删除该条信息")) {
                    new DeleteOneMessageTask().execute(finalNotificationIdfinal);
                } else if ("是否删除选中信息".equals(finalDeleString)) {
                    new DeleteOneMessageTask().execute("deleAll");
                }
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    /**
     * Asks AsyncTaskUtil to cancel any earlier load before starting a new one, so getDataTask
     * always holds the latest task; flag true means append (load-more).
     */
    private void getDataFromServer(boolean flag) {
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask(flag);
        getDataTask.execute();
    }

    /**
     * The flag is kept per task so onPostExecute knows whether to replace or append the list.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
        private boolean flag;

        public GetDataTask(boolean flag) {
            this.flag = flag;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... voids) {

            //分页获得所有的消息（getAllNotifications）

            List<Object> conditions = new ArrayList<Object>();
            // 移动设备UUID，用户唯一标识
            conditions.add(DeviceUtil.getDeviceInfo(NewMessageDetailActivity.this).uuid);
            // 消息类型
            conditions.add(messageVo.notificationType);
            // 页码
            conditions.add(pageNo);
            // 页面记录数
            conditions.add(pageSize);
            // Conditions are sent in this order: device uuid, notification type, page number and
            // page size.
            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getAllNotifications", conditions);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> map) {
            super.onPostExecute(map);
            closeLoadingDialog();
            // An empty page on load-more keeps the loaded list and disables load-more; pageNo
            // stays incremented.
            if (map.statue == 1) {
                if (map.list != null && map.list.size() > 0) {
                    // A refresh or first load replaces the list; load-more appends to it.
                    if (!flag) {
                        messageDetailVoList.clear();
                    }
                    messageDetailVoList.addAll(map.list);
                    showResult(map.list);
                } else if (flag) {
                    waterDropListView.setPullLoadEnable(false);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Both indicators are stopped on every outcome, success or failure, so neither pull
            // gesture stays stuck in progress.
            waterDropListView.stopRefresh();
            waterDropListView
                    .stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page one and replaces the list.
        pageNo = 1;
        getDataFromServer(false);
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before the request, so the task asks for the next page.
        pageNo++;
        getDataFromServer(true);
    }

    /**
     * list is only the newly received page, used for the load-more check, while the adapter gets
     * the full accumulated list.
     */
    private void showResult(List<MessageDetailVo> list) {
        // Sends a broadcast after each list change so other screens can react to it.
        adapter.refresh(messageDetailVoList);
        //信息列表改变时，发一个广播
        Intent intent = new Intent();
        intent.setAction("com.dallavan.mhealthp.message.home");
        sendBroadcast(intent);

        // A short page means no more data: with pageSize 20, 13 items disable load-more and
        // exactly 20 keep it on.
        if (list.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the list-loading task; delete and consultation tasks are not cancelled
        // here.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /*删除信息*/
    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... strings) {
            List<Object> conditions = new ArrayList<Object>();
            // "deleAll" replaces the conditions with the adapter's selected entries; any other
            // value is sent as a single notification id.
            if ("deleAll".equals(strings[0])) {
                conditions = adapter.findIndex();
            } else {
                conditions.add(strings[0]);
            }
            return HttpApi.parserData2(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteNotification", conditions);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> nullModelResultModel) {
            super.onPostExecute(nullModelResultModel);
            // On success the screen leaves multi-select mode and reloads page one; on failure
            // nothing changes except closing the loading dialog.
            if (nullModelResultModel.statue == 1) {
                Toast.makeText(NewMessageDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                // The reload starts again from page one, since the deleted rows change the paging.
                pageNo = 1;
                getDataFromServer(false);
            }
            closeLoadingDialog();
        }
    }

    /**
     * Retry after an error clears the shown list and reloads from page one.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pageNo = 1;
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };

    public EmptyLayout mEmptyLayout;

    /**
     * Each call starts a new task and stores it in task, replacing the previous reference.
     */
    public void getConsulationInfo(String recordId) {
        task = new GetConsulationInfoTask();
        task.execute(recordId);
    }

    GetConsulationInfoTask task;

    private class GetConsulationInfoTask extends AsyncTask<Object, Void, ResultModel<ConsultationBean>> {
        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationBean> doInBackground(Object... params) {
            // The id is kept in a field because onPostExecute needs it for serviceRecordId.
            id = (String) params[0];
            ArrayList<Object> conditions = new ArrayList<Object>();
            Map<String, Object> condition = new HashMap<String, Object>();
            condition.put("serviceRecordId", id);
            //查询该咨询患者的相关信息(qryServiceRecordProfile)
            condition.put("targetType", "031");
            conditions.add(condition);
            return HttpApi2.parserData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryServiceRecordProfile", conditions);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationBean> consultationBeanResultModel) {
            super.onPostExecute(consultationBeanResultModel);
            closeLoadingDialog();
            ConsultationBean model = consultationBeanResultModel != null ? consultationBeanResultModel.data : null;
            if (consultationBeanResultModel != null) {
                if (consultationBeanResultModel.statue == 1) {
                    // The returned bean gets the requested id, parsed as a long, so the id must be
                    // numeric.
                    model.serviceRecordId = Long.parseLong(id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", model);
                    IntentHelper.openClass(baseContext, ConsultationInfoAct.class, bundle);
                } else {
                    // A non-success result shows the result's own toast, while a null result shows
                    // a local failure message.
                    consultationBeanResultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "查询咨询失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
