/*
 * Gives activities a shared title bar, whose left arrow finishes the activity, with a content
 * frame below it. onCreate installs the bar layout, then runs four subclass hooks in order. The
 * overridden setContentView methods place subclass layouts into fl_basis, and findViewById
 * searches only that content view, so content must be set before any lookup.
 */
package com.selsalor.excalibur.view.ui.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.dialog.LSeaLoadingDialog;

public abstract class LSeaActionBarActivity extends BasisActivity {
    protected TextView tv_title_center, tv_title_right;
    protected ImageView iv_title_left, iv_title_right, iv_title_right2;
    protected FrameLayout fl_basis;
    private View inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass call sends the bar layout to the window itself, because the overrides
        // below would need fl_basis, which is still null here.
        super.setContentView(R.layout.activity_lsea_action_bar);
        // The superclass lookup is needed because the override reads inflate, which stays null
        // until a subclass sets content.
        tv_title_center = (TextView) super.findViewById(R.id.tv_title_center);
        tv_title_right = (TextView) super.findViewById(R.id.tv_title_right);
        iv_title_left = (ImageView) super.findViewById(R.id.iv_title_left);
        iv_title_right = (ImageView) super.findViewById(R.id.iv_title_right);
        iv_title_right2 = (ImageView) super.findViewById(R.id.iv_title_right2);
        fl_basis = (FrameLayout) super.findViewById(R.id.fl_basis);
        iv_title_left.setImageResource(R.mipmap.lsea_arrow_left);
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftFinish();
            }
        });
        // findViews relies on the content that loadViewLayout is expected to set, so this order
        // matters.
        loadViewLayout();
        findViews();
        logicData();
        addListener();
    }

    /**
     * Subclasses can override this to change what the back arrow does.
     */
    protected void leftFinish() {
        finish();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // With a null parent, the root layout_ attributes of the inflated layout are not applied.
        inflate = getLayoutInflater().inflate(layoutResID, null);
        setContentView(inflate);
    }

    @Override
    public void setContentView(View view) {
        // the content goes into the frame below the title bar
        inflate = view;
        // Clearing first makes a second call replace the content rather than stack it.
        fl_basis.removeAllViews();
        fl_basis.addView(view);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Throws if called before any setContentView call, and never finds the title bar views.
        return inflate.findViewById(id);
    }

    /**
     * 加载视图与布局
     */
    protected abstract void loadViewLayout();

    /**
     * 把视图id捞进来
     */
    protected abstract void findViews();

    /**
     * 逻辑和数据
     */
    protected abstract void logicData();

    /**
     * 监听事件
     */
    protected abstract void addListener();

    private LSeaLoadingDialog dialog = null;

    /**
     * 显示加载中dialog
     */
    public void showLoading() {
        // One dialog is created lazily and reused on every later call.
        if (dialog == null) {
            dialog = new LSeaLoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * 隐藏加载中的dialog
     */
    public void dimessLoading() {
        // Does nothing if showLoading was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 短吐示
     *
     * @param message
     */
    public void showToast(String message) {
        LSeaToastUtils.show(baseContext, message);
    }

}
