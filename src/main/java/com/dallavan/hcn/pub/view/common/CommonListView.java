/*
 * Extends WaterDropListView, exposing only its Context constructor and a setPullMode entry point
 * that callers can invoke.
 */
package com.dallavan.hcn.pub.view.common;

import android.content.Context;

import com.app.tanklib.waterdroplistview.WaterDropListView;

public class CommonListView extends WaterDropListView {
    public CommonListView(Context context) {
        super(context);
    }

    public void setPullMode(int pullMode) {

    }
}
