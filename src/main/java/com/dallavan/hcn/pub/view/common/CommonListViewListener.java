/*
 * Implements both WaterDropListView callbacks, onRefresh and onLoadMore, with empty bodies;
 * subclasses may override either one.
 */
package com.dallavan.hcn.pub.view.common;

import com.app.tanklib.waterdroplistview.WaterDropListView;

public class CommonListViewListener implements WaterDropListView.IWaterDropListViewListener {
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }
}
