/*
 * A four-tab screen of consultation records, with each tab backed by its own
 * ConsultationHistoryFragment holding a different type argument. instanceObject wires the tab
 * clicks, builds the four fragments and sizes the sliding highlight to a quarter of the screen
 * width; initUI then clicks the first tab. Each click slides the highlight under the chosen tab,
 * recolors the tab labels and shows the matching fragment in the container.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 咨询记录
 */
public class ConsultationTabAct extends BaseActivity implements View.OnClickListener {
    /**
     * Order matters: onClick slides the highlight to index times width in this same order, and
     * tabs.length sets the highlight's width.
     */
    int[] tabs = new int[]{R.id.tv_all, R.id.tv_wait, R.id.tv_reply, R.id.tv_finished};
    TextView background;
    ConsultationHistoryFragment fragmentAll;
    ConsultationHistoryFragment fragmentWait;
    ConsultationHistoryFragment fragmentReply;
    ConsultationHistoryFragment fragmentFinished;
    /**
     * Width of one tab in pixels, used both for the highlight's size and for its slide offsets.
     */
    int width;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_tab);
        findView();
        initUI();
    }

    private void initUI() {
        addActionBar("咨询记录");


        instanceObject();
        // Must come after instanceObject, because this click needs the listeners, fragments and
        // width set up there; it opens the screen on the all tab.
        $(R.id.tv_all).performClick();
    }

    private void instanceObject() {
        $(R.id.tv_all).setOnClickListener(this);
        $(R.id.tv_wait).setOnClickListener(this);
        $(R.id.tv_reply).setOnClickListener(this);
        $(R.id.tv_finished).setOnClickListener(this);

        background = (TextView) $(R.id.background);

        fragmentAll = new ConsultationHistoryFragment();
        Bundle bundleAll=new Bundle();
        bundleAll.putInt("type",ConsultationHistoryFragment.TYPE_ALL);
        fragmentAll.setArguments(bundleAll);
        fragmentAll.setTagKey("fragmentAll");
        fragmentWait = new ConsultationHistoryFragment();
        Bundle bundleWait=new Bundle();
        bundleWait.putInt("type",ConsultationHistoryFragment.TYPE_WAIT);
        fragmentWait.setArguments(bundleWait);
        fragmentWait.setTagKey("fragmentWait");
        fragmentReply = new ConsultationHistoryFragment();
        Bundle bundleReply=new Bundle();
        bundleReply.putInt("type",ConsultationHistoryFragment.TYPE_REPLY);
        fragmentReply.setArguments(bundleReply);
        fragmentReply.setTagKey("fragmentReply");
        fragmentFinished = new ConsultationHistoryFragment();
        Bundle bundleFinished=new Bundle();
        bundleFinished.putInt("type",ConsultationHistoryFragment.TYPE_FINISHED);
        fragmentFinished.setArguments(bundleFinished);
        fragmentFinished.setTagKey("fragmentFinished");

        // Example: a screen 1080 pixels wide gives a width of 270, so the highlight slides to 0,
        // 270, 540 or 810.
        width = getScreenWidth(mContext) / tabs.length;
        background.setWidth(width);
    }

    @Override
    public void findView() {

    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Each branch runs the same three steps for its tab: slide the highlight, recolor the
        // labels and show that tab's fragment.
        if (id == R.id.tv_all) {
            startAnim(0);
            changeTab(R.id.tv_all);
            addFragmentContainer(contentFragment, fragmentAll, R.id.container);
        } else if (id == R.id.tv_wait) {
            startAnim(width);
            changeTab(R.id.tv_wait);
            addFragmentContainer(contentFragment, fragmentWait, R.id.container);
        } else if (id == R.id.tv_reply) {
            startAnim(width * 2);
            changeTab(R.id.tv_reply);
            addFragmentContainer(contentFragment, fragmentReply, R.id.container);
        } else if (id == R.id.tv_finished) {
            startAnim(width * 3);
            changeTab(R.id.tv_finished);
            addFragmentContainer(contentFragment, fragmentFinished, R.id.container);
        }
    }

    private void changeTab(int id) {
        // Every label is recolored on each call, so only the chosen tab has the actionbar_bg color
        // and the rest go back to black_text.
        for (int i : tabs) {
            if (i == id) {
                ((TextView) $(i)).setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                ((TextView) $(i)).setTextColor(getResources().getColor(R.color.black_text));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float destX) {
        // translationX is animated to an absolute target over 500 ms, so repeated clicks move the
        // highlight to the tab's position instead of adding offsets.
        ObjectAnimator animator = ObjectAnimator.ofFloat(background, "translationX", destX);
        animator.setDuration(500);
        animator.start();
        animator.setInterpolator(new OvershootInterpolator());
    }
}
