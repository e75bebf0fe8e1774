/*
 * Shows a payment-success screen for a consultation and lets the user open that consultation's
 * chat from it. onCreate reads the "arouter" and "consultDetial" extras and builds the action bar
 * in findView. It then creates a ChatHelper and wires the single button to handleUriToChat, which
 * copies the consultation details into an OrderInfoVo and hands it to the helper. The back action
 * uses arouter to decide which earlier screens close along with this one. A separate chain started
 * by checkChatPermission asks for camera, storage and audio permission one after another.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

public class ReVisitPaySuccessActivity extends XBaseActivity {
    private TextView tv_go_consult;
    private ConsultDetailVo item;
    /**
     * Values a caller puts in the "arouter" extra to tell the back action which earlier screens to
     * close.
     */
    public static final String FZPY_AROUTER = "1";
    public static final String HIS_AROUTER = "2";
    public static final String DETAIL_AROUTER = "3";
    private String arouter;
    private ChatHelper mChatHelper;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付成功");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // By arouter, "1" closes the apply and list screens, "2" the history tab, and "3"
                // the consult detail and the history tab. Any other value, including a missing
                // extra, closes none of these. Every path then closes the pay screen and this one.
                if (FZPY_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(ReVisitMedicineApplyActivity.class);
                    ActivityManager.getInstance().finish(ReVisitMedicineListActivity.class);
                } else if (HIS_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                } else if (DETAIL_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(ReVisitMedicineConsultDetailActivity.class);
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                }

                ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_go_consult = (TextView) findViewById(R.id.tv_go_consult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_pay_success);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Both extras are read before findView and before the button listener exists, because the
        // back action reads arouter and the button passes item.
        arouter = getIntent().getStringExtra("arouter");
        item = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        findView();

        // Created here so handleUriToChat has a helper. The audio-permission callback uses the
        // same null check, so whichever runs first creates it and the other reuses it.
        if (mChatHelper == null) {
            mChatHelper = new ChatHelper(this);
        }
        EffectUtil.addClickEffect(tv_go_consult);
        tv_go_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleUriToChat(item);
            }
        });
    }


    private boolean mIsCheckChatPermission;
    /**
     * Sets the flag that lets the storage step go on to the audio step, then starts the chain at
     * the camera check. Each step registers its grant listener before asking, so the next check
     * runs only after the current permission is granted.
     */
    protected void checkChatPermission() {
        mIsCheckChatPermission = true;
        checkCameraPermissions();
    }

    /**
     * 检查拍照录像权限
     */
    private void checkCameraPermissions() {
        // 检查外部存储权限
        CheckPermissionHelper.getInstance().setOnCameraPermissionGrantedListener(
                () -> checkWritePermissions())
                .checkCameraPermissions(this);
    }

    /**
     * 检查存储权限
     */
    private void checkWritePermissions() {
        // 检查录音权限
        CheckPermissionHelper.getInstance().setOnWritePermissionGrantedListener(
                () -> {
                    // Unless checkChatPermission has set the flag, the chain stops once storage
                    // permission is granted.
                    if(mIsCheckChatPermission){
                        checkRecordAudioPermission();
                    }
                })
                .checkWritePermissions(this);
    }

    /**
     * 检查录音权限
     */
    private void checkRecordAudioPermission() {
        // 检查录音权限
        CheckPermissionHelper.getInstance().setOnRecordAudioPermissionGrantedListener(() -> {
            if (mChatHelper == null) {
                mChatHelper = new ChatHelper(this);
            }
        })
                .checkRecordAudioPermissions(this);
    }

    private void handleUriToChat(ConsultDetailVo item) {
        OrderInfoVo orderInfoVo = new OrderInfoVo();
        orderInfoVo.consultId = item.getConsultId();
        // A null or empty consultation id ends here with a toast, before the other fields are
        // copied and before the helper is touched.
        if (TextUtils.isEmpty(item.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }

        // Appending "" turns the status into its string form for the order.
        orderInfoVo.status = item.getConsultStatus() + "";
        orderInfoVo.doctorId = item.getDoctorId();
        orderInfoVo.doctorCode = item.getLocalDoctorId();
        orderInfoVo.doctorName = item.getDoctorName();
        orderInfoVo.consultType = item.getConsultType();
        orderInfoVo.evaluateId = item.getEvaluationId();
        orderInfoVo.consultId = item.getConsultId();

        // isFzpy is true only for the consult type "returnVisit". A null, empty or any other type
        // gives false.
        if (!TextUtils.isEmpty(orderInfoVo.consultType) && orderInfoVo.consultType.equals("returnVisit"))
            orderInfoVo.isFzpy = true;
        else
            orderInfoVo.isFzpy = false;
        // The helper receives the id and the filled order before checkLocalIMUserInfo is called,
        // so that call runs with both already set.
        mChatHelper.setConsultId(item.getConsultId());
        mChatHelper.setOrderInfoVo(orderInfoVo);
        mChatHelper.checkLocalIMUserInfo();
    }

}
