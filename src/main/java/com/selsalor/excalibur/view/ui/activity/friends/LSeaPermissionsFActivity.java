/*
 * Shows one of four friend-application fragments, picked by a status integer passed in the
 * launching Intent, and sends a friend application when a fragment reports an apply click.
 * logicData builds the request entity from Intent extras and then calls isShow, which needs the
 * fragments from findViews and the status read in loadViewLayout. A click goes through
 * onFragmentItemClick to apply, which encrypts the entity, POSTs it, and on success broadcasts a
 * refresh and closes the screen.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaApplyVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyFailureFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplySuccessfulFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyingFFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请页面
 */
public class LSeaPermissionsFActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {
    /**
     * 申请
     */
    private LSeaApplyFFragment applyFFragment;
    /**
     * 申请中
     */
    private LSeaApplyingFFragment applyingFFragment;
    /**
     * 申请成功
     */
    private LSeaApplySuccessfulFFragment applySuccessfulFFragment;
    /**
     * 申请未能通过
     */
    private LSeaApplyFailureFFragment applyFailureFFragment;

    /**
     * 申请实体
     */
    private LSeaApplyVo vo;
    /**
     * 异步请求工具
     */
    private LSeaLocalDataTask task = null;

    /**
     * Status from the "fgIdtstatus" extra, which the friend list screen copies from the tapped
     * item; it is -1 when the extra is absent.
     */
    private int fgIdtstatus;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Add_friends");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_friends");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still running from apply; task stays null if no application was sent
        // from this screen.
        LSeaAsyncTaskUtils.cancelTask(task);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友申请");
        setContentView(R.layout.activity_lsea_permissions_f);
        fgIdtstatus = getIntent().getIntExtra("fgIdtstatus", -1);
        LSeaLogUtils.e("fgIdtstatus" + fgIdtstatus);
    }

    @Override
    protected void findViews() {
        // The fragments are created once here and reused by isShow, so isShow must not run before
        // findViews.
        applyFFragment = new LSeaApplyFFragment();
        applyingFFragment = new LSeaApplyingFFragment();
        applySuccessfulFFragment = new LSeaApplySuccessfulFFragment();
        applyFailureFFragment = new LSeaApplyFailureFFragment();
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void logicData() {
        // The entity gets the relation id, the target's id and the phone number from the extras;
        // the requester's id is added later in apply, just before sending.
        vo = new LSeaApplyVo();
        vo.idPernrl = getIntent().getStringExtra("idPernrl");
        vo.idPern = getIntent().getStringExtra("idPern");
        vo.comTele = getIntent().getStringExtra("comTele");
        isShow();
    }

    /**
     * 选择哪个布局进行显示
     */
    private void isShow() {
        // Statuses 0 and 3 both show the apply form, 1 shows pending, 2 shows accepted and 9 shows
        // rejected; any other value, including the default -1, matches no case and leaves
        // R.id.fl_add without a fragment.
        switch (fgIdtstatus) {
            case 0:
                smartFragmentReplace(R.id.fl_add, applyFFragment);
                break;
            case 1:
                smartFragmentReplace(R.id.fl_add, applyingFFragment);
                break;
            case 2:
                smartFragmentReplace(R.id.fl_add, applySuccessfulFFragment);
                break;
            case 3:
                smartFragmentReplace(R.id.fl_add, applyFFragment);
                break;
            case 9:
                smartFragmentReplace(R.id.fl_add, applyFailureFFragment);
                break;
        }
    }

    @Override
    public void onFragmentItemClick(String CallFragment, View v, Object obj) {
        // The apply button and the button in the rejected fragment both resend the same
        // application; clicks from other views are ignored.
        if (v.getId() == R.id.tv_apply) {//申请
            apply();
        } else if (v.getId() == R.id.tv_apply_failure) {//申请未通过
            apply();
        }
    }

    /**
     * 申请
     */
    private void apply() {
        // The requester id is read from the cached user each time, so a resend uses the user who
        // is signed in at that moment.
        vo.idPernReq = LseaOftenData.getInstance().getUserVo().idPern;
        // 网络操作
        task = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String TAG, String result) {

                showToast("您的申请已发送");
                // The REFRESH broadcast makes LSeaRecordFActivity reload its list, so the new
                // application shows up there once this screen finishes.
                Intent allowanceIntent = new Intent(LSeaConstants.REFRESH);
                sendBroadcast(allowanceIntent);
                finish();
                dimessLoading();
            }

            @Override
            public void onFailure(String TAG, String error) {
                // On failure the screen stays open with the entity unchanged, so the user can
                // press apply again.
                showToast(error);
                dimessLoading();
            }
        });

        // fastjson serializes the whole entity, which is then encrypted with the access secret;
        // only this ciphertext is sent, under the key "data" of the JSON body, and the appKey goes
        // in the URL query.
        String data = LSeaDataUtils.getEncrypt(JSON.toJSONString(vo),
                LseaOftenData.getInstance().getLSeaAclVo().secret);
        String KEY = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        Map<String, String> map = new HashMap();
        map.put("data", data);
        task.execute(LSeaNetUrl.getInstance().getApplyFriends() + "&appKey=" + KEY, LSeaDataUtils.hashMapToJson((HashMap) map));
    }
}
