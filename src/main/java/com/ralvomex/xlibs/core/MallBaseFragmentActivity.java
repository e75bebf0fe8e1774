/*
 * Base fragment activity that locks the screen to portrait, joins a shared activity stack in
 * onCreate, leaves it in onDestroy, and passes every stack query to that singleton. Views looked
 * up by id go through a SparseArray cache in $, which the title bar, text, visibility and
 * click-effect helpers all use. The class also keeps one reused toast, one progress dialog that is
 * released in onDestroy, and an empty or loading view driven by showEmptyView and hidden by
 * hideLoadView. It adds a one-second double-click guard and swaps a single content fragment into a
 * container. Public paging fields are left for subclasses such as the recycler base.
 */
package com.ralvomex.xlibs.core;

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
import android.support.v4.app.FragmentManager;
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

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.cache.ActivityManagerImpl;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.TitleBar;

import java.util.List;

public class MallBaseFragmentActivity extends FragmentActivity implements ActivityManagerImpl {
    /**
     * Shared stack instance; the list and pop methods below only delegate to it, so all activities
     * built on this class see the same list.
     */
    private ActivityManager viewManager = ActivityManager.getInstance();

    /**
     * Fragment currently shown by addFragmentContainer; its tag key is compared to skip re-adding
     * the same fragment.
     */
    public MallBaseFragment contentFragment;// 最外层容器content的fragment

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set before anything else uses it, because the toast, dialog, keyboard and empty-view
        // helpers all build on mContext.
        mContext = this;
        add(this);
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
        // The activity leaves the shared stack before super.onDestroy, and the dialog is dismissed
        // and dropped so it does not outlive its window.
        remove(this);
        if (null != pDialog) {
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
    public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
        return viewManager.activityIsKindOfClazz(activity, clazz);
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
    public boolean finishAllExcept(Class<? extends Activity> cls) {
        return viewManager.finishAllExcept(cls);
    }

    @Override
    public List<Activity> findActivities(Class<? extends Activity> cls) {
        return viewManager.findActivities(cls);
    }

    @Override
    public Activity findPreActivity(Activity activity) {
        return viewManager.findPreActivity(activity);
    }

    private long lastClickId;
    public Context mContext;
    /**
     * 顶部实体标题栏
     */
    public TitleBar addActionBar(String titleText) {
        // The TitleBar is built from the cached title_bar_layout view, so the content layout must
        // contain that id for the bar to have a parent view.
        TitleBar titleBar = new TitleBar($(R.id.title_bar_layout), mViewCache);
        return titleBar.show(titleText);
    }

    /**
     * View cache keyed by view id. Nothing in this class removes entries, so a cached view is
     * returned for the rest of the activity's life.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();

    /**
     * 缓存实例
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int viewId) {
        // A cache hit returns at once without walking the view tree.
        View view = mViewCache.get(viewId);
        if (view != null) {
            return (T) view;
        }
        // On a miss the tree is searched; a null result is not cached, so the same id is searched
        // again next time.
        view = findViewById(viewId);
        if (view != null) {
            mViewCache.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        // The listener is only attached when given, but the id must resolve to a view or
        // setOnClickListener fails.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * 隐藏视图
     */
    public void GONE(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view == null) {

            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    private Toast toast;

    private String text;

    public void showToast(String message) {
        // The existing Toast is reused when the message equals the last one shown; any other
        // message builds a new centered Toast. For example, showToast("a") twice shows the same
        // object, then showToast("b") creates a fresh one. A null or empty message becomes "" only
        // in the reuse branch.
        if (toast != null) {
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            if (!TextUtils.equals(text, message)) {
                toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Remembered so the next call can decide whether the current Toast can be shown again.
        text = message;
        toast.show();
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    protected ProgressDialog pDialog;

    public Dialog showProgressDialog(String message) {

        // A dialog that is still showing is reused and only its text changes; otherwise a new one
        // is created, shown, and then given the custom layout, so textView1 only exists after
        // setContentView.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(mContext, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            View view = LayoutInflater.from(mContext).inflate(R.layout.mall_progres_dialog, null);
            pDialog.setContentView(view);
        }

        TextView textView = (TextView) pDialog.findViewById(R.id.textView1);
        textView.setText(message);
        // An empty message hides the label, leaving only the spinner.
        textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return pDialog;
    }

    public void dismissProgressDialog() {
        // pDialog is cleared even when it was not showing, so the next showProgressDialog always
        // builds a new dialog.
        if (null != pDialog && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    public Dialog showProgressDialog(int stringRes) {
        return showProgressDialog(mContext.getResources().getString(stringRes));
    }

    public int getScreenWidth(Context ctx) {
        return ViewUtil.getScreenWidth(ctx);
    }

    public int getScreenHeight(Context ctx) {
        return ViewUtil.getScreenHeight(ctx);
    }

    /**
     * 隐藏键盘
     */
    public void hiddenKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * 添加点击效果
     */
    public View addClickEffect(int resId, View.OnClickListener listener) {
        View view = $(resId, listener);
        return addClickEffect(view);
    }

    /**
     * Touch feedback only: the view fades to 30% alpha on down and back to full on up or cancel.
     * The touch result comes from a new GestureDetector built on every event, whose listener
     * callbacks all return false or do nothing.
     */
    public View addClickEffect(View view) {

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
                        break;

                    case MotionEvent.ACTION_UP:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;

                    default:
                        break;
                }
                return new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                }).onTouchEvent(e);
            }
        });
        return view;

    }
    /**
     * Gate for isClick; clickDelay reopens it one second after an accepted click.
     */
    private boolean isClick = true;
    Runnable clickDelay = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };

    /**
     * The first click is accepted and closes the gate for 1000 ms. While it is closed, a click on
     * the same view id returns false. A click on a different id is accepted at once, cancels the
     * pending reset and leaves the gate open. Example: tap A at 0 s gives true, tap A at 0.5 s
     * gives false, tap B at 0.6 s gives true.
     */
    public boolean isClick(View v) {

        if (isClick) {
            if (lastClickId != v.getId()) {
                lastClickId = v.getId();
            }
            v.postDelayed(clickDelay, 1000);
            isClick = false;
            return true;
        } else {
            if (lastClickId != v.getId()) {
                lastClickId = v.getId();
                v.removeCallbacks(clickDelay);
                isClick = true;
                return true;
            }

        }
        return false;
    }

    public String getTextString(int id) {
        // The id must name a TextView that exists in the current layout.
        TextView textView = $(id);
        return textView.getText().toString();
    }

    public TextView setText(int id, String title) {
        TextView textView = $(id);
        textView.setText(title);
        return textView;
    }

    public void supportLolinpop() {
        // The layout is drawn under a transparent status bar: the translucent flag is cleared and
        // the window paints the bar background itself.
        if (ApiUtils.isLolinpop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setStateBarLight(boolean isLight) {
        if (ApiUtils.isMarshmallow()) {
            // The whole system UI visibility value is replaced. true gives LIGHT_STATUS_BAR plus
            // LAYOUT_FULLSCREEN, and false gives LAYOUT_STABLE plus LAYOUT_FULLSCREEN.
            getWindow().getDecorView().setSystemUiVisibility(
                    (isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
    }

    /**
     * 最外层容器Fragment
     */
    public boolean addFragmentContainer(MallBaseFragment current_fragment, MallBaseFragment content_fregment,
                                        int fragment_layout) {
        // Asking for the fragment that is already current, by tag key, returns false and runs no
        // transaction. content_fregment must not be null.
        if (contentFragment != null && contentFragment.getTagKey().equals(content_fregment.getTagKey())) {
            return false;
        }
        contentFragment = content_fregment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        String tag = content_fregment.getTagKey();

        // The previous fragment is hidden, not removed, so its views and state stay for a later
        // show.
        if (null != current_fragment) {
            fragmentTransaction.hide(current_fragment);
        }

        // A fragment added once is only shown again; a new one is added under its tag key in
        // fragment_layout.
        if (content_fregment.isAdded()) {
            fragmentTransaction.show(content_fregment);
        } else {
            fragmentTransaction.add(fragment_layout, content_fregment, tag);
        }

        // commitAllowingStateLoss lets the swap run after state has been saved; such a change can
        // be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Paging state: page numbers start at 1, with 20 items per page. mHasNext is set from server
     * results by MallBaseRecyclerActivity.request.
     */
    public int mPage = 1;
    public int mPageCount = 20;
    public boolean mHasNext;


    /**
     * Empty payment hooks that subclasses may override.
     */
    public void payCancel() {

    }

    public void payFailed() {

    }

    public void paySuccess() {

    }

    public void to(Class<?> clz) {
        IntentHelper.openClass(mContext, clz);
    }

    /**
     * 显示空界面
     * 请调用hideLoadView()隐藏
     */
    public View showEmptyView(String text) {
        return showEmptyView(text, R.drawable.bad);
    }

    public View showEmptyView(String text, int imgRes) {
        return showEmptyView(text, imgRes, false, null);
    }

    /**
     * Resolved on the first showEmptyView and reused until the activity is destroyed.
     */
    private View mEmptyView;

    public View showEmptyView(String text, int imgRes, boolean loading, Handler.Callback mReload) {
        // The layout's own empty_layout is preferred. Otherwise a detached view is inflated, which
        // the caller must attach, as the recycler base does with setEmptyView.
        if (mEmptyView == null) {
            mEmptyView = $(R.id.empty_layout);
            if (mEmptyView == null) {
                mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view, null);
            }
        }
        VISIBLE(mEmptyView);
        TextView emptyView = ViewHolder.get(mEmptyView, R.id.empty_toast);
        emptyView.setText(text);
        // A positive drawable id is set above the text; 0 clears any image, which showLoadView
        // relies on.
        if (imgRes > 0) {
             ViewUtil.setDrawableToTextTop(mContext, imgRes, emptyView);
        } else {
            emptyView.setCompoundDrawables(null, null, null, null);
        }
        // AppConfig decides whether the animated ImageView or the ProgressBar acts as the loading
        // indicator, and the other one is always hidden. The ImageView's drawable must be an
        // AnimationDrawable for the cast to succeed.
        if (AppConfig.getInstance().isLoadWithAnim()) {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
            ImageView imageView = ViewHolder.get(mEmptyView, R.id.empty_load_anim);
            final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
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
        // The reload button is visible only with a callback; each click passes that callback a
        // fresh Message.obtain().
        if (mReload != null) {
            VISIBLE(console);
            console.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReload.handleMessage(Message.obtain());
                }
            });
        } else {
            GONE(console);
        }
        return mEmptyView;
    }

    public View showLoadView() {
        // Loading state: fixed text, no image, a spinner and no reload button.
        return showEmptyView("加载中...", 0, true, null);
    }

    public void hideLoadView() {
        // Hides whatever showEmptyView last showed; before any showEmptyView call it does nothing,
        // because GONE ignores null.
        GONE(mEmptyView);
    }
}
