/*
 * Builds a toolbar with a title, a back button and a hospital-selection view, configured through a
 * fluent Builder. The Builder fills one Params object (title, optional color, immersive flag, weak
 * context reference), and build() hands it to the private constructor. applyToolBarView then reads
 * those params: it sets the title, applies the color only when one was given, and wires the back
 * icon. The context is cast to Activity in several places, so it must be an Activity.
 */
package com.dallavan.dmcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dallavan.dischargemedication.R;

import java.lang.ref.WeakReference;

/**
 * 针对支持多医院的ToolBar
 */
public class MultiOrgToolBar extends AbsToolBar<MultiOrgToolBar.Builder.Params> {

    private MultiOrgToolBar(Builder.Params params) {
        super(params);
    }

    /**
     * 设置背景
     *
     * @param color
     */
    @Override
    protected void setToolBarBackgroundColor(int color) {
        // Only immersive toolbars also touch the status bar; otherwise only the toolbar background
        // changes.
        if (getParams().isStatusBarImmersed) {
            setStatusBarColor(color);
        }
        super.setToolBarBackgroundColor(color);
    }

    /**
     * 针对部分支持StatusBar的View，进行沉浸式状体栏的设置和内边距的补偿
     *
     * @param color
     */
    private void setStatusBarColor(int color) {
        // API 19–20 cannot color the status bar, so the window becomes translucent and the toolbar
        // grows under it. For example, a 56px toolbar with a 24px status bar becomes 80px with
        // 24px extra top padding, which keeps its content below the bar. The growth adds on again
        // with each call.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            ((Activity) getParams().mContext.get()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // If the toolbar view is not set yet, only the translucent flag is applied.
            if (toolbar != null) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                int statusBarHeight = AndroidBarUtils.getStatusBarHeight(getParams().mContext.get());
                layoutParams.height = layoutParams.height + statusBarHeight;
                toolbar.setLayoutParams(layoutParams);

                toolbar.setPadding(toolbar.getPaddingLeft(),
                        toolbar.getPaddingTop() + statusBarHeight,
                        toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom());
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the bar color is set directly, so no height or padding change is needed.
            Window window = ((Activity) getParams().mContext.get()).getWindow();
            window.setStatusBarColor(color);
        }
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.toolbar_multi_org;
    }

    @Override
    public void applyToolBarView() {
        setText(R.id.toolbar_title_tv, getParams().mTitle);
        // A null color keeps the background defined in the layout.
        if (getParams().mToolBarColor != null) {
            setToolBarBackgroundColor(getParams().mToolBarColor);
        }

        // The back icon closes the hosting Activity.
        setOnClickListener(R.id.toolbar_back_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getParams().mContext.get()).finish();
            }
        });
    }

    /**
     * 获取选择医院的View
     *
     * @return 选择医院的View
     */
    public View getSelectOrgView() {
        // Relies on the toolbar view already held by the base class.
        return toolbar.findViewById(R.id.toolbar_org_select_rll);
    }

    public static class Builder extends AbsToolBar.Builder {
        /**
         * All setters mutate this one instance, and build() passes it on without copying.
         */
        private Params defaultToolbarParams;

        public Builder(Context context) {
            // The context is held weakly so the params do not keep it alive.
            defaultToolbarParams = new Params(new WeakReference<Context>(context));
        }

        @Override
        public MultiOrgToolBar build() {
            return new MultiOrgToolBar(defaultToolbarParams);
        }

        /**
         * 设置ToolBar的背景
         *
         * @param mToolBarColor 颜色值，
         *                      请直接调用ContextCompat.getColor(context,resColor)进行取值
         */
        public Builder setToolBarColor(@ColorInt Integer mToolBarColor) {
            defaultToolbarParams.mToolBarColor = mToolBarColor;
            return this;
        }

        /**
         * 添加ToolBar的Title
         *
         * @param mTitle 字符串
         */
        public Builder setTitle(String mTitle) {
            defaultToolbarParams.mTitle = mTitle;
            return this;
        }

        /**
         * 设置是否沉浸式状态栏
         */
        public Builder setStatusBarImmersed(boolean isStatusBarImmersed) {
            defaultToolbarParams.isStatusBarImmersed = isStatusBarImmersed;
            return this;
        }

        public static class Params extends AbsToolBar.Builder.Params {
            public String mTitle;
            /**
             * Boxed so that null can mean no color was set.
             */
            public Integer mToolBarColor;
            public boolean isStatusBarImmersed;

            public Params(WeakReference<Context> context) {
                super(context);
            }
        }
    }
}
