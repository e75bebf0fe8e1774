/*
 * Shows a list popup at the bottom of an Activity, with an optional title row and a cancel row,
 * and dims the screen behind it with a gray overlay view added to the window's decor view. Callers
 * chain the setters, then call create(), which builds the views through initView() and then the
 * PopupWindow, and finally call show(). Calling show() before create() fails, because mPopupWindow
 * is still null. A tap on a row, a tap on cancel or any other dismissal closes the popup and takes
 * the overlay off the decor view, and the optional listeners learn the chosen index and the
 * dismissal.
 */
package com.dallavan.baselib.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ScreenUtil;

import java.util.List;

/**
 * 底部列表的PopupWindow
 */

public class BottomPW {
    private Activity mActivity;
    private List<String> mList;
    private boolean mShowTitle;
    private String mTitleStr;
    /**
     * Title size in scaled pixels, since TextView.setTextSize(float) reads sp; 0 keeps the size
     * from the layout.
     */
    private int mTitleSize;
    /**
     * A color resource id, not a color value, because initView resolves it with
     * ContextCompat.getColor; 0 keeps the layout's color.
     */
    private int mTitleColor;
    private OnPwItemClickListener mOnPwItemClickListener;
    private OnPwDismissListener mOnPwDismissListener;

    private PopupWindow mPopupWindow;
    private View mContentView;

    /**
     * The activity window's root view; the overlay is added to it in show() and removed from it
     * when the popup closes.
     */
    private ViewGroup mDecorView;
    private View mBgView;

    /**
     * The overlay is built once and sized to fill its parent (-1 is MATCH_PARENT), so every show()
     * reuses the same view.
     */
    public BottomPW(Activity activity) {
        mActivity = activity;
        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
        mBgView = new View(mActivity);
        mBgView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mBgView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.overlay));
    }

    public BottomPW setList(List<String> list) {
        mList = list;
        return this;
    }

    public BottomPW showTitle(boolean showTitle) {
        mShowTitle = showTitle;
        return this;
    }

    public BottomPW setTitleStr(String titleStr) {
        mTitleStr = titleStr;
        return this;
    }

    public BottomPW setTitleSize(int titleSize) {
        mTitleSize = titleSize;
        return this;
    }

    public BottomPW setTitleColor(int titleColor) {
        mTitleColor = titleColor;
        return this;
    }

    public BottomPW setOnPwItemClickListener(OnPwItemClickListener onPwItemClickListener) {
        mOnPwItemClickListener = onPwItemClickListener;
        return this;
    }

    public BottomPW setOnPwDismissListener(OnPwDismissListener onPwDismissListener) {
        mOnPwDismissListener = onPwDismissListener;
        return this;
    }

    /**
     * 初始化View
     */
    private void initView() {
        //列表
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.base_layout_pw_bottom, null);
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mActivity, R.layout.base_layout_pw_item_bottom, mList) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, final int position) {
                viewHolder.setText(R.id.item_tv, item);//item文本
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs while the popup is still showing; the dismiss() below
                        // then also fires the dismiss handler set in create(), so the click
                        // callback always comes before the dismiss callback.
                        if (mOnPwItemClickListener != null) {
                            mOnPwItemClickListener.onItemClick(position);
                        }
                        mPopupWindow.dismiss();
                        mDecorView.removeView(mBgView);
                    }
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//过度滚动模式

        //标题
        final TextView titleTv = (TextView) mContentView.findViewById(R.id.title_tv);
        // The title and its divider appear only when the flag is set and the text is non-empty;
        // otherwise they keep the visibility they have in the layout.
        if (mShowTitle && !TextUtils.isEmpty(mTitleStr)) {
            titleTv.setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

            titleTv.setText(mTitleStr);
            if (mTitleSize != 0) {
                titleTv.setTextSize(mTitleSize);
            }
            if (mTitleColor != 0) {
                titleTv.setTextColor(ContextCompat.getColor(mActivity, mTitleColor));
            }
        }

        //取消
        final TextView cancelTv = (TextView) mContentView.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mDecorView.removeView(mBgView);
            }
        });

        //超出最大高度时，固定高度
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = ScreenUtil.getScreenHeight() / 2 - cancelTv.getHeight() - (mShowTitle ? titleTv.getHeight() : 0);
                if (recyclerView.getHeight() > maxHeight) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    recyclerView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public BottomPW create() {
        initView();

        // initView() must run first, because mContentView is created there.
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The background is transparent, so only the content draws; the dimming comes from mBgView
        // instead.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        mPopupWindow.setTouchable(true);// 设置PopupWindow可触摸
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationBottomToTop);//设置窗口的显示动画

        //PopupWindow关闭时移除灰色背景
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDecorView.removeView(mBgView);
                if (mOnPwDismissListener != null) {
                    mOnPwDismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        // The overlay is added first so it covers the activity beneath the popup window; mBgView
        // also gives showAtLocation the window token it needs.
        mDecorView.addView(mBgView);
        mPopupWindow.showAtLocation(mBgView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//popupWindow自身没有背景，所以用灰色的view作为其背景而产生效果
    }
}
