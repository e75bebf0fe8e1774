package com.dallavan.hcn.pub.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.YSZCConfigVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base fragment of the app's tabs and pages. It keeps the host context, the page's action bar and
 * empty layout, hands visibility changes to startHint/endHint, and sends the login gate to the
 * host BaseActivity, so a login result (99/100) replays the tapped view there.
 */
public abstract class BaseFragment extends com.ralvomex.ylibs.core.BaseFragment {
    /**
     * Set in onAttach; it is null until the fragment is attached.
     */
    public Context baseContext;
    public DallavanActionBar actionBar;
    //缺省页面的控制
    public EmptyLayout mEmptyLayout;
    /**
     * 是否已加载过数据
     */
    protected boolean isLoaded = false;
    /**
     * Created in onAttach from the host activity.
     */
    protected RxPermissions rxPermissions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseContext = activity;
        rxPermissions = new RxPermissions(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, so an override runs before the page's views exist.
        setImmerse();
    }

    /**
     * 沉浸式状态栏，子页面可覆盖
     */
    protected void setImmerse() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super comes first, so the hint is recorded even when it is dropped below.
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreate are dropped, as in the guide pages.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }

    /**
     * 页面可见
     */
    public abstract void startHint();

    /**
     * 页面不可见
     */
    public abstract void endHint();

    /**
     * 查找公共ActionBar
     */
    public void findActionBar() {
        // mainView must be inflated and contain R.id.actionbar, or the next line fails with a null
        // action bar.
        actionBar = (DallavanActionBar) mainView.findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.white));
    }

    /**
     * 判断用户是否登录,没有登录去登录（由宿主页面打开登录并回放点击）
     */
    public boolean isLogin(View touchedView) {
        // Inside a BaseActivity the host checks login, opens the login page and replays the tap.
        // Elsewhere this only tells whether a user is logged in.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isLogin(touchedView);
        }
        return com.dallavan.hcn.pub.AppApplication.loginUserVo != null;
    }

    /**
     * 登录或完善信息后刷新用户数据
     */
    public void handleUserData() {
    }

    public void showErrorView() {
        if (mEmptyLayout != null) {
            // This is the default error text. Use showErrorView(String) for a specific message.
            mEmptyLayout.showError("加载失败，点击重试");
        }
    }

    public void showErrorView(String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(msg);
        }
    }

    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    public void hideView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoror();
        }
    }

    /**
     * Records that the user agreed to the privacy policy (hcn.privacyRecordService.savePrivacyRecord):
     * the stored policy config (module, copy code and title) with the newer of its version and the
     * latest policy text's version. Nothing is recorded while no policy config is stored.
     */
    public class SaveConfigVisionTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            YSZCConfigVo config = LocalDataUtil.getInstance().getYSZCConfigVo();
            // Both a stored policy config and a logged-in user are needed. Without them no call is
            // made and the result is null.
            if (config == null || AppApplication.loginUserVo == null) {
                return null;
            }
            ConfigContentVo latest = LocalDataUtil.getInstance().getConfigContentVo();
            // With no latest text, or equal versions, the config's version is sent. Whenever they
            // differ, even when the config's is null, the latest text's version is sent: config
            // "2" and latest "3" send "3", and config "3" and latest "2" send "2".
            String versionNo = latest == null || config.getVersionNo() != null && config.getVersionNo().equals(latest.getVersionNo())
                    ? config.getVersionNo() : latest.getVersionNo();
            List<Object> args = new ArrayList<>();
            Map<String, String> context = new HashMap<>();
            context.put("userId", AppApplication.loginUserVo.userId);
            context.put("moduleId", config.getModuleId());
            context.put("moduleName", config.getModuleName());
            context.put("copywriterCode", config.getCopywriterCode());
            context.put("copywriterTitle", config.getCopywriterTitle());
            context.put("versionNo", versionNo);
            // All fields go as one map in the single positional argument.
            args.add(context);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.privacyRecordService", "savePrivacyRecord", args);
        }
    }
}
