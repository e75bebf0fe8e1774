/*
 * Keeps a single choice among RadioButtons at any depth inside this layout. hook finds buttons in
 * added children, and onFinishInflate re-walks the inflated tree, giving each button an id if
 * needed and the shared child listener; that listener unchecks the previous button and records the
 * new id. mProtectFromCheckedChange is raised whenever the group itself changes a button, so those
 * changes do not re-enter the listener. check() is the programmatic entry, and every change
 * reaches the user's listener through setCheckedId.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的单选组：组内（任意层级）的 RadioButton 只有一个被选中。
 */
public class MutilRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }

    /**
     * View.NO_ID while no button is checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * True only while the group itself toggles a button; the child listener ignores changes made
     * then.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Without this check, quietly unchecking the old button would run this
                    // listener again and record the old id as the checked one.
                    if (mProtectFromCheckedChange) {
                        return;
                    }
                    mProtectFromCheckedChange = true;
                    // Only the previous button is changed here; the tapped button is already
                    // checked.
                    if (mCheckedId != View.NO_ID) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    mProtectFromCheckedChange = false;
                    // E.g. with id 1 checked, a tap on id 2 unchecks 1 under the flag, sets
                    // mCheckedId to 2, and the user listener receives 2.
                    setCheckedId(buttonView.getId());
                }
            };

    public MutilRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hook(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                unhook(child);
            }
        });
    }

    private void hook(View child) {
        if (child instanceof RadioButton) {
            // The group tracks buttons by id and finds them with findViewById, so a button without
            // an id gets a generated one.
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            RadioButton button = (RadioButton) child;
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            // A button that arrives already checked takes over from the one checked before it.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            // Layouts are searched recursively, so buttons at any depth are hooked.
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    /**
     * Removes the listener from removed buttons at any depth, so they stop updating the group.
     */
    private void unhook(View child) {
        if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(null);
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                unhook(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons inside nested layouts were added before those layouts joined the group.
        for (int i = 0; i < getChildCount(); i++) {
            hook(getChildAt(i));
        }
    }

    /** Checks the button with this id (the others are unchecked); -1 clears the choice. */
    public void check(int id) {
        // Checking the current id again does nothing and does not notify; check(-1) with nothing
        // checked still notifies the listener with -1.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this whole subtree, so nested buttons are found; an unknown id or
        // a non-RadioButton is ignored.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            // Set around setChecked so the child listener ignores this change.
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }
}
