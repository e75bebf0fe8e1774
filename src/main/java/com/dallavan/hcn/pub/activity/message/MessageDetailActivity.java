/*
 * Shows one business type's notifications as a paged pull-to-refresh list and lets the user copy a
 * message, delete one, or select several and delete them. The MessageVo passed as the "vo" extra
 * supplies the title, the adapter's constructor argument and the businessType sent with each page
 * request. Every fetch goes through getDataFromServer into GetDataTask, which replaces or extends
 * messageDetailVoList depending on whether it is a load-more. Deletions run DeleteOneMessageTask
 * and then reload from page 1. getConsulationInfo fetches a consultation record and then opens its
 * detail screen.
 */
package com.dallavan.hcn.pub.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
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
import com.dallavan.hcn.pub.adapter.message.MessageDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

    /**
     * Read from the "vo" extra in onCreate before findView runs, because findView needs it for the
     * title and the adapter.
     */
    private MessageVo messageVo;
    private WaterDropListView waterDropListView;
    /**
     * One-based page to request next. It is reset to 1 on refresh, on retry and after a delete,
     * and raised by one on load-more.
     */
    private int pageNo = 1;
    /**
     * Rows per request. A page shorter than this turns off pull-to-load in showResult.
     */
    private int pageSize = 10;
    private MessageDetailAdapter adapter;
    /**
     * Rows gathered across all loaded pages; the adapter is refreshed with this whole list, not
     * with the single page just returned.
     */
    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    /**
     * Latest list request, kept so that a newer request or onDestroy can cancel it.
     */
    private GetDataTask getDataTask;
    private PopupWindow popupWindow;
    private View viewLong;
    private Button btn_dele;                //删除
    private TextView tv_cancel;             //取消
    private Dialog builder;
    private View viewDialog;
    /**
     * Id of the most recently long-pressed message, used by the popup's single-delete button.
     */
    private String notificationId;
    /**
     * Reused buffer that getLocationOnScreen fills with the pressed row's screen x and y.
     */
    private int[] longClickLocation = new int[2];
    /**
     * 15dp converted to pixels and rounded, for example 30 pixels at a density of 2.0; it is put
     * back as the left and right padding of the pressed row when the popup closes.
     */
    private int paddingLR;
    private RelativeLayout rel_phone;
    private TextView tv_phone;
    private TextView tv_call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver_dele);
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
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        adapter = new MessageDetailAdapter(messageVo,this);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        btn_dele = (Button) findViewById(R.id.btn_dele);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        btn_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom delete button asks for confirmation only when the adapter reports at
                // least one selected id; a null or empty result shows a hint instead.
                if (adapter.findIndex() != null && adapter.findIndex().size() > 0) {
                    ifDeleDialog("是否删除选中信息", null);
                } else {
                    Toast.makeText(MessageDetailActivity.this, "您还没有选中要删除的消息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select mode: hides both sets of checkboxes, clears the adapter flag
                // and hides the delete and cancel controls.
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });

        adapter.setLongClickListener(new MessageDetailAdapter.LongClick() {
            @Override
            public void longClick(final View finalVIew, final MessageDetailVo vo, View flagView) {
                // When the flag view is visible, the long press does nothing.
                if (flagView.getVisibility() == View.VISIBLE) {
                    return;
                }
                notificationId = vo.notificationId;
                // The popup and its content are created once, half the screen wide and 5.8% of it
                // tall, and later long presses reuse them; each press rewires the listeners onto
                // the shown viewLong.
                if (popupWindow == null) {
                    viewLong = LayoutInflater.from(MessageDetailActivity.this).inflate(R.layout.item_long_click, null);
                    popupWindow = new PopupWindow(viewLong, (int) ((getResources().getDisplayMetrics().widthPixels) * 0.5), (int) ((getResources().getDisplayMetrics().heightPixels) * 0.058));
                }
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                finalVIew.getLocationOnScreen(longClickLocation);
                // Centers the popup over the row, taking 43.1% of the screen width as its width.
                // For a 600px-wide row at x=60 on a 1080px-wide screen: 300 + 60 - 465/2 = 128.
                int x = finalVIew.getWidth() / 2 + longClickLocation[0] - (int) ((getResources().getDisplayMetrics().widthPixels) * 0.431) / 2;
                // The popup's top sits four fifths of its own height above the row's top. On a
                // 1920px-tall screen the height is 111px and the offset is 88px.
                popupWindow.showAtLocation(finalVIew, Gravity.NO_GRAVITY, x, longClickLocation[1] - popupWindow.getHeight() * 4 / 5);
                viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "More" switches the list into multi-select mode and shows the bottom
                        // delete and cancel controls.
                        btn_dele.setVisibility(View.VISIBLE);
                        adapter.setIfCheckBox(true);
                        tv_cancel.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                        adapter.showCheckBox();
                    }
                });
                viewLong.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ifDeleDialog("是否删除该条信息", notificationId);
                    }
                });
                viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // The pressed view is cast to TextView, so copying requires the
                        // long-pressed view to be a TextView.
                        cmb.setText(((TextView) finalVIew).getText().toString());
                        popupWindow.dismiss();
                        Toast.makeText(MessageDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

                //弹窗关闭后恢复长按条目的背景和边距
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        finalVIew.setBackgroundResource(R.drawable.default_message);
                        finalVIew.setPadding(paddingLR, 0, paddingLR, 0);
                    }
                });
            }
        });

    }

    /**
     * Takes the prompt text and, for a single delete, the notification id; the multi-select path
     * passes null.
     */
    private void ifDeleDialog(final String finalDeleString, final String finalNotificationIdfinal) {
        popupWindow.dismiss();
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // The dialog spans the full screen width reported by AppApplication and wraps its content
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        ((Button) viewDialog.findViewById(R.id.tv_title)).setText(finalDeleString);
        // Reuses the photo-picker dialog layout: the camera button is hidden and the photo button
        // becomes a green confirm button.
        viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);
        Button btn_photo = (Button) viewDialog.findViewById(R.id.btn_photo);
        btn_photo.setTextColor(getResources().getColor(R.color.green20));
        btn_photo.setText("确定");
        btn_photo.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by matching the prompt text, so these strings must stay
                // identical to the ones callers pass in. "deleAll" is a marker that
                // DeleteOneMessageTask replaces with the selected ids.
                if ("是否删除该条信息".equals(finalDeleString)) {
                    new DeleteOneMessageTask().execute(finalNotificationIdfinal);
                } else if ("是否删除选中信息".equals(finalDeleString)) {
                    new DeleteOneMessageTask().execute("deleAll");
                }
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retrying from the error layout starts over: page 1, an emptied list and adapter,
            // then a fetch that replaces the list.
            pageNo = 1;
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };

    private void getDataFromServer(boolean isMoreData) {
        // Cancels any earlier list request through AsyncTaskUtil before starting a new one;
        // isMoreData becomes the task's append flag.
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask(isMoreData);
        getDataTask.execute();
    }


    @Override
    public void onRefresh() {
        pageNo = 1;
        getDataFromServer(false);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so GetDataTask asks for the next page.
        pageNo++;
        getDataFromServer(true);
    }

    private void showResult(List<MessageDetailVo> temp) {
        // After the adapter is refreshed, the home message action is broadcast for every
        // successful non-empty page.
        adapter.refresh(messageDetailVoList);
        Intent intent = new Intent();
        intent.setAction("com.dallavan.mhealthp.message.home");
        sendBroadcast(intent);
        // A short page means there is no more data. With pageSize 10, a page of 7 rows turns
        // pull-to-load off, and a page of exactly 10 keeps it on.
        if (temp.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }


    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {

        /**
         * True for load-more, where new rows are appended; false for a refresh, where the list is
         * cleared first.
         */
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
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
            // The arguments are positional: device uuid, businessType, then pageNo and pageSize as
            // they stand when the task runs.
            List<Object> param = new ArrayList<>();
            param.add(DeviceUtil.getDeviceInfo(MessageDetailActivity.this).uuid);
            param.add(messageVo.businessType);
            param.add(pageNo);
            param.add(pageSize);
            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getAllNotifications", param);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 means success; any other value shows the error view.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    if (!flag)
                        messageDetailVoList.clear();
                    messageDetailVoList.addAll(result.list);
                    showResult(result.list);
                } else if (flag) {
                    // An empty page during load-more keeps the loaded rows and ends pull-to-load.
                    waterDropListView.setPullLoadEnable(false);
                } else {
                    // The first page came back empty, so the empty layout is shown.
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Both indicators are stopped in every outcome, so neither spinner is left running.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    GetConsulationInfoTask task;

    //查询咨询详情后打开咨询页
    public void getConsulationInfo(String svrid) {
        task = new GetConsulationInfoTask();
        task.execute(svrid);
    }

    private class GetConsulationInfoTask extends AsyncTask<Object, Void, ResultModel<ConsultationBean>> {

        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationBean> doInBackground(Object... params) {
            // The record id arrives as a String in params[0] and is kept for onPostExecute.
            id = (String) params[0];
            ArrayList<Object> param = new ArrayList<>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("serviceRecordId", id);
            // The request carries one map holding the record id and the fixed targetType "031".
            map.put("targetType", "031");
            param.add(map);
            return HttpApi2.parserData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryServiceRecordProfile", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationBean> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            if (model != null) {
                ConsultationBean bean = model.data;
                if (model.statue == 1) {
                    // The queried id is written back onto the bean as a long; Long.parseLong
                    // throws NumberFormatException if the id is not numeric.
                    bean.serviceRecordId = Long.parseLong(id);
                    Bundle b = new Bundle();
                    b.putSerializable("consultionbean", bean);
                    IntentHelper.openClass(mContext, ConsultationInfoAct.class, b);
                } else {
                    // A non-success status shows the server's message through model.showToast,
                    // while a null model gets a generic failure toast.
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "查询咨询失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... activityIds) {
            List<Object> param = new ArrayList<>();
            // "deleAll" swaps the argument list for the adapter's selected ids; otherwise only the
            // single given id is sent.
            if ("deleAll".equals(activityIds[0])) {
                param = adapter.findIndex();
            } else {
                param.add(activityIds[0]);
            }
            return HttpApi.parserData2(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteNotification", param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            super.onPostExecute(model);
            // On success the screen leaves multi-select mode and reloads from page 1, so the
            // deleted rows disappear. On failure only the loading dialog is closed.
            if (model.statue == 1) {
                Toast.makeText(MessageDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                pageNo = 1;
                getDataFromServer(false);
            }
            closeLoadingDialog();
        }
    }
}
