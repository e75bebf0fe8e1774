/*
 * Drops a list popup below an anchor view, with a rounded and optionally stroked container and
 * per-row styling. The selected row is remembered and drawn in its own color and in bold. The
 * setters only record options. create() inflates the container, applies corner and stroke settings
 * through its RoundViewDelegate, binds the rows with a CommonAdapter and builds the PopupWindow.
 * show() then adds the gray overlay if it is enabled and shows the popup under mTopView. A tap on
 * a row stores its index, rebinds the list, calls the click listener and closes the popup, and the
 * dismiss handler removes the overlay.
 */
package com.dallavan.baselib.view.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.baselib.view.round.RoundViewDelegate;

import java.util.List;

/**
 * 下拉列表的PopupWindow
 */

public class DropDownPW {
    private Context mContext;
    private List<String> mList;
    /**
     * Passed to setWidth unchanged, as pixels or a LayoutParams constant; unlike mHeight, a value
     * of 0 is not replaced with a wrap size.
     */
    private int mWidth;
    /**
     * A value of 0 becomes WRAP_CONTENT in create().
     */
    private int mHeight;

    private View mTopView;//popupWindow的相对view
    private int mXOffSet;//popupWindow的x偏移量（与popupWindow的相对view位置相加）
    private int mYOffSet;//popupWindow的y偏移量（与popupWindow的相对view位置相加）

    /**
     * When true, mDecorView and mBgView must already have been set by setDecorView before show()
     * and any close.
     */
    private boolean mShowBgGray;

    private int mItemTextSize;
    /**
     * A color value, not a resource id; 0 restores the row's own layout color on each bind.
     */
    private int mItemTextColor;
    private int mSelectedItemTextColor;
    /**
     * Takes effect only when mItemHeight is nonzero, because only then are new layout params
     * carrying this gravity set on the row text.
     */
    private int mItemTextGravity = Gravity.CENTER;
    private boolean mShowDivider = true;//是否显示分割线
    private int mItemHeight;//popupWindow item高度
    private int mPwCornerRadius;

    private boolean mShowStroke;
    private int mStrokeWidth;
    private int mStrokeColor;

    private OnPwItemClickListener mOnPwItemClickListener;
    private OnPwDismissListener mOnPwDismissListener;

    private PopupWindow mPopupWindow;

    /**
     * Starts at 0, so if a selected color is set, the first row shows as selected until some row
     * is tapped.
     */
    private int mSelectedPosition;

    //用于显示灰色背景
    private ViewGroup mDecorView;
    private View mBgView;

    public DropDownPW(Context context) {
        mContext = context;
    }

    public DropDownPW setList(List<String> list) {
        mList = list;
        return this;
    }

    public DropDownPW setWidth(int width) {
        mWidth = width;
        return this;
    }

    public DropDownPW setHeight(int height) {
        mHeight = height;
        return this;
    }

    public DropDownPW setTopView(View topView) {
        mTopView = topView;
        return this;
    }

    public DropDownPW setXOffSet(int xOffSet) {
        mXOffSet = xOffSet;
        return this;
    }

    public DropDownPW setYOffSet(int yOffSet) {
        mYOffSet = yOffSet;
        return this;
    }

    public DropDownPW setBgGrayShowable(boolean showBgGray) {
        mShowBgGray = showBgGray;
        return this;
    }

