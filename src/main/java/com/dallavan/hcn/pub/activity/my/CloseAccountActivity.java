/*
 * Runs a three-step account closure flow and then signs the user out. Each step is a fragment
 * placed in R.id.main_container: step one calls nextStep(), step two calls nextStep(reason) with
 * its comma-joined reason codes, and step three calls onSuccess() once the server confirms the
 * closure. onSuccess shows a confirmation dialog whose button starts GetDeviceStatesTask, which
 * reports the device uuid to the server. If the server returns status 1, the task logs out of the
 * HTTP session and the chat client on a worker thread, then clears local info and opens
 * LoginActivity.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Each step fragment casts its host to its listener interface in onAttach, so this class must keep
 * implementing all three interfaces or that cast throws ClassCastException.
 */
public class CloseAccountActivity extends BaseActivity
        implements CloseAccountStepOneFragment.CloseAccountStepOneNextClickListener,
        CloseAccountStepTwoFragment.CloseAccountStepTwoNextClickListener,
        CloseAccountStepThreeFragment.CloseAccountSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        findView();
        setClick();
        initFragment();
    }

    /**
     * Puts step one into the container; because onCreate runs again after recreation, this
     * replaces whatever step fragment the fragment manager restored with step one.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        CloseAccountStepOneFragment closeAccountStepOneFragment = new CloseAccountStepOneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", "");
        closeAccountStepOneFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.main_container, closeAccountStepOneFragment);
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved, at the cost that the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("注销账户");
        // The back button calls back() rather than popping fragments; no step transaction adds a
        // back-stack entry, so there is no earlier step to pop.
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
    }

    private void setClick() {
    }

    /**
     * Called by step one; replaces it with step two without a back-stack entry, so step one's
     * fragment is removed rather than kept.
     */
    @Override
    public void nextStep() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        CloseAccountStepTwoFragment closeAccountStepTwoFragment = new CloseAccountStepTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", "");
        closeAccountStepTwoFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.main_container, closeAccountStepTwoFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called by step two with reason codes such as "3,1"; they travel under the "reason" argument
     * key, which is the key step three reads in showDefaultData.
     */
    @Override
    public void nextStep(String reason) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        CloseAccountStepThreeFragment closeAccountStepThreeFragment = new CloseAccountStepThreeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("reason", reason);
        closeAccountStepThreeFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.main_container, closeAccountStepThreeFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onSuccess() {
        showDialog();
    }

    private void showDialog() {
        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog_close_account, null);
        // The dialog is 85% of the screen width, computed in integer math: a width of 1080 pixels
        // gives 1080 * 85 / 100 = 918.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Touching outside does not dismiss the dialog, so sign-out starts only from the confirm
        // button or not at all.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView, params);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 退出账号
                new GetDeviceStatesTask().execute();
            }
        });
        dialog.show();
    }

    /**
     * Reports this device's online status to the server after closure; only a status of 1 leads on
     * to sign-out.
     */
    private class GetDeviceStatesTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<Object>();
            list.add(DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid);
            ResultModel<NullModel> resultModel = (ResultModel<NullModel>) HttpApi.parserArray(NullModel.class, "*.jsonRequest", "hcn.device", "updateOnlineStatus", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // A null result shows a load-failure toast and leaves the user on this screen without
            // signing out.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // The HTTP logout and the chat logout run on a new thread rather than on the
                    // main thread that runs onPostExecute; the result of HttpApi.logout is not
                    // checked, so the chat logout follows whatever it returns.
                    new Thread() {
                        public void run() {
                            HttpApi.logout(NullModel.class, "logon/logout");
                            EMClient.getInstance().logout(false, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    Log.e("EMClient", "环信退出成功");
                                    Intent intent = new Intent();
                                    // Broadcasts the logout action so receivers registered for it
                                    // can react, and this happens before local info is cleared.
                                    intent.setAction("com.dallavan.hcn.pub.logout.action");
                                    sendBroadcast(intent);
                                    application.clearInfo();
                                    Intent i_login = new Intent(CloseAccountActivity.this, LoginActivity.class);
                                    startActivity(i_login);
                                    finish();
                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.e("EMClient", "环信退出失败: " + i + " " + s);
                                    // The account is already closed, so local sign-out and the
                                    // return to login proceed even if the chat logout fails.
                                    onSuccess();

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }
                    }.start();
                } else {
                    // A status other than 1 shows the server's own message and stops before any
                    // logout.
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
