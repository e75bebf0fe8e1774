/*
 * Header view for SwipeToLoadLayout that shows pull-to-refresh progress with an arrow icon and a
 * label. Dragging to 120 or more flips the arrow up with a release prompt, and onRefresh swaps in
 * a rotating drawable. complete hides the icon and shows a success text, and onReset shows the
 * down arrow and the pull prompt again, so each refresh cycle starts from the same state.
 */
package com.selsalor.excalibur.view.ui.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaLogUtils;

/**
 * description : 顶部刷新View<br>
 */
public class LSeaRefreshHeaderView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private ImageView iv_load;
    private TextView tv_load;

    public LSeaRefreshHeaderView(Context context) {
        super(context);
    }

    public LSeaRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSeaRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are looked up only after inflation, so the layout must contain R.id.iv_load
        // and R.id.tv_load before any callback runs.
        iv_load = (ImageView) findViewById(R.id.iv_load);
        tv_load = (TextView) findViewById(R.id.tv_load);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRefresh() {
        iv_load.setImageResource(R.drawable.lsea_rotate_slide);
        tv_load.setText("正在拼命加载数据...");
    }

    @Override
    public void onSwipe(int i, boolean b) {
        // Downward pulls give positive offsets; at 120 or more, with the second argument false,
        // the arrow turns up and the label asks the user to release.
        if (!b && i >= 120) {
            iv_load.setImageResource(R.mipmap.lsea_arrow_top);
            tv_load.setText("释放刷新");
        }
        LSeaLogUtils.e("int ===" + i + "----" + "boolean==" + b);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void complete() {
        iv_load.setVisibility(View.GONE);
        tv_load.setText("刷新成功");
    }

    @Override
    public void onReset() {
        // Visibility must be restored here because complete hid the icon.
        iv_load.setVisibility(View.VISIBLE);
        iv_load.setImageResource(R.mipmap.lsea_arrow_down);
        tv_load.setText("下拉刷新");
    }
}
