/*
 * Footer view for SwipeToLoadLayout that shows load-more progress in a single label. The layout
 * calls onSwipe while dragging, onLoadMore when loading starts, complete when it ends and onReset
 * afterwards, and each of these sets the text for its stage.
 */
package com.selsalor.excalibur.view.ui.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaLogUtils;

public class LSeaLoadMoreFooterView extends RelativeLayout implements SwipeTrigger, SwipeLoadMoreTrigger {

    private TextView tv_load;

    public LSeaLoadMoreFooterView(Context context) {
        super(context);
    }

    public LSeaLoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSeaLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // tv_load is set only here, so the view must be inflated from a layout holding
        // R.id.tv_load before any label method runs.
        tv_load = (TextView) findViewById(R.id.tv_load);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onLoadMore() {
        tv_load.setText("加载中...");
    }

    @Override
    public void onSwipe(int i, boolean b) {
        // Upward drags give negative offsets; at -200 or beyond, with the second argument false,
        // the label becomes the release-to-load prompt.
        if (!b && i <= -200) {
            tv_load.setText("释放加载");
        }
        LSeaLogUtils.e("int ===" + i + "----" + "boolean==" + b);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void complete() {
        // Shows "load complete" until onReset puts back the "load more" label.
        tv_load.setText("加载完成");
    }

    @Override
    public void onReset() {
        tv_load.setText("加载更多");
    }
}
