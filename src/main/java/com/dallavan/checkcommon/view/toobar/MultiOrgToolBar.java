/*
 * Builds a toolbar with a title, a back button that finishes the hosting Activity, an optional
 * background color and an organization-select view that callers can reach. The Builder collects
 * settings into one Params object, and applyToolBarView later reads those settings back. When
 * immersion is on, the toolbar color also reaches the status bar. On API 19–20 this is done by
 * making the bar translucent and enlarging the toolbar, and on 21 and above by setting the
 * window's status bar color. The context is held weakly and cast to Activity, so it must be an
 * Activity that is still alive.
 */
package com.dallavan.checkcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dallavan.checkappointment.R;

import java.lang.ref.WeakReference;

/**
 * 多机构切换状态栏
 */

public class MultiOrgToolBar extends AbsToolBar<MultiOrgToolBar.Builder.Params> {

    private MultiOrgToolBar(Builder.Params params) {
        super(params);
    }

    @Override
    protected void setToolBarBackgroundColor(int color) {
        // The status bar is changed only when immersion was requested, while the toolbar itself
        // always gets the color.
        if (getParams().isStatusBarImmersed) {
            setStatusBarColor(color);
        }
        super.setToolBarBackgroundColor(color);
    }

    private void setStatusBarColor(int color) {
        // API 19–20 cannot color the status bar, so the toolbar draws under a translucent bar
        // instead. Height and top padding both grow by the bar height, so a 56px toolbar with a
        // 24px bar becomes 80px with its content still 56px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 4.4 - 5.0
            ((Activity) getParams().mContext.get()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With no toolbar view, only the window flag is set.
            if (null != toolbar) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                int statusBarHeight = AndroidBarUtils.getStatusBarHeight(getParams().mContext.get());
                layoutParams.height += statusBarHeight;
                toolbar.setLayoutParams(layoutParams);
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                        toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // 5.0以上
            ((Activity) getParams().mContext.get()).getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.toolbar_multi_org;
    }

    @Override
    public void applyToolBarView() {
        // 设置文字
        setText(R.id.toolbar_title_tv, getParams().mTitle);
        //设置背景
        if (null != getParams().mToolBarColor) {
            setToolBarBackgroundColor(getParams().mToolBarColor);
        }
        // The back icon finishes the Activity behind the weak context reference.
        setOnClickListener(R.id.toolbar_back_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getParams().mContext.get()).finish();
            }
        });
    }


    /**
     * This exposes the organization-select view from the inflated layout, so callers can attach
     * their own behavior to it.
     */
    public View getSelectOrgView() {
        return toolbar.findViewById(R.id.toolbar_org_select_rll);
    }

    public static class Builder extends AbsToolBar.Builder {

        private Params defaultToolbarParams;

        public Builder(Context context) {
            defaultToolbarParams = new Params(new WeakReference<Context>(context));
        }

        @Override
        public MultiOrgToolBar build() {
            // The builder's own Params object is passed to the toolbar.
            return new MultiOrgToolBar(defaultToolbarParams);
        }

        public Builder setTitle(String title) {
            defaultToolbarParams.mTitle = title;
            return this;
        }

        public Builder setToolBarColor(@ColorInt Integer mToolBarColor) {
            defaultToolbarParams.mToolBarColor = mToolBarColor;
            return this;
        }

        /**
         * Sets status bar immersed.
         *
         * @param statusBarImmersed the status bar immersed
         * @return this builder
         */
        public Builder setStatusBarImmersed(boolean statusBarImmersed) {
            defaultToolbarParams.isStatusBarImmersed = statusBarImmersed;
            return this;
        }

        public static class Params extends AbsToolBar.Builder.Params{

            public String mTitle;

            public boolean isStatusBarImmersed;

            /**
             * This is boxed so that null can mean no color was chosen.
             */
            public Integer mToolBarColor;

            public Params(WeakReference<Context> mContext) {
                super(mContext);
            }
        }
    }
}
