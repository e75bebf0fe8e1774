/*
 * Base activity that sets up a title bar and reports the configured project type.
 */
package com.dallavan.blfy.activity.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;

/**
 * 病历复印各页面的基类：标题栏与项目类型判断
 */
public class BlfyBaseActivity extends BaseLoadingActivity {
    protected Toolbar mToolbar;
    protected LoadViewHelper mLoadViewHelper;

    /**
     * 使用布局中的 toolbar（没有时在内容顶部加入），标题显示在 title_tv，作为页面的 ActionBar（可放菜单），返回键关闭页面
     */
    protected void initToolbar(String title) {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar == null) {
            // The content root's first child must be a ViewGroup; the bar is inserted at index 0,
            // above everything else in it.
            ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            View bar = getLayoutInflater().inflate(R.layout.blfy_layout_toolbar, root, false);
            root.addView(bar, 0);
            mToolbar = bar.findViewById(R.id.toolbar);
        }
        ((TextView) mToolbar.findViewById(R.id.title_tv)).setText(title);
        // Guarded so a repeated call does not replace an action bar that is already set. The
        // built-in title is hidden because title_tv shows the text.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    public boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
