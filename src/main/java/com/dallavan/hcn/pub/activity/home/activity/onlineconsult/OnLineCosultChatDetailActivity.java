/*
 * Opens the chat screen for one consultation order and hosts a ConsultChatFragment in
 * R.id.container. It reads the doctor's IM user name, the logged-in user id, the chat group and
 * the order info from the Intent, and titles the action bar with the doctor's name. onCreate calls
 * initData before findView because findView reads mOrderInfoVo, and initView reads
 * mChatGroupVo.groupId. The "OrderInfoVo" and "chatGroup" extras must therefore both be present.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment.ConsultChatFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

/**
 * 类功能: 聊天窗口View
 */

public class OnLineCosultChatDetailActivity extends XBaseActivity {

    String mDoctorImUserName;
    String mUserId;
    OrderInfoVo mOrderInfoVo;
    private ChatGroupVo mChatGroupVo;
    private ConsultChatFragment mConsultChatFragment;


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(mOrderInfoVo.doctorName);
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_consult_activity_chat);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        findView();
        initView();
    }

    private void initData() {
        mDoctorImUserName = getIntent().getStringExtra("doctorImUserName");
        mUserId = getIntent().getStringExtra("loginUserId");
        mChatGroupVo = getIntent().getParcelableExtra("chatGroup");
        mOrderInfoVo = getIntent().getParcelableExtra("OrderInfoVo");
    }

    private void initView() {
        Bundle bundle = new Bundle();
        bundle.putString("loginUserId", mUserId);
        bundle.putParcelable("orderInfoVo", mOrderInfoVo);
        bundle.putParcelable("chatGroup", mChatGroupVo);
        // The fragment gets the group id separately from the parcelled group, and gets the
        // doctor's IM user name under the key "userId".
        bundle.putString("groupId", mChatGroupVo.groupId);
        bundle.putString("userId", mDoctorImUserName);
        bundle.putString("loginUserId", mUserId);
        bundle.putInt("chatType", 1);
        Object existing = getSupportFragmentManager().findFragmentById(R.id.container);
        // After recreation the restored fragment already holds its own arguments, so it is reused
        // and the bundle built above is discarded.
        if (existing instanceof ConsultChatFragment) {
            mConsultChatFragment = (ConsultChatFragment) existing;
            return;
        }
        mConsultChatFragment = new ConsultChatFragment();
        mConsultChatFragment.setArguments(bundle);
        // The fragment is added only when the container does not already hold one restored
        // after recreation.
        getSupportFragmentManager().beginTransaction().add(R.id.container, mConsultChatFragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the chat fragment; initView sets mConsultChatFragment on
        // both of its paths, so it is set once onCreate has finished.
        mConsultChatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