    /**
     * The overlay copies the decor view's layout params so it fills the same area. This also turns
     * the overlay on, so a setBgGrayShowable(false) made earlier is overridden, while one made
     * afterwards turns it off again.
     */
    public DropDownPW setDecorView(ViewGroup decorView) {
        mDecorView = decorView;
        mBgView = new View(mContext);
        mBgView.setLayoutParams(mDecorView.getLayoutParams());
        mBgView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.overlay));
        mShowBgGray = true;
        return this;
    }

    public DropDownPW setItemDividerShowable(boolean showDivider) {
        mShowDivider = showDivider;
        return this;
    }

    public DropDownPW setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    public DropDownPW setItemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public DropDownPW setSelectedItemTextColor(int selectedItemTextColor) {
        mSelectedItemTextColor = selectedItemTextColor;
        return this;
    }

    public DropDownPW setItemTextGravity(int itemTextGravity) {
        mItemTextGravity = itemTextGravity;
        return this;
    }

    public DropDownPW setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        return this;
    }

    public DropDownPW setPwCornerRadius(int pwCornerRadius) {
        mPwCornerRadius = pwCornerRadius;
        return this;
    }

    public DropDownPW setStrokeShowable(boolean showStroke) {
        mShowStroke = showStroke;
        return this;
    }

    public DropDownPW setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        return this;
    }

    public DropDownPW setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        return this;
    }

    public DropDownPW setOnPwItemClickListener(OnPwItemClickListener onPwItemClickListener) {
        mOnPwItemClickListener = onPwItemClickListener;
        return this;
    }

    public DropDownPW setOnPwDismissListener(OnPwDismissListener onPwDismissListener) {
        mOnPwDismissListener = onPwDismissListener;
        return this;
    }

    public DropDownPW create() {
        RoundLinearLayout contentView = (RoundLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.base_layout_pw_drop_down, null);
        RoundViewDelegate delegate = contentView.getDelegate();

        // A radius of 0 keeps the radius from the layout.
        if (mPwCornerRadius != 0) {
            delegate.setCornerRadius(mPwCornerRadius);
        }

        // Stroke width and color are applied only when the stroke flag is set, and each only when
        // it is nonzero.
        if (mShowStroke) {
            if (mStrokeWidth != 0) {
                delegate.setStrokeWidth(mStrokeWidth);
            }

            if (mStrokeColor != 0) {
                delegate.setStrokeColor(mStrokeColor);
            }
        }

        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.base_layout_pw_item_drop_down, mList) {

            @Override
            protected void convert(ViewHolder viewHolder, String item, final int position) {
                RoundLinearLayout itemView = (RoundLinearLayout) viewHolder.getConvertView();
                RoundViewDelegate itemDelegate = itemView.getDelegate();
                // Rows draw their own backgrounds, so the first row takes the top two corners and
                // the last row takes the bottom two to match the container; a one-item list gets
                // all four.
                if (mPwCornerRadius != 0) {
                    if (position == 0) {
                        itemDelegate.setCornerRadius_TL(mPwCornerRadius);
                        itemDelegate.setCornerRadius_TR(mPwCornerRadius);
                    }

                    if (position == mList.size() - 1) {
                        itemDelegate.setCornerRadius_BL(mPwCornerRadius);
                        itemDelegate.setCornerRadius_BR(mPwCornerRadius);
                    }
                }

                View divider = viewHolder.getView(R.id.divider);
                if (mShowDivider) {
                    // The last row gets no divider, so the list does not end with a trailing line.
                    divider.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }

                TextView itemTv = (TextView) viewHolder.getView(R.id.item_tv);
                itemTv.setText(item);//item文本
                // Rows are recycled, so the bold typeface is reset on every bind; otherwise a view
                // bound earlier to the selected row would stay bold at its new position.
                itemTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (mItemTextSize != 0) {
                    itemTv.setTextSize(mItemTextSize);
                }

                // On its first bind, each row view saves the layout's own ColorStateList under the
                // item_tv key, so later binds can restore it when no custom color is set.
                if (itemTv.getTag(R.id.item_tv) == null) {
                    itemTv.setTag(R.id.item_tv, itemTv.getTextColors());
                }
                if (mItemTextColor != 0) {
                    itemTv.setTextColor(mItemTextColor);
                } else {
                    itemTv.setTextColor((ColorStateList) itemTv.getTag(R.id.item_tv));
                }

                if (position == mSelectedPosition) {
                    // With mSelectedItemTextColor at 0, the selected row looks like every other
                    // row.
                    if (mSelectedItemTextColor != 0) {
                        itemTv.setTextColor(mSelectedItemTextColor);
                        itemTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }

                if (mItemHeight != 0) {
                    // The width wraps the text, and the height is mItemHeight pixels.
                    LinearLayout.LayoutParams itemTvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);
                    itemTvLp.gravity = mItemTextGravity;
                    itemTv.setLayoutParams(itemTvLp);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the index and rebinding moves the highlight to the tapped row.
                        // The click listener runs before dismiss(), so it is called before the
                        // dismiss listener.
                        mSelectedPosition = position;
                        notifyDataSetChanged();
                        if (mOnPwItemClickListener != null) {
                            mOnPwItemClickListener.onItemClick(position);
                        }
                        mPopupWindow.dismiss();
                        if (mShowBgGray) {
                            mDecorView.removeView(mBgView);
                        }
                    }
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//过度滚动模式

        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(mWidth);//宽
        // A height of 0 means no height was set, so the popup fits its content.
        mPopupWindow.setHeight(mHeight == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : mHeight);//高
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        mPopupWindow.setTouchable(true);// 设置PopupWindow可触摸
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationDropDown);//设置窗口的显示动画

        //PopupWindow关闭时移除灰色背景
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mShowBgGray) {
                    mDecorView.removeView(mBgView);
                }
                if (mOnPwDismissListener != null) {
                    mOnPwDismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    /**
     * create() must run first, because mPopupWindow is built there. The offsets are added to the
     * anchor's bottom-left corner, which is where the popup is placed by default.
     */
    public void show() {
        if (mShowBgGray) {
            mDecorView.addView(mBgView);
        }
        mPopupWindow.showAsDropDown(mTopView, mXOffSet, mYOffSet);
    }

}
