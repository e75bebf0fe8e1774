/*
 * Provides a FragmentActivity base class that locks the screen to portrait, registers each
 * instance with the ActivityManager from ActivityManager.getInstance() on create, and removes it
 * on destroy. The ActivityManagerImpl methods only forward to that manager. It adds view lookup
 * cached by id for the activity's lifetime, the same toast, progress dialog, keyboard and
 * empty/loading helpers as BaseFragment, a click gate keyed on the last clicked view id, status
 * bar helpers and a hide/show switcher for fragments keyed by tag. The helpers rely on mContext,
 * so onCreate must run first.
 */
package com.ralvomex.ylibs.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.R;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.cache.ActivityManager;
import com.ralvomex.ylibs.core.cache.ActivityManagerImpl;
import com.ralvomex.ylibs.utils.ApiUtils;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.utils.ViewUtil;
import com.ralvomex.ylibs.utils.WindowUtil;
import com.ralvomex.ylibs.widget.TitleBar;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements ActivityManagerImpl {
    /**
     * Set to this activity in onCreate; toasts, dialogs and inflation go through it.
     */
    public Context mContext;
    /**
     * Obtained once per activity instance; every ActivityManagerImpl method below delegates to it.
     */
    private ActivityManager viewManager = ActivityManager.getInstance();
    protected ProgressDialog pDialog;
    private Toast toast;
    /**
     * Never cleared, so it holds views for the whole life of the activity; addActionBar also hands
     * it to TitleBar.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();
    /**
     * 页码
     */

    public int mPage = 1;
    /**
     * 每页条数，默认20条
     */
    public int mPageCount = 20;
    /**
     * 是否有下一页，默认否
     */
    public boolean mHasNext;

    /**
     * @param mPageCount 设置每页条数,可以不设置，默认20条
     */
    public void setmPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before anything else; mContext is set before add, so subclass code
        // after super.onCreate can use the helpers.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        add(this);
    }


    //需要沉浸式的页面调用
    protected void setImmersive() {
        WindowUtil.setImmerse(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then dismisses any held dialog before super.onDestroy while the
        // window still exists.
        remove(this);
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public List<Activity> getAllActivity() {
        return viewManager.getAllActivity();
    }

    @Override
    public boolean activityIsKindOfClazz(Activity aty, Class<? extends Activity> clazz) {
        return viewManager.activityIsKindOfClazz(aty, clazz);
    }

    @Override
    public void remove(Activity activity) {
        viewManager.remove(activity);
    }

    @Override
    public void add(Activity activity) {
        viewManager.add(activity);
    }

    @Override
    public boolean popToActivity(Context context, Class<? extends Activity> clazz) {
        return viewManager.popToActivity(context, clazz);
    }

    @Override
    public boolean popToRootActivity() {
        return viewManager.popToRootActivity();
    }

    @Override
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        return viewManager.finishAllExcept(clazz);
    }

    @Override
    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        return viewManager.findActivities(clazz);
    }

    @Override
    public Activity findPreActivity(Activity activity) {
        return viewManager.findPreActivity(activity);
    }

    /**
     * Takes the last entry of getAllActivity as the top; the list must not be empty, since the
     * index would be -1.
     */
    public Activity getTopActivity() {
        return getAllActivity().get(getAllActivity().size() - 1);
    }

    public TitleBar addActionBar(String title) {
        // Looks up title_bar_layout through the cache, gives TitleBar the same cache, then calls
        // show with the title.
        return new TitleBar($(R.id.title_bar_layout), mViewCache).show(title);
    }

    /**
     * Same caching as BaseFragment.getView but searches the activity's content with findViewById;
     * a missing id is not cached and is searched again next time.
     */
    public <T extends View> T $(int id) {
        View view = mViewCache.get(id);
        if (view != null) {
            return (T) view;
        }
        View view1 = findViewById(id);
        if (view1 != null) {
            mViewCache.put(id, view1);
        }
        return (T) view1;
    }

    public <T extends View> T $(int id, View.OnClickListener listener) {
        // A non-null listener needs the id to resolve, because the view is dereferenced.
        View view = $(id);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    public void GONE(View view) {
        if (view == null) return;
        view.setVisibility(View.GONE);
    }

    /**
     * Resolves the id through the cache; an id that is not found is ignored, as in VISIBLE(int).
     */
    public void GONE(int res) {
        View view = $(res);
        if (view == null) return;
        view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
    }

    public void VISIBLE(int res) {
        View view = $(res);
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
    }

    private String text;

    /**
     * Same reuse rule as BaseFragment: an unchanged text reshows the current Toast, a new text
     * builds a new centered one.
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

    public Dialog showProgressDialog(String msg) {
        // Builds a new dialog when none is held or the held one is no longer showing. Unlike the
        // fragment version, the text is set on every call and hidden for an empty msg. Example:
        // showProgressDialog("") then showProgressDialog("Saving") reuses the showing dialog and
        // makes textView1 visible with the new text.
        if (pDialog == null || !pDialog.isShowing()) {// 请稍后
            pDialog = new ProgressDialog(mContext, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.progres_dialog_ylibs, null);
            pDialog.setContentView(v);
        }
        TextView TextView = (TextView) pDialog.findViewById(R.id.textView1);
        TextView.setText(msg);
        TextView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return pDialog;
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        // Always cleared, so the next call builds a fresh dialog.
        pDialog = null;
    }

    public Dialog showProgressDialog(int msgId) {
        return this.showProgressDialog(mContext.getResources().getString(msgId));
    }

    public int getScreenWidth(Context context) {
        return ViewUtil.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return ViewUtil.getScreenHeight(context);
    }

    public void hiddenKeybord() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard from the focused view's window; with no focused view nothing happens.
        if (inputMgr.isActive() && inputMgr != null) {
            View view = getCurrentFocus();
            if (view != null) {
                inputMgr.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 添加点击效果
    public View addClickEffect(int res, View.OnClickListener listener) {
        // Looks up res with the listener attached, then adds the fade; res must resolve.
        return addClickEffect($(res, listener));
    }

    public View addClickEffect(View view) {
        // Fades to 0.3 on press and back to 1 on release or cancel, without waiting for the
        // animation to finish.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                }
                // A new GestureDetector is made for each event, so it keeps no state between
                // events, and all its callbacks return false. onTouch therefore returns false and
                // the view's own handling, including its click listener, still runs.
                return new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                }).onTouchEvent(event);
            }
        });
        return view;
    }

    /**
     * @param v 点击的控件
     * @return 是否可点击，防止同时点击多个事件
     */
    public boolean isClick(View v) {
        // An open gate records the id, schedules clickDelay to reopen it in 1000 ms and returns
        // true. While it is closed, the same id gets false, but a different id is recorded,
        // clickDelay is removed through that view and the gate reopens at once. Example with ids 5
        // and 7: 5 gives true, 5 within a second gives false, 7 gives true with the gate open, 7
        // again gives true and closes it.
        if (isClick) {
            if (lastClickId != v.getId()) {
                lastClickId = v.getId();
            }
            v.postDelayed(clickDelay, 1000);
            isClick = false;
            return true;
        }
        if (lastClickId != v.getId()) {
            lastClickId = v.getId();
            v.removeCallbacks(clickDelay);
            isClick = true;
            return true;
        }
        return false;
    }

    /**
     * Kept as one shared Runnable so removeCallbacks can find the pending reopen.
     */
    Runnable clickDelay = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };
    /**
     * Starts at 0 and holds the id of the last view let through; it is a long compared against int
     * view ids.
     */
    private long lastClickId;
    private boolean isClick = true;

    public String getTextString(int res) {
        // res must resolve to a TextView, because the cast and getText are applied to whatever $
        // returns.
        return ((TextView) $(res)).getText().toString();
    }

    public TextView setText(int res, String str) {
        TextView tv = $(res);
        tv.setText(str);
        return tv;
    }

    public void supportLolinpop() {
        // Where ApiUtils.isLolinpop holds, the translucent status flag is replaced by a
        // transparent status bar that the window draws, with content laid out beneath it.
        if (ApiUtils.isLolinpop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 切换状态栏图标深浅色
     */
    public void setStateBarLight(boolean state) {
        //Android6.0以后才支持黑色
        if (ApiUtils.isMarshmallow()) {
            // Replaces all system UI visibility flags. true gives layout-fullscreen plus the light
            // status bar flag, dropping the LAYOUT_STABLE that supportLolinpop sets; false gives
            // layout-fullscreen plus LAYOUT_STABLE.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(state ? flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Last fragment accepted by addFragmentContainer; used only to reject a repeat with the same
     * tag key.
     */
    public BaseFragment contentFragment;

    /**
     * 添加或切换当前fragment
     *
     * @param currentFragment 当前置顶的fragment
     * @param fragment        即将置顶的fragment
     * @param layoutId        控件id
     * @return 是否可添加，不相同才可添加
     */
    public boolean addFragmentContainer(BaseFragment currentFragment, BaseFragment fragment, int layoutId) {
        //重复添加则不执行
        if (contentFragment != null && contentFragment.getTagKey().equals(fragment.getTagKey())) {
            return false;
        } else {
            contentFragment = fragment;
        }
        // contentFragment is updated before the transaction is built, and currentFragment is
        // whatever the caller passes, so null hides nothing. Example: with home shown,
        // addFragmentContainer(home, mine, id) hides home and either shows mine or adds it under
        // its tag key, and a second call with mine returns false. commitAllowingStateLoss lets
        // this run after state is saved, but such a change may not be restored.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String tag = fragment.getTagKey();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(layoutId, fragment, tag);
        }
        ft.commitAllowingStateLoss();
        return true;
    }

    public void to(Class<?> clazz) {
        // Passes this activity's context and the class to IntentHelper.openClass.
        IntentHelper.openClass(mContext, clazz);
    }

    //-----------------------------------异常状态-----------------------------------
    public View showEmptyView(String toast) {
        return showEmptyView(toast, R.drawable.icon_404_wsj);
    }

    public View showEmptyView(String toast, int res) {
        return showEmptyView(toast, res, false, null);
    }

    private View mEmptyView;

    /**
     * Same flow as BaseFragment.showEmptyView, except empty_layout is searched in the activity's
     * content; an inflated fallback has no parent and must be attached by the caller.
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
        if (!TextUtils.isEmpty(toast)) {
            txView.setText(toast);
        }
        if (res > 0) {
            ViewUtil.setDrawableToTextTop(mContext, res, txView);
        } else {
            txView.setCompoundDrawables(null, null, null, null);
        }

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
        // Only hides the view; it stays cached for the next showEmptyView.
        GONE(mEmptyView);
    }
}
