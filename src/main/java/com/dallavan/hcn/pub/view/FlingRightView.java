/*
 * Wraps row content in a horizontal layout whose holder area flips a delete CheckBox on each
 * click. checkBoxShow and checkBoxGone switch that holder between visible and gone, and
 * setContentView adds the caller's view to the content container.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallavan.hcn.pub.R;

/**
 *单复选Item
 */
public class FlingRightView extends LinearLayout {
    private Context mContext;
    public LinearLayout mViewContent;
    private RelativeLayout rl_holder;
    private CheckBox cb_delete;

    public FlingRightView(Context context,Resources resources) {
        super(context);
        initView();
    }

    public FlingRightView(Context context) {
        super(context);
        initView();
    }

    public FlingRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = getContext();
        inflate(mContext, R.layout.fling_view_right_merge, this);
        mViewContent = (LinearLayout) findViewById(R.id.view_content);
        rl_holder = (RelativeLayout) findViewById(R.id.rl_holder);
        cb_delete = (CheckBox) findViewById(R.id.cb_delete);
        // A click anywhere on the holder, not only on the box, flips its checked state.
        rl_holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_delete.isChecked()){
                    cb_delete.setChecked(false);
                }else{
                    cb_delete.setChecked(true);
                }


            }
        });

    }

    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    public void checkBoxShow(){
        rl_holder.setVisibility(VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the holder's space, so the content can take the full
     * width.
     */
    public void checkBoxGone(){

        rl_holder.setVisibility(GONE);
    }




}
