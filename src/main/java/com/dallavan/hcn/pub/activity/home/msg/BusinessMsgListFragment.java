package com.dallavan.hcn.pub.activity.home.msg;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.event.Event;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ServiceFirstConfirmDialog;
import com.dallavan.hcn.pub.activity.home.msg.adapter.MsgBusinessAdapter;
import com.dallavan.hcn.pub.activity.home.msg.base.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.activity.message.MessageDetailJKHDActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageFWJLActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageJKJCActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务消息列表
 */
public class BusinessMsgListFragment extends BaseRecyclerViewFragment {
    private SwipeMenuRecyclerView recyclerview;
    private GetDataTask getDataTask;
    private DeleteOneMessageTask deleteOneMessageTask;
    private MsgBusinessAdapter mMsgConsultAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_business_msg;
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        return mMsgConsultAdapter == null || mMsgConsultAdapter.isEmpty();
    }

    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        taskGetData();
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    private void taskGetData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startHint();
    }

    @Override
    protected void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        initPtrFrameLayout(view);
        setEnable(true);
        mMsgConsultAdapter = new MsgBusinessAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg,
                R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        mMsgConsultAdapter.setOnItemClickListener(mMsgConsultAdapterListener);
        recyclerview.setAdapter(mMsgConsultAdapter);
    }

    MultiItemTypeAdapter.OnItemClickListener mMsgConsultAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MessageVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MessageVo> dataList, int position) {

        }

        @Override
        public void onItemViewClick(View parentView, ViewHolder holder, final MessageVo messageVo, final int position, int viewId) {
            switch (parentView.getId()) {
                case R.id.content_view: {
                    if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                        if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                            showServiceConfrimFirstDialog("truex");
                        } else {
                            showServiceConfrimFirstDialog("falsex");
                        }
                        return;
                    }
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                        return;
                    }
                    messageVo.count = 0;
                    caculateMsgCount(mMsgConsultAdapter.getDatas());
                    mMsgConsultAdapter.update(position);
                    if (messageVo.notificationType.equals("14")) {//健康监测
                        Intent intent0 = new Intent(baseActivity, WebMessageJKJCActivity.class);
                        intent0.putExtra("url", "https://h5-server.example/pcn-core/h5/views/" + "resident/residenthmonitor.html?" + "devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + messageVo.notificationType);
                        intent0.putExtra("title", "健康监测");
                        startActivity(intent0);
                    } else if (messageVo.notificationType.equals("16")) {//服务记录
                        Intent intent0 = new Intent(baseActivity, WebMessageFWJLActivity.class);
                        intent0.putExtra("url", "https://h5-server.example/pcn-core/h5/views/" + "resident/servicehistory.html?" + "devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + messageVo.notificationType);
                        intent0.putExtra("title", "服务记录");
                        startActivity(intent0);
                    } else if (messageVo.notificationType.equals("15")) {//健康活动消息
                        Intent intent = new Intent(baseActivity, MessageDetailJKHDActivity.class);
                        intent.putExtra("vo", messageVo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseActivity, NewMessageDetailActivity.class);
                        intent.putExtra("vo", messageVo);
                        startActivity(intent);
                    }
                }
                break;
                case R.id.right_view:
                    showIfDele(messageVo);
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MessageVo> dataList, int position) {
            return false;
        }
    };

    private SettingMsgVo settingMsgVo;

    private void showIfDele(final MessageVo messageVo) {
        final Dialog builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOneMessageTask = new DeleteOneMessageTask();
                deleteOneMessageTask.execute(messageVo.notificationType);
                builder.dismiss();
            }
        });
        TextView tv_message_type = view.findViewById(R.id.tv_message_type);
        tv_message_type.setText("确定要删除所有" + messageVo.businessName + "相关消息提示吗？");
        builder.setContentView(view, layoutParams);
    }


    //计算未读数
    private int caculateMsgCount(List<MessageVo> messageVoList) {
        int count = 0;
        for (int i = 0; i < messageVoList.size(); i++) {
            count += messageVoList.get(i).count;
        }
        TPreferences.getInstance().setIntData("NewMsgNotifyEvent", count);
        EventBus.getDefault().post(new Event<Integer>("NewMsgNotifyEvent", count));

        return count;
    }

    /**
     * 按时间降序排列
     */
    private void sortTime(List<MessageVo> datas) {
        for (int i = 0; i < datas.size() - 1; i++) {
            for (int j = i + 1; j < datas.size(); j++) {
                if (datas.get(i).lastNotification != null && datas.get(j).lastNotification != null) {
                    Date date1 = new Date(DateUtil.getTimeByString(datas.get(i).lastNotification.sendTime));
                    Date date2 = new Date(DateUtil.getTimeByString(datas.get(j).lastNotification.sendTime));
                    if (date1.compareTo(date2) < 0) {//降序
                        MessageVo mMessageVo = datas.get(j);
                        datas.set(j, datas.get(i));
                        datas.set(i, mMessageVo);
                    }

                }
            }
        }

    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
            return HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification", "getAllNotificationCount", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            super.onPostExecute(result);
            baseActivity.closeLoadingDialog();
            refreshComplete();
            if (result == null) {
                EventBus.getDefault().post(new Event<Integer>("NewMsgNotifyEvent", 0));
                showErrorView();
                return;
            }
            if (result.statue != 1) {
                EventBus.getDefault().post(new Event<Integer>("NewMsgNotifyEvent", 0));
                showErrorView();
                return;
            }
            if (result.list == null || result.list.size() <= 0) {
                mMsgConsultAdapter.clear();
                EventBus.getDefault().post(new Event<Integer>("NewMsgNotifyEvent", 0));
                showEmptyView(createView());
                return;
            }

            sortTime(result.list);
            caculateMsgCount(result.list);

            if (mMsgConsultAdapter != null) {
                mMsgConsultAdapter.setDatas(result.list);
            }
        }
    }

    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List arg1 = new ArrayList();
            arg1.add(params[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.notification",
                    "deleteAllNotifications", arg1);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result == null) {
                showErrorView();
                return;
            }
            if (result.statue == 1) {
                taskGetData();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                showErrorView();
            }
        }
    }

    private View createView() {
        return View.inflate(baseContext, R.layout.inflate_msg_empty_view, null);
    }

    public class SaveConfigVisionTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List arg1 = new ArrayList();
            Map<String, String> context = new HashMap<>();
            context.put("userId", AppApplication.loginUserVo.userId);
            context.put("moduleId", LocalDataUtil.getInstance().getYSZCConfigVo().getModuleId());
            context.put("moduleName", LocalDataUtil.getInstance().getYSZCConfigVo().getModuleName());
            context.put("copywriterCode", LocalDataUtil.getInstance().getYSZCConfigVo().getCopywriterCode());
            context.put("copywriterTitle", LocalDataUtil.getInstance().getYSZCConfigVo().getCopywriterTitle());
            context.put("versionNo", LocalDataUtil.getInstance().getYSZCConfigVo().getVersionNo().equals(LocalDataUtil.getInstance().getConfigContentVo().getVersionNo()) ? LocalDataUtil.getInstance().getYSZCConfigVo().getVersionNo() : LocalDataUtil.getInstance().getConfigContentVo().getVersionNo());
            arg1.add(context);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.privacyRecordService", "savePrivacyRecord", arg1);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            if (result.statue == 1) {
            } else {
            }
        }
    }

    class SaveSettingTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List arg1 = new ArrayList();
            Map<String, String> context = new HashMap<String, String>();
            context.put("globalSwitch", "" + settingMsgVo.globalSwitch);
            context.put("systemSwitch", "" + settingMsgVo.systemSwitch);
            context.put("medicalSwitch", "" + settingMsgVo.medicalSwitch);
            context.put("servicePatientSwitch", "" + settingMsgVo.servicePatientSwitch);
            context.put("soundSwitch", "" + settingMsgVo.soundSwitch);
            context.put("vibrateSwitch", "" + settingMsgVo.vibrateSwitch);
            context.put("privacySwitch", "" + settingMsgVo.privacySwitch);
            arg1.add(context);

            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.userPreference", "saveUserPreference", arg1);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result == null) {
                Toast.makeText(baseContext, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }

            if (result.statue == 1) {
                LocalDataUtil.getInstance().setSettingMsg(settingMsgVo);
            } else {
                result.showToast(baseContext);
            }
        }
    }

    public void showServiceConfrimFirstDialog(String showAgainSign) {
        ServiceFirstConfirmDialog.showRadioDialog(baseContext, showAgainSign, "", "", "",
                new ServiceFirstConfirmDialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        TPreferences.getInstance().setStringData("mPermissionRequest", "truex");
                        TPreferences.getInstance().setBooleanData("NeedShowDialog", false);
                        new SaveConfigVisionTask().execute();
                        if (LocalDataUtil.getInstance().getSettingMsg() != null) {
                            settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
                            if (settingMsgVo == null) {
                                settingMsgVo = new SettingMsgVo();
                            }
                            settingMsgVo.privacySwitch = "1";
                            new SaveSettingTask().execute();
                        }
                    }

                    @Override
                    public void cancel() {
                        TPreferences.getInstance().setStringData("mPermissionRequest", "falsex");
                        if (LocalDataUtil.getInstance().getSettingMsg() != null) {
                            settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
                            if (settingMsgVo == null) {
                                settingMsgVo = new SettingMsgVo();
                            }
                            settingMsgVo.privacySwitch = "0";
                            new SaveSettingTask().execute();
                        }
                    }
                });
    }
}
