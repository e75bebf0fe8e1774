/*
 * Gives mall fragments a shared set of helpers: a view lookup cache keyed by id over mainView, a
 * reusable centered toast, one progress dialog at a time, an empty/loading view with an optional
 * reload button, and a one-second click gate. onAttach must run before any helper that needs
 * mContext. The subclass must set mainView before $ is used. onDestroyView drops the cached views
 * and the empty view because they belong to the destroyed hierarchy, so a recreated view gets
 * fresh lookups.
 */
package com.ralvomex.xlibs.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;

/**
 * Base fragment of the mall screens: a view cache over mainView, toasts, the progress dialog, the
 * empty/loading view and a click gate, as MallBaseFragmentActivity offers them to activities.
 */
public class MallBaseFragment extends Fragment {
    public View mainView;
    public Context mContext;
    /**
     * The host, when it is a mall activity; null otherwise.
     */
    public MallBaseFragmentActivity mActivity;
    /**
     * tag对应的key，唯一标识，便于判断当前的Fragment是谁
     */
    private String tagKey;

    private final SparseArray<View> mViewCache = new SparseArray<>();

    /**
     * Falls back to the class name when no key is set.
     */
    public String getTagKey() {
        if (TextUtils.isEmpty(tagKey)) {
            // With no key set, every instance of the same subclass reports the same class name, so
            // distinct keys are needed to tell two instances apart.
            return getClass().getName();
        }
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts of any other type leave mActivity null, while mContext is set either way.
        if (context instanceof MallBaseFragmentActivity) {
            mActivity = (MallBaseFragmentActivity) context;
        }
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCache.clear();
        mEmptyView = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // A cache hit returns directly. A miss searches mainView, and only views that are found
        // get cached, so a missing id is searched again on every call and yields null.
        View view = mViewCache.get(id);
        if (view != null) {
            return (T) view;
        }
        view = mainView.findViewById(id);
        if (view != null) {
            mViewCache.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        // A null listener leaves any listener already on the view in place.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public void GONE(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void VISIBLE(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private Toast toast;
    private String text;

    /**
     * Reuses the toast while the text is unchanged.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        // A new toast is made only for new text; showing the same text again re-shows the existing
        // toast instead of queueing another. Null and empty text are both treated as the empty
        // string.
        if (toast == null || !TextUtils.equals(text, message)) {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        text = message;
        toast.show();
    }

    public void showToast(int messageId) {
        // getString needs the fragment to be attached to its host.
        showToast(getString(messageId));
    }

    protected ProgressDialog pDialog;

    public Dialog showProgressDialog(String message) {
        // A dialog already on screen is kept and only its text changes, so repeated calls never
        // stack dialogs.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(mContext, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // The custom layout is set after show() because the progress dialog builds its own
            // content when first shown, which would replace a layout set earlier.
            pDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.mall_progres_dialog, null));
        }
        TextView textView = (TextView) pDialog.findViewById(R.id.textView1);
        textView.setText(message);
        // An empty message hides the text line of the dialog layout.
        textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return pDialog;
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Clearing the reference makes the next showProgressDialog build a fresh dialog.
        pDialog = null;
    }

    /**
     * Fades the view while pressed; the view's own click handling still runs.
     */
    public View addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing animates alpha from 1 to 0.3, and release or cancel animates it
                        // back to 1, so a drag off the view still restores it.
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return view;
    }

    public View showEmptyView(String text) {
        return showEmptyView(text, R.drawable.bad);
    }

    public View showEmptyView(String text, int imgRes) {
        return showEmptyView(text, imgRes, false, null);
    }

    private View mEmptyView;

    /**
     * The layout's empty_layout when present, otherwise an inflated view the caller attaches.
     */
    public View showEmptyView(String text, int imgRes, boolean loading, final Handler.Callback reload) {
        if (mEmptyView == null) {
            // The view is looked up or inflated only once per view lifetime; later calls reuse it
            // and only update the text, image, indicator and reload button.
            mEmptyView = $(R.id.empty_layout);
            if (mEmptyView != null) {
                VISIBLE(mEmptyView);
            } else {
                mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view, null);
            }
        }
        VISIBLE(mEmptyView);
        TextView emptyView = ViewHolder.get(mEmptyView, R.id.empty_toast);
        emptyView.setText(text);
        // A positive resource id draws the image above the text; 0 or less removes any image left
        // from an earlier call.
        if (imgRes > 0) {
            ViewUtil.setDrawableToTextTop(mContext, imgRes, emptyView);
        } else {
            emptyView.setCompoundDrawables(null, null, null, null);
        }
        // AppConfig picks one of two loading indicators, the frame animation or the progress bar,
        // and the other one is always hidden.
        if (AppConfig.getInstance().isLoadWithAnim()) {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
            ImageView imageView = ViewHolder.get(mEmptyView, R.id.empty_load_anim);
            // The image's drawable is cast here, so it must be an AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (loading) {
                VISIBLE(imageView);
                animationDrawable.start();
            } else {
                GONE(imageView);
                animationDrawable.stop();
            }
        } else {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load_anim));
            ProgressBar progressBar = ViewHolder.get(mEmptyView, R.id.empty_load);
            if (loading) {
                VISIBLE(progressBar);
            } else {
                GONE(progressBar);
            }
        }
        View console = ViewHolder.get(mEmptyView, R.id.empty_reload);
        // The reload button shows only when a callback is given, and each click passes that
        // callback a freshly obtained empty Message.
        if (reload != null) {
            VISIBLE(console);
            console.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload.handleMessage(Message.obtain());
                }
            });
        } else {
            GONE(console);
        }
        return mEmptyView;
    }

    public View showLoadView() {
        // Loading state: no image (0) and the indicator running.
        return showEmptyView("加载中...", 0, true, null);
    }

    public void hideLoadView() {
        // This only hides the view; the cached view stays for the next showEmptyView.
        GONE(mEmptyView);
    }

    /**
     * One accepted click blocks further clicks for a second.
     */
    private boolean isClick = true;

    public boolean isClick(View v) {
        // The reset is posted on the given view, but the flag is shared by the whole fragment, so
        // one accepted click on any view blocks clicks on all views for the second.
        if (isClick) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
            isClick = false;
            return true;
        }
        return false;
    }
}
