/*
 * Extends the library title bar with a way to replace the text of its right-hand text button, for
 * labels such as a count.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.view.DallavanActionBar;

/**
 * 标题栏（DallavanActionBar），右侧文字按钮的文字可单独更新（如“确定(3)”）。
 */
public class MyActionbar extends DallavanActionBar {

    public MyActionbar(Context context) {
        super(context);
    }

    public MyActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Changes the right text button's text, keeping its action. */
    public void setRefreshTextView(String text) {
        // The view is looked up on each call. If the bar's layout has no such id, the call does
        // nothing.
        TextView refreshTextView = (TextView) findViewById(R.id.refreshTextView);
        if (refreshTextView != null) {
            refreshTextView.setText(text);
        }
    }
}
