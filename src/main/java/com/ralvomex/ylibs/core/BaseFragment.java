/*
 * Provides a Fragment base class with view lookup cached by id, toasts, a progress dialog,
 * keyboard hiding, a touch fade effect, a one-second click gate and an empty/loading view built
 * from library layouts. Views are searched under mainView and cached until onDestroyView clears
 * both the cache and the empty view. First-load handling combines onResume with
 * setUserVisibleHint: startFirstLoad is called when the fragment is created and visible, and
 * endLoad when it is hidden after creation. Subclasses override those two hooks to load and pause
 * their data.
 */
package com.ralvomex.ylibs.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.R;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.utils.ViewUtil;

public class BaseFragment extends Fragment {
    /**
     * Root view searched by getView; this class never assigns it, so a subclass must set it before
     * the first uncached lookup.
     */
    public View mainView;
    @Deprecated
    public Context context;
    /**
     * Last Toast built by showToast, reused while the requested text stays the same.
     */
    private Toast toast;
    /**
     * Set in onAttach to the attaching activity; the deprecated context field holds the same
     * object and is what showProgressDialog uses.
     */
    public Context mContext;

    /**
     * Cleared after the first onResume so the visibility check there runs only once.
     */
    protected boolean isFirstResume = true;
    /**
     * 标识是否是已经首次加载数据，仅在setUserVisibleHint中使用
     */
    public boolean hasFirstLoad;
    /**
     * 是否已经创建
     */
    protected boolean isCreated;
    /**
     * tag对应的key，唯一标识，便于判断当前的Fragment是谁
     */
    private String tagKey;
    /**
     * actiivty
     */
    public BaseFragmentActivity mActivity;
    /**
     * Falls back to the fully qualified class name when no key was set, so two instances of one
     * class share a key unless setTagKey separates them; addFragmentContainer compares these keys
     * to reject repeats.
     */
    public String getTagKey() {
        if (TextUtils.isEmpty(tagKey)) {
            return getClass().getName();
        }
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity stays null when the host is not a BaseFragmentActivity, while mContext is set
        // for any host.
        if(activity instanceof BaseFragmentActivity) {
            mActivity = (BaseFragmentActivity) activity;
        }
        this.mContext = activity;
        this.context = mContext;
    }

    /**
     * Held from showProgressDialog until dismissProgressDialog sets it back to null.
     */
    protected ProgressDialog pDialog;

    /**
     * Holds found views by id and is cleared when the fragment's view is destroyed, so entries
     * point at the views of the current mainView.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        /**
         * 切换页面动画
         */
        getActivity().overridePendingTransition(R.anim.x_push_in, R.anim.x_push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        /**
         * 切换页面动画
         */
        getActivity().overridePendingTransition(R.anim.x_push_in, R.anim.x_push_activity);
    }


    /**
     * Same as getView; the cast is unchecked, so a wrong T only fails where the result is
     * assigned.
     */
    public <T extends View> T $(int id) {
        return (T) getView(id);
    }

