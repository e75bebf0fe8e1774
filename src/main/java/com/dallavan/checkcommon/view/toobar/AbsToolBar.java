/*
 * Inserts a title bar layout at the top of the activity's content root and lets subclasses fill
 * it. The constructor inflates and inserts the bar, then calls applyToolBarView. Params carry the
 * activity as a weak reference, and that activity must have set its content view already.
 */
package com.dallavan.checkcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 标题栏基类：把 bindLayoutRes 的布局加到页面内容布局的最上方，再由 applyToolBarView 填充
 */
public abstract class AbsToolBar<P extends AbsToolBar.Builder.Params> implements IToolBar {
    private final P mParams;
    protected View toolbar;

    protected AbsToolBar(P params) {
        mParams = params;
        // The context must be an Activity still held by the weak reference; otherwise the cast or
        // the findViewById call fails.
        Activity activity = (Activity) params.mContext.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout set by setContentView; index 0
        // puts the bar before its other children, which places it on top in a vertical
        // LinearLayout.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        toolbar = LayoutInflater.from(activity).inflate(bindLayoutRes(), root, false);
        root.addView(toolbar, 0);
        // applyToolBarView runs inside the superclass constructor, before subclass field
        // initializers, so it should read from getParams rather than from subclass fields.
        applyToolBarView();
    }

    public P getParams() {
        return mParams;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) toolbar.findViewById(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        toolbar.findViewById(viewId).setOnClickListener(listener);
    }

    protected void setToolBarBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public abstract static class Builder {
        public abstract AbsToolBar build();

        public static class Params {
            public WeakReference<Context> mContext;

            public Params(WeakReference<Context> context) {
                mContext = context;
            }
        }
    }
}
