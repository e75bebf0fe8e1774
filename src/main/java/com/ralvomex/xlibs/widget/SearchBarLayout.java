/*
 * The views are created in code: the field takes the remaining width and the 取消 text sits at its
 * natural size on the right. Callers reach the field through getEditText to attach their own
 * search handling, and can hide 取消 or listen for it.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: a one-line search field and a 取消 button. 取消 clears the field, drops the focus
 * and the keyboard, and tells the cancel listener.
 */
public class SearchBarLayout extends LinearLayout {
    public interface OnCancelSearchLayout {
        void OnCancel();
    }

    private final EditText mEditText;
    private final TextView mCancel;
    private OnCancelSearchLayout mOnCancel;

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setHint("搜索");
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 lets the field fill whatever width 取消 leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mCancel = new TextView(context);
        mCancel.setText("取消");
        // 10 dp turned into pixels, 15 at density 1.5, gives 取消 a larger touch area.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mCancel.setPadding(pad, pad, pad, pad);
        addView(mCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared, focus dropped and the keyboard hidden before the listener
                // runs, so OnCancel already sees an empty field.
                mEditText.setText("");
                mEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                if (mOnCancel != null) mOnCancel.OnCancel();
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getCancelTextView() {
        return mCancel;
    }

    public void setCancelVisible(int visibility) {
        mCancel.setVisibility(visibility);
    }

    public void setCancelSearchLayout(OnCancelSearchLayout onCancel) {
        mOnCancel = onCancel;
    }
}