    /**
     * A null listener leaves the view untouched; a non-null listener needs the id to resolve,
     * because the view is dereferenced.
     */
    public <T extends View> T $(int id, View.OnClickListener listener) {
        View view = $(id);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    /**
     * Checks the cache, then searches mainView; only found views are stored, so a missing id is
     * searched again on every call. Example: the first getView(R.id.x) searches and caches the
     * view, and the second returns it without a search.
     */
    public <T extends View> T getView(int id) {
        View view = mViewCache.get(id);
        if (view != null) {
            return (T) view;
        }
        View view1 = mainView.findViewById(id);
        if (view1 != null) {
            mViewCache.put(id, view1);
        }
        return (T) view1;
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

    /**
     * Text of the last toast shown, compared with the next request to decide whether the Toast can
     * be reused.
     */
    private String text;

    /**
     * Example: showToast("A") twice shows the same Toast object again, and showToast("B") then
     * builds a new centered one. Null becomes an empty string only once a toast exists; the very
     * first call passes it straight to makeText.
     */
    public void showToast(String text) {
        if (toast != null) {
            if (text == null) {
                text = "";
            }
            if (!TextUtils.equals(this.text, text)) {
                toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        this.text = text;
        toast.show();
    }

    public void showToast(int res) {
        showToast(getString(res));
    }

    /**
     * Builds the dialog only when none is held; while one is held it is returned as is and msg is
     * ignored. setContentView follows show() so the custom layout replaces the content
     * ProgressDialog sets up when first shown.
     */
    public Dialog showProgressDialog(String msg) {
        if (pDialog == null) {// 请稍后
            pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.progres_dialog_ylibs, null);
            pDialog.setContentView(v);
            TextView TextView = (TextView) v.findViewById(R.id.textView1);
            TextView.setText(msg);
        }
        return pDialog;
    }

    /**
     * Clears pDialog even when it was not showing, so the next showProgressDialog builds a fresh
     * dialog.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    /**
     * Resolves the string through context, so onAttach must have run.
     */
    public Dialog showProgressDialog(int msgId) {
        return this.showProgressDialog(context.getResources().getString(msgId));
    }

    /**
     * Hides the soft keyboard from the window of the activity's focused view; with no focused view
     * nothing happens.
     */
    public void hiddenKeybord() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive() && inputMgr != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputMgr.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 添加点击效果

    public View addClickEffect(View view) {

        // The listener returns true for every event, so it consumes the touch and the view's own
        // click handling does not run; the click comes from performClick after the fade-in.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
                        break;
                    // On release, alpha goes from 0.3 back to 1 and performClick runs when that
                    // animation ends, wherever the finger was lifted.
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                        animator.start();
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.performClick();
                            }
                        });
                        break;
                    // A cancelled gesture restores alpha without clicking.
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                }
                return true;
            }
        });

        return view;
    }

    public View showEmptyView(String toast) {
        // Uses the library's default icon with no loading indicator and no reload button.
        return showEmptyView(toast, R.drawable.icon_404_wsj);
    }

    public View showEmptyView(String toast, int res) {
        return showEmptyView(toast, res, false, null);
    }

    /**
     * Cached empty/loading view, reset in onDestroyView so a new view hierarchy is searched again.
     */
    protected View mEmptyView;

    /**
     * Prefers an empty_layout inside mainView; when there is none, the library layout is inflated
     * without a parent and only returned, so the caller must attach it.
     */
    public View showEmptyView(String toast, int res, boolean isload, final Handler.Callback mReload) {
        if (mEmptyView == null) {
            mEmptyView = $(R.id.empty_layout);
            if (mEmptyView != null) {
                VISIBLE(mEmptyView);
            } else {
                mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view_ylibs, null);
            }
        }
        VISIBLE(mEmptyView);
        TextView txView = (TextView) ViewHolder.get(mEmptyView, R.id.empty_toast);
        // An empty toast keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(toast)) {
            txView.setText(toast);
        }
        // A res of 0 or less removes all compound drawables; showLoadView passes 0 for this.
        if (res > 0) {
            ViewUtil.setDrawableToTextTop(mContext, res, txView);
        } else {
            txView.setCompoundDrawables(null, null, null, null);
        }
        // With the AppConfig flag set, empty_load_anim's drawable must be an AnimationDrawable and
        // is started or stopped with isload; otherwise the ProgressBar empty_load is shown or
        // hidden.
        if (AppConfig.getInstance().isLoadWithAnim()) {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
            ImageView load_anim = (ImageView) ViewHolder.get(mEmptyView, R.id.empty_load_anim);
            AnimationDrawable drawable = (AnimationDrawable) load_anim.getDrawable();
            if (isload) {
                VISIBLE(load_anim);
                drawable.start();
            } else {
                GONE(load_anim);
                drawable.stop();
            }
        } else {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load_anim));
            ProgressBar load_anim = (ProgressBar) ViewHolder.get(mEmptyView, R.id.empty_load);
            if (isload) {
                VISIBLE(load_anim);
            } else {
                GONE(load_anim);
            }
        }
        View reloadview = ViewHolder.get(mEmptyView, R.id.empty_reload);
        // The reload button appears only with a callback; a click hands it a fresh pooled Message.
        if (mReload != null) {
            VISIBLE(reloadview);
            reloadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReload.handleMessage(Message.obtain());
                }
            });
        } else {
            GONE(reloadview);
        }
        return mEmptyView;
    }

    public View showLoadView() {
        // Loading mode: fixed text, no icon and no reload button.
        return showEmptyView("加载中...", 0, true, null);
    }

    public void hideLoadView() {
        GONE(mEmptyView);
    }

    private boolean isClick = true;
    /**
     * 控件点击，防止同时连续点击
     */
    public boolean isClick(View v) {
        // One gate shared by every view: the first call returns true and closes it for 1000 ms,
        // and any call in that second returns false, whichever view it comes from. The reopen is
        // posted on the given view.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as created so later setUserVisibleHint calls are acted on.
        isCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache and empty view are dropped
        // and looked up again under the next mainView.
        mViewCache.clear();
        mEmptyView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume checks visibility; a fragment visible then gets startFirstLoad,
        // and later visibility changes are left to setUserVisibleHint.
        if (isFirstResume) {
            /**
             * 等同于ViewPager非第一次加载 {@link #setUserVisibleHint(boolean)}
             */
            if (getUserVisibleHint()) {
                startFirstLoad();
            }
            isFirstResume = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 在 onCreate , onCreateView 之前就回调 setUserVisibleHint
        if (!isCreated) {
            return;
        }
        // After creation, becoming visible calls startFirstLoad until hasFirstLoad is set;
        // becoming hidden calls endLoad every time.
        if (isVisibleToUser) {
            if (!hasFirstLoad) {
                startFirstLoad();
            }
        } else {
            endLoad();
        }
    }

    /**
     * 初次加载数据,只执行一次
     */
    protected void startFirstLoad() {
        // hasFirstLoad becomes true only here, so an override that skips super lets every later
        // show call it again.
        hasFirstLoad = true;
    }

    /**
     * 在ViewPager中离开此页
     */
    protected void endLoad() {
    }
}
