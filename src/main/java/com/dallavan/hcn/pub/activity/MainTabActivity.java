package com.dallavan.hcn.pub.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.fragment.MessageFragment;
import com.dallavan.hcn.pub.fragment.MyFragment;
import com.dallavan.hcn.pub.fragment.NewHomeFragment;
import com.dallavan.hcn.pub.fragment.ServiceFragment;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.update.UpdateVersionTask;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.badgenumberlibrary.BadgeNumberManager;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.helper.CheckAppointmentHelper;
import com.dallavan.hcn.pub.util.helper.DischargeMedicaitonHelper;
import com.dallavan.hcn.pub.util.helper.OperationSearchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zzj.library.PermissionRequest;

/**
 * 主页面：首页、服务、消息、我的四个标签。标签页在第一次选中时才加入，切换时用
 * setUserVisibleHint 告知页面可见与否；消息标签显示未读数（来自消息页的
 * com.dallavan.mhealthp.message.homecount 广播，或登录后在此查询）。
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 从哪个模块返回（0 无，1 检查预约，2 出院带药，3 手术查询，4 病历复印），模块启动前设置
     */
    public static int source = 0;

    public static final int TAB_HOME = 0;
    public static final int TAB_SERVICE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MY = 3;

    /**
     * Indexed by the TAB_ constants; keep this in the same order as tabIds, iconIds, textIds and
     * createFragment.
     */
    private static final String[] TAGS = {"home", "service", "message", "my"};
    private final int[] tabIds = {R.id.rl_tab_home, R.id.rl_tab_service, R.id.rl_tab_message, R.id.rl_tab_my};
    private final int[] iconIds = {R.id.iv_tab_home, R.id.iv_tab_service, R.id.iv_tab_message, R.id.iv_tab_my};
    private final int[] textIds = {R.id.tv_tab_home, R.id.tv_tab_service, R.id.tv_tab_message, R.id.tv_tab_my};

    private final BaseFragment[] fragments = new BaseFragment[4];
    /**
     * Starts at -1 so the first selectTab(TAB_HOME) is not skipped and has nothing to hide.
     */
    private int currentTab = -1;
    private TextView tv_msg_count;
    /**
     * 完善信息前点击的控件，完善后（结果 100）再次点击
     */
    private View perfectInfoView;
    private GetMessageCountTask getMessageCountTask;

    private final BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.message.homecount".equals(intent.getAction())) {
                // A missing count reads as 0, which hides the badge.
                setMessageCount(intent.getIntExtra("message_count", 0));
            } else if ("com.dallavan.hcn.pub.logout.action".equals(intent.getAction())) {
                setMessageCount(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.message.homecount");
        filter.addAction("com.dallavan.hcn.pub.logout.action");
        registerReceiver(countReceiver, filter);
        // Unregistered in onDestroy; the onChangePatient and onSelectHospital subscribers depend
        // on this registration.
        EventBus.getDefault().register(this);
        // Must come after findView, because selectTab marks the tab icons and texts as selected.
        selectTab(TAB_HOME);
        // Storage is needed to download a new version; the update check follows the answer.
        PermissionRequest.requestPermissions(this, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void findView() {
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppApplication.loginUserVo != null) {
            // Cancels the earlier count query so its result cannot land after the new one.
            if (getMessageCountTask != null) {
                getMessageCountTask.cancel(true);
            }
            getMessageCountTask = new GetMessageCountTask();
            getMessageCountTask.execute();
        } else {
            setMessageCount(0);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver, EventBus and count task are released here so no callback touches the views
        // after destroy.
        unregisterReceiver(countReceiver);
        EventBus.getDefault().unregister(this);
        if (getMessageCountTask != null) {
            getMessageCountTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                selectTab(i);
                return;
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void selectTab(int index) {
        // Tapping the current tab does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            ft.hide(fragments[currentTab]);
            fragments[currentTab].setUserVisibleHint(false);
        }
        // Fragments are added on first selection and afterwards only hidden or shown, so each
        // keeps its state while away.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.fl_content, fragments[index], TAGS[index]);
        } else {
            ft.show(fragments[index]);
            fragments[index].setUserVisibleHint(true);
        }
        // Allows state loss so a tab switch after onSaveInstanceState does not throw; that switch
        // may not survive a restore.
        ft.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(iconIds[i]).setSelected(i == index);
            findViewById(textIds[i]).setSelected(i == index);
        }
    }

    private BaseFragment createFragment(int index) {
        switch (index) {
            case TAB_SERVICE:
                return new ServiceFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_MY:
                return new MyFragment();
            default:
                return new NewHomeFragment();
        }
    }

    /**
     * 消息标签的未读数，0 时隐藏；同时设置应用图标角标
     */
    public void setMessageCount(int count) {
        if (count > 0) {
            tv_msg_count.setVisibility(View.VISIBLE);
            // Counts over 99 show "99+", while the launcher badge below gets the exact number.
            tv_msg_count.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            tv_msg_count.setVisibility(View.GONE);
        }
        // Called for 0 as well, which clears the app icon badge.
        BadgeNumberManager.from(this).setBadgeNumber(count);
    }

    /**
     * 登录或完善信息后，各标签页刷新用户数据
     */
    @Override
    public void handleUserData() {
        super.handleUserData();
        for (BaseFragment fragment : fragments) {
            if (fragment != null) {
                fragment.handleUserData();
            }
        }
    }

    /**
     * 模块（source）请用户选的就诊人，交给该模块
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        PatientVo patientVo = event.getPatientVo();
        FamilyVo familyVo = new FamilyVo();
        familyVo.personName = patientVo.getPersonName();
        familyVo.mpiId = patientVo.getMpiId();
        familyVo.certificate = patientVo.getCertificate();
        familyVo.phoneNo = patientVo.getPhoneNo();
        // With source 0 or any other unlisted value, the chosen patient is dropped.
        switch (source) {
            case 1:
                CheckAppointmentHelper.setCheckAppointSelectPatientCallback(familyVo);
                break;
            case 2:
                DischargeMedicaitonHelper.setDMSelectPatientCallback(familyVo);
                break;
            case 3:
                OperationSearchHelper.setOpSearchSelectPatientCallback(familyVo);
                break;
            case 4:
                BlfyHelper.setBlfySelectPatientCallback(familyVo);
                break;
        }
    }

    /**
     * 模块（source）请用户选的医院，交给该模块
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectHospital(PMSelectHospitalVo hospitalVo) {
        // Source 3 (surgery query) has no case here, so a chosen hospital is dropped, as it is for
        // source 0.
        switch (source) {
            case 1:
                CheckAppointmentHelper.setCheckAppointSelectOrganizationCallback(this, hospitalVo);
                break;
            case 2:
                DischargeMedicaitonHelper.setDMSelectOrganizationCallback(this, hospitalVo);
                break;
            case 4:
                BlfyHelper.setBlfySelectOrganizationCallback(this, hospitalVo);
                break;
        }
    }

    /**
     * 提示完善证件信息
     */
    public void showPerfectInfoDialog() {
        showPerfectInfoDialog(null);
    }

    /**
     * 提示完善证件信息；完善后再次点击 view
     */
    public void showPerfectInfoDialog(View view) {
        perfectInfoView = view;
        // The first button ("取消") takes the confirm listener, the second the cancel listener.
        showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onActivityResult checks the result code 100, not this request code.
                startActivityForResult(new Intent(baseContext, NewMyInfoActivity.class), 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the replayed click, so a dialog that the click opens again can store its
        // own view.
        if (resultCode == 100 && perfectInfoView != null) {
            View view = perfectInfoView;
            perfectInfoView = null;
            // The original click is replayed only when the profile is now complete.
            if (AppApplication.hasCompleteInfo()) {
                view.performClick();
            }
        }
    }

    /**
     * 权限被拒后的提示：去设置里开启
     */
    @Override
    public void showPermissionRequest(String permission) {
        Map<String, String> maps = new HashMap<>();
        maps.put(R.id.tv_cancel + ":tv_cancel", "取消");
        maps.put(R.id.tv_confirm + ":tv_confirm", "配置权限");
        maps.put(R.id.tv_title + ":tv_title", "温馨提示");
        maps.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用" + permission
                + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, maps, isVisitorOnclick);
        isVisitor.showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 存储权限已授予：检查新版本
     */
    public void permissionGranted() {
        new UpdateVersionTask(this, application.getStoreDir()).execute();
    }

    public void permissionDenied() {
        showPermissionRequest("存储");
    }

    /**
     * 各类消息的未读数之和
     */
    class GetMessageCountTask extends AsyncTask<Void, Object, ResultModel<ArrayList<MessageVo>>> {
        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
            return HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification",
                    "getAllNotificationCount", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            // A failed or empty reply leaves the shown count unchanged.
            if (result != null && result.statue == 1 && result.list != null) {
                int count = 0;
                for (MessageVo vo : result.list) {
                    // The result is the sum over all types: counts 3, 0 and 5 give 8.
                    count += vo.count;
                }
                setMessageCount(count);
            }
        }
    }
}
