/*
 * Wraps one child view in a checkable frame. A click toggles the state, and each change marks both
 * the frame and its first child as selected so selector drawables follow it, then tells the
 * listener.
 */
package com.dallavan.hcn.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 可选中的标签：包住一个文字控件（getTagView），点按切换选中状态并通知监听者；
 * 选中状态同步到子控件，供 selector 背景与文字颜色使用。
 */
public class TagView extends FrameLayout implements Checkable {

    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TagView tagView, boolean isChecked);
    }

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is the view's only click listener, so a later setOnClickListener call replaces it
        // and clicks stop toggling.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** The text view inside the tag. */
    public View getTagView() {
        // Returns null when the frame has no child, which setChecked checks for.
        return getChildAt(0);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early on an unchanged value keeps the listener from hearing repeated calls.
        if (this.checked == checked) return;
        this.checked = checked;
        View tag = getTagView();
        if (tag != null) tag.setSelected(checked);
        setSelected(checked);
        refreshDrawableState();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
