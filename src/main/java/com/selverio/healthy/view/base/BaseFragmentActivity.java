/*
 * Provides a shared FragmentActivity base with a portrait lock, status-bar styling, slide
 * transitions, a custom title bar, toasts, a progress dialog, empty and loading views, and
 * factories for HTTP clients. onCreate registers the activity in BaseActivity's shared list and
 * onDestroy removes it; finishAllExcept and popToActivity edit that same list to close groups of
 * screens. Network results flow from a BasicsHttpClient into the inner listener. The listener
 * dismisses the progress dialog, rewrites the error message through isLoadError, then calls the
 * caller's OnResult. View lookups go through the $ cache, which exists only after onCreate has
 * run.
 */
package com.selverio.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 当前正在显示的Fragment
     */
    public BaseFragment contentFragment;
    /**
     * Set to this activity in onCreate and null before then, so helpers that use it must not run
     * earlier.
     */
    public Context context;
    /**
     * Last toast built by showToast, kept so that repeating the same message reuses it instead of
     * building another Toast.
     */
    private Toast toast;
    /**
     * Text of the toast held in toast; each new message is compared against it to decide whether a
     * new Toast is needed.
     */
    private String text;
    /**
     * Fetched lazily on the first loadImage call and reused afterwards.
     */
    private ImageLoader asynLoaderImage;
    /**
     * 用于保存对各个视图的引用，为了提高效率
     */
    private SparseArray<View> mViewForId;

    /**
     * Default handler for views built by the title-bar methods; only a view whose id is
     * jkjc_title_back reacts, by calling onBackClicked. Those methods read this field when they
     * run, so replacing it affects only views created later.
     */
    private OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.jkjc_title_back) {
                onBackClicked();
            }
        }
    };

    /**
     * Current progress dialog, or null when none has been built or after dismissProgressDialog or
     * onDestroy has cleared it.
     */
    protected ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (ApiUtils.isLolinpop()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(BaseFragmentActivity.this,
                    R.color.jkjc_StatusColor));
        }
        ApiUtils.setStatusBarDarkMode(true, this);
        context = this;
        // Adds this activity to the shared list that finishAllExcept and popToActivity walk;
        // popActivity in onDestroy takes it out again.
        BaseActivity.putActivity(this);
        // The view cache must exist before any $ call, so $ and every helper built on it fail if
        // used before onCreate.
        mViewForId = new SparseArray<>();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every close, including the title back button through
        // onBackClicked, uses the same exit animation.
        overridePendingTransition(R.anim.jkjc_push_finish_in, R.anim.jkjc_push_out);
    }

    @Override
    public void startActivity(Intent intent) {
        // Both launch overrides set the enter animation, so subclasses get the slide without
        // setting it at each call site.
        super.startActivity(intent);
        overridePendingTransition(R.anim.jkjc_push_in, R.anim.jkjc_push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.jkjc_push_in, R.anim.jkjc_push_activity);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        BaseActivity.popActivity(this);
        super.onDestroy();
    }

    /**
     * 向容器中将新的fragment替换老的Fragment，并将新的Fragment设置为当前页面的容器Fragment
     *
     * @param oldfragment 需要被替换的老的Fragment
     * @param newFragment 需要代替现在存在的Fragment的新的Fragment
     * @param container   新Fragment的容器
     */
    public boolean addFragmentContainer(BaseFragment oldfragment, BaseFragment newFragment, int container) {
        // Showing the fragment that is already current, matched by getTagKey, is skipped and
        // returns false with no transaction. newFragment must be non-null, since its key is read
        // here.
        if (contentFragment != null && contentFragment.getTagKey().equals(newFragment.getTagKey())) {
            return false;
        }
        // Updated before the commit, which runs asynchronously, so contentFragment names the new
        // fragment immediately after this call returns.
        contentFragment = newFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        String newfragmentKey = newFragment.getTagKey();
        // 隐藏旧的Fragment
        if (oldfragment != null) {
            // The old fragment is hidden rather than removed, so its view and state stay in the
            // manager and a later call can reshow it through the isAdded branch.
            fragmentTransaction.hide(oldfragment);
        }
        // 显示新的Fragment
        if (newFragment.isAdded()) {
            fragmentTransaction.show(newFragment);
        } else {
            // The tag key also becomes the fragment's tag in the manager the first time it is
            // added.
            fragmentTransaction.add(container, newFragment, newfragmentKey);
        }
        /*
         *commitAllowingStateLoss 和commit的区别是:
         * 使用commitAllowingStateLoss之后,在Activity状态非法时候可以提交,这里需要特别注意
         * java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
         */
        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * 删除一个Fragment
     *
     * @param fragment 需要删除的Fragment
     */
    public void removeFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            // 移除已添加的Fragment
            if (fragment.isAdded()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers read the int extra "dataType" and, when data is non-null, the Serializable extra
     * "data"; a null data leaves that extra absent.
     */
    public void sendBroadcast(String action, int dataType, Serializable data) {
        Intent intent = new Intent(action);
        intent.putExtra("dataType", dataType);
        if (data != null) {
            intent.putExtra("data", data);
        }
        sendBroadcast(intent);
    }

    /**
     * 设置标题
     */
    public TextView setTitleStr(int resStr) {
        return setTitleStr(context.getResources().getString(resStr));
    }

    public TextView setTitleStr(String titleStr) {
        // Returns null when the current layout has no R.id.title view; otherwise the view is made
        // visible before the text is set.
        TextView title = (TextView) findViewById(R.id.title);
        if (title == null) {
            return null;
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }
        return title;
    }

    @Override
    public void setTitle(int titleId) {
        // Both setTitle overrides update the custom title view as well as the window title; a null
        // CharSequence shows as an empty string in the custom view.
        setTitleStr(titleId);
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleStr(title == null ? "" : title.toString());
        super.setTitle(title);
    }

    public TextView setViewTextColor(int viewId, String colorStr) {
        TextView view = (TextView) findViewById(viewId);
        if (view == null) {
            return null;
        } else {
            view.setVisibility(View.VISIBLE);
            // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException for text it cannot parse.
            view.setTextColor(Color.parseColor(colorStr));
        }
        return view;
    }

    public TextView setViewTextColor(int viewId, int colorId) {
        TextView view = (TextView) findViewById(viewId);
        if (view == null) {
            return null;
        } else {
            view.setVisibility(View.VISIBLE);
            view.setTextColor(getResources().getColor(colorId));
        }
        return view;
    }

    /**
     * 设置标题栏图片的左边 return button //
     */
    public ImageButton onCreateTitleLeftBtn(int titleLeftImageId, int drawableId) {
        // The button is found by the layout id ImageButton1 and then given the caller's id, so it
        // can no longer be found by ImageButton1 afterwards; one call per layout. The default
        // onClick acts only when the new id is jkjc_title_back.
        ImageButton title_left = (ImageButton) findViewById(R.id.ImageButton1);
        title_left.setImageResource(drawableId);
        title_left.setId(titleLeftImageId);
        title_left.setOnClickListener(onClick);
        title_left.setVisibility(View.VISIBLE);
        return title_left;
    }

    /**
     * 设置标题栏图片的右边 return button //
     */
    public ImageButton onCreateTitleRightBtn(int titleRightImageId, int drawableId) {
        // Same renumbering as the left button, using the layout's ImageButton2; one call per
        // layout.
        ImageButton title_right = (ImageButton) findViewById(R.id.ImageButton2);
        title_right.setImageResource(drawableId);
        title_right.setId(titleRightImageId);
        title_right.setOnClickListener(onClick);
        title_right.setVisibility(View.VISIBLE);
        return title_right;
    }

    /**
     * 设置标题栏文字的左边 return button //
     */
    public TextView onCreateBack() {
        // The jkjc_is_doctor boolean resource selects a blue or white back arrow. Either way the
        // view gets the id jkjc_title_back, which the default onClick maps to onBackClicked, and
        // addClickEffect adds the press fade.
        if (getResources().getBoolean(R.bool.jkjc_is_doctor)) {
            return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.jkjc_title_back, R.drawable.jkjc_back_blue, R.string.jkjc_back));
        } else {
            return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.jkjc_title_back, R.drawable.jkjc_back_white, R.string.jkjc_back));
        }
    }

    /**
     * 设置标题栏文字的左边 return button //
     */
    public TextView onCreateTitleLeftTxt(int titleLeftTextId, int drawableId, int titleLeftTextStr) {
        return onCreateTitleLeftTxt(titleLeftTextId, drawableId, getResources().getString(titleLeftTextStr));
    }

    public TextView onCreateTitleLeftTxt(int titleLeftTextId, int drawableId, String titleLeftTextStr) {
        // Found by textview1 and renumbered to the caller's id, so one call per layout. A
        // drawableId of 0 or less leaves no icon.
        TextView title_left = (TextView) findViewById(R.id.textview1);
        title_left.setId(titleLeftTextId);
        title_left.setText(titleLeftTextStr);
        title_left.setClickable(true);
        title_left.setOnClickListener(onClick);
        title_left.setVisibility(View.VISIBLE);
        if (drawableId > 0) {
            Drawable drawableLeft = context.getResources().getDrawable(drawableId);
            // Bounds are set from the drawable's minimum size because setCompoundDrawables draws a
            // drawable only within bounds it has been given.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            title_left.setCompoundDrawables(drawableLeft, null, null, null);
        }
        return title_left;
    }

    /**
     * 设置标题栏文字的右边 return textView //
     */
    public TextView onCreateTitleRightTxt(int titleRightTextId, int drawableId, int titleRightText) {
        return onCreateTitleRightTxt(titleRightTextId, drawableId, getResources().getString(titleRightText));
    }

    public TextView onCreateTitleRightTxt(int titleRightTextId, int drawableId, String titleRightTextStr) {
        // Found by textview2 and renumbered like the left text. The icon goes on the left side of
        // this right-hand text.
        TextView title_right = (TextView) findViewById(R.id.textview2);
        title_right.setId(titleRightTextId);
        title_right.setText(titleRightTextStr);
        title_right.setOnClickListener(onClick);
        title_right.setVisibility(View.VISIBLE);
        if (drawableId > 0) {
            Drawable drawableRight = context.getResources().getDrawable(drawableId);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            title_right.setCompoundDrawables(drawableRight, null, null, null);
        }
        return title_right;
    }

    /**
     * Replaces the handler only for title views created after this call; views created earlier
     * keep the listener they were given.
     */
    public void setOnClickListener(OnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * 如果该控件存在，则绑定onclick事件，并返回该控件
     *
     * @param id      控件id
     * @param onclick 要绑定的onclick事件
     * @return return view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id, OnClickListener onclick) {
        // The listener is bound only when both the view and the listener are non-null; an unknown
        // id returns null. T is an unchecked cast, so a wrong type fails with ClassCastException
        // at the caller.
        View view = $(id);
        if (view != null && onclick != null) {
            view.setOnClickListener(onclick);
        }

        return (T) view;
    }

    /**
     * 查找指定id的控件，这里封装了SparseArray,为了提升查找效率
     *
     * @param id 控件id
     * @return return view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // A hit returns the cached view. A miss falls back to findViewById and stores only
        // non-null results, so a missing id is searched again on every call.
        View view = mViewForId.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                mViewForId.put(id, view);
            }
        }

        return (T) view;
    }

    /**
     * GONE and VISIBLE ignore null, which lets the empty-view code pass lookups that may not
     * exist.
     */
    public void GONE(View view){
        if(view == null){
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view){
        if(view == null){
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses override this to intercept the title back button; the default finishes, which
     * also plays the exit animation.
     */
    protected void onBackClicked() {
        finish();
    }

    /**
     * toast提示用户
     */
    public void showToast(String tips) {
        // Example: showToast("Saved") twice reuses one Toast; a following showToast("Failed")
        // builds a new one. Once a toast exists, null or empty tips become "" before the
        // comparison. On the very first call, tips goes to makeText unchanged.
        if (toast != null) {
            if (TextUtils.isEmpty(tips)) {
                tips = "";
            }
            if (!tips.equals(text)) {
                toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Recorded even when the toast is reused, so the next call compares against the latest
        // message.
        this.text = tips;
        toast.show();
    }

    public void showToast(int tipsRes) {
        showToast(getString(tipsRes));
    }

    public void showToastNetErroe() {
        showToast(R.string.jkjc_baseNetError);
    }

    /**
     * 进度条
     */
    public Dialog showProgressDialog(String content) {
        // A dialog is built only when none exists or the current one is not showing. While one is
        // showing, it is returned unchanged and content is not applied. Example: "Loading" then
        // "Saving" during one load still shows "Loading".
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(context, R.style.jkjc_ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);// 不可从外部取消
            pDialog.show();
            // The custom layout replaces the dialog's content after show(), and its textView1
            // receives the message.
            View view = LayoutInflater.from(context).inflate(R.layout.jkjc_progres_dialog, null);
            pDialog.setContentView(view);
            TextView txt = (TextView) view.findViewById(R.id.textView1);
            txt.setText(content);
        }
        return pDialog;
    }

    public void dismissProgressDialog() {
        // Works when no dialog is showing. pDialog is cleared in every case, so the next
        // showProgressDialog builds a fresh one.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    /**
     * 进度条
     */
    protected Dialog showProgressDialog(int contentId) {
        return showProgressDialog(context.getResources().getString(contentId));
    }

    /**
     * 得到屏幕的宽
     */
    public static int getScreenWidth(Context context) {
        // context must be an Activity, or the cast throws ClassCastException. The value is in
        // pixels of the default display; getScreenHeight works the same way.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;// 屏幕的宽度
    }

    /**
     * 得到屏幕的高
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;// 屏幕的高度
    }

    public void dataErroe(String msg) {
        // One-button dialog in which confirming finishes this activity and cancelling leaves it
        // open.
        com.selverio.android.common.widget.Dialog.showRadioDialog(context, msg,
                new com.selverio.android.common.widget.Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    public void loadImage(String url, ImageView view, boolean big, int defaultRes, View loadDefault) {
        // A defaultRes of 0 selects jkjc_pic as the placeholder; the view is tagged with the url
        // before the load starts.
        if (defaultRes == 0) {
            defaultRes = R.drawable.jkjc_pic;
        }
        view.setTag(url);
        if (asynLoaderImage == null) {
            asynLoaderImage = ImageLoader.getInstance(this);
        }
        asynLoaderImage.loadImage(url, view, defaultRes);
    }

    public void showNeedLoginTips(int errorCode) {
        // 508 and 509 have their own messages; 401 and every other code show the need-login text.
        if (errorCode == 401) {
            showToast(getString(R.string.jkjc_needLoginTips));
        } else if(errorCode == 508){
            showToast(getString(R.string.jkjc_loginTimeOut));
        } else if (errorCode == 509) {
            showToast(getString(R.string.jkjc_loginAtOtherDevice));
        } else {
            showToast(getString(R.string.jkjc_needLoginTips));
        }
    }

    public BasicsHttpClient getData(BaseActivity.OnResult dataLoadDone, int showLoading) {
        // Each call builds a new client with its own listener, so a response closes the progress
        // dialog and reaches only the OnResult given here.
        BaseDataLoadStateListener listener = new BaseDataLoadStateListener(showLoading, dataLoadDone);
        return new BasicsHttpClient(context, listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends BasicsHttpClient> T getData(BaseActivity.OnResult dataLoadDone, int showLoading,
                                                  Class<T> clazz) {
        try {
            // The class needs a public constructor taking exactly (Context,
            // DataLoadStateListener), because getConstructor finds only public ones. Any failure,
            // such as a missing constructor or an exception inside it, is logged and yields null,
            // so callers must check.
            Class<?> types[] = new Class<?>[]{Context.class, DataLoadStateListener.class};
            BaseDataLoadStateListener listener = new BaseDataLoadStateListener(showLoading, dataLoadDone);
            Object params[] = new Object[]{context, listener};
            Constructor<?> ct = clazz.getConstructor(types);
            Object obj = ct.newInstance(params);
            return ((T) obj);
        } catch (Exception e) {
            LogCat.e("BaeActivity", "getData error", e);
            return null;
        }
    }

    /**
     * Bridges client callbacks back into this activity: dialog handling, error-message mapping and
     * the caller's OnResult.
     */
    private class BaseDataLoadStateListener implements DataLoadStateListener {
        private BaseActivity.OnResult mOnResult;

        public BaseDataLoadStateListener(int showLoading, BaseActivity.OnResult onResult) {
            this.mOnResult = onResult;
        }

        @Override
        public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath path, String errCode, ALDResult result) {
            // The dialog is dismissed for every response, before the callback check, even when no
            // OnResult was given.
            dismissProgressDialog();
            if (mOnResult != null) {
                // isLoadError runs first, so onResult receives the replacement text for known
                // codes and the server's own message otherwise.
                isLoadError(errCode, result);
                mOnResult.onResult(client, path, errCode, result, result.getErrorMsg());
            }
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath path, String errCode) {
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath path) {
            return false;
        }
    }

    /**
     * 是否是加载错误，是则给result设置对应的错误提示
     */
    public boolean isLoadError(String errCode, ALDResult result) {
        // errCode must be non-null. "-400" and "-100" set a network-error message, "-3" a
        // server-error message, "-2" a request-error message and "401" a not-logged-in message,
        // each returning true. Example: "0" returns false and leaves the message unchanged.
        if (errCode.equals("-400") || errCode.equals("-100")) {
            result.setErrorMsg("网络链接错误,请检测后重试");
            return true;
        } else if (errCode.equals("-3")) {
            result.setErrorMsg("抱歉,服务器处理异常");
            return true;
        } else if (errCode.equals("-2")) {
            result.setErrorMsg("请求错误");
            return true;
        } else if (errCode.equals("401")) {
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public void hiddenKeybord() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        // Hides only when the input method is active and some view holds focus. HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Walks the shared list from last to first. Matching compares class names exactly, so
     * subclasses of clazz are finished too, and a null clazz finishes every listed activity. The
     * list is then cleared and only the matched activity re-added; returns true.
     */
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        List<Activity> manager = BaseActivity.getViewManager();
        Activity exceptActivity = null;
        for (int i = manager.size() - 1; i >= 0; i--) {
            Activity activity = manager.get(i);
            if (clazz != null && activity.getClass().toString().equals(clazz.toString())) {
                exceptActivity = activity;
            } else {
                activity.finish();
            }
        }
        manager.clear();
        if (exceptActivity != null) {
            manager.add(exceptActivity);
        }
        return true;
    }

    /**
     * 判断该Activity是否是Class的子类
     *
     * @param cur   当前Activity实例
     * @param clazz 要比较的类
     */
    @SuppressWarnings("unchecked")
    public static boolean activityIsKindOfClazz(Activity cur, Class<? extends Activity> clazz) {
        // Walks up the superclass chain. Example: for Detail extends BaseFragmentActivity, clazz
        // FragmentActivity matches at the second step up. Activity itself is checked first, so
        // passing Activity.class returns false.
        Class<? extends Activity> curclazz = cur.getClass();
        while (true) {
            if (curclazz == Activity.class) {
                return false;
            } else if (curclazz == clazz) {
                return true;
            }

            curclazz = (Class<? extends Activity>) curclazz.getSuperclass();
        }
    }

    /**
     * Scans from the end of the list and collects every activity above the first one that is clazz
     * or a subclass. Example: [Home, List, Detail] with List finishes and removes Detail. Returns
     * false only for a null clazz.
     */
    public boolean popToActivity(Class<? extends Activity> clazz) {
        List<Activity> manager = BaseActivity.getViewManager();
        if (clazz == null) {
            return false;
        }
        boolean hasKindOfClazz = false;
        int managerSize = manager.size();
        ArrayList<Activity> dustbin = new ArrayList<>();
        for (int i = managerSize - 1; i >= 0; i--) {
            Activity iterable = manager.get(i);
            if (activityIsKindOfClazz(iterable, clazz)) {
                hasKindOfClazz = true;
                break;
            }
            dustbin.add(iterable);
        }
        if (!hasKindOfClazz) {
            // With no match, every listed activity has been collected, so a new clazz screen is
            // opened before all of them are finished.
            JKJCIntentHelper.openClass(this, clazz);
        }

        Iterator<Activity> itx = dustbin.iterator();
        while (itx.hasNext()) {
            Activity activity = itx.next();
            activity.finish();
            manager.remove(activity);
        }
        return true;
    }

    public View addClickEffect(View view) {
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down fades to 0.3 alpha; up and cancel both restore 1.0, so the view
                        // returns to full opacity whether or not the touch ends in a click.
                        ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f).start();
                        break;
                }
                // Every callback returns false, so the detector reports the event unhandled and
                // onTouch returns false. The view's own touch handling, including its click
                // listener, still runs.
                GestureDetector gd = new GestureDetector(context, new OnGestureListener() {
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
                });
                boolean onGesture = gd.onTouchEvent(event);
                return onGesture;
            }
        });
        return view;
    }
    /**
     * One flag shared by every view passed to isClick, so a tap on one view also blocks taps on
     * another for the same second.
     */
    private boolean isClick = true;
    /**
     * Example: taps at 0 ms and 1100 ms return true, while a tap at 500 ms returns false, because
     * the flag resets 1000 ms after the accepted tap.
     */
    public boolean isClick(View v){
        if(isClick){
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

    public View ShowEmptyView(String msg){
        return ShowEmptyView(msg, R.drawable.jkjc_tip, false, null);
    }

    public View ShowEmptyView(String msg, int iconRes){
        return ShowEmptyView(msg, iconRes, false, null);
    }

    /**
     * Loading state: the load message, no icon and a running progress animation.
     */
    public View ShowEmptyView(){
        return ShowEmptyView(getString(R.string.jkjc_load), 0, true, null);
    }
    public View ShowEmptyView(String msg, int iconRes, boolean isLoading, final BaseActivity.OnReload onReload){
        // Looked up via $, so a found layout is cached. If the layout has none, a fresh view is
        // inflated with no parent and only returned, so the caller must attach it.
        View loadingLayout = $(R.id.loadingLayout);
        TextView tv;
        if (loadingLayout == null) {
            loadingLayout = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_list_empty_view, null);
            tv = (TextView) loadingLayout.findViewById(R.id.toast);
        } else {
            tv = (TextView) loadingLayout.findViewById(R.id.toast);
        }
        VISIBLE(loadingLayout);
        // An empty msg keeps the text the view already shows.
        if(!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }
        // The icon sits above the text; an iconRes of 0 clears any icon left from an earlier call.
        if(iconRes > 0) {
            Drawable drawableLeft = context.getResources().getDrawable(iconRes);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tv.setCompoundDrawables(null, drawableLeft, null, null);
        }else{
            tv.setCompoundDrawables(null, null, null, null);
        }
        ImageView loadProgressBar = (ImageView) loadingLayout.findViewById(R.id.loadProgressBar);
        // loadProgressBar's drawable must be an AnimationDrawable, or the cast throws. It runs
        // while loading and is stopped and hidden otherwise.
        AnimationDrawable drawable = (AnimationDrawable) loadProgressBar.getDrawable();
        if (isLoading) {
            VISIBLE(loadProgressBar);
            drawable.start();
        } else {
            drawable.stop();
            GONE(loadProgressBar);
        }
        // reLoad is looked up among the activity's views. It is shown and wired only when onReload
        // is given, and hidden otherwise.
        TextView reLoad = $(R.id.reLoad);
        if(onReload != null) {
            if (reLoad != null) {
                VISIBLE(reLoad);
                reLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReload.onReload();
                    }
                });
            }
        }else{
            GONE(reLoad);
        }
        return loadingLayout;
    }

    public void HideEmptyView(){
        // Hides the loadingLayout found among the activity's views and does nothing when none
        // exists.
        GONE($(R.id.loadingLayout));
    }

    public void showErroeReloadView(String meg, final BaseActivity.OnReload reload) {
        ShowEmptyView(meg, R.drawable.jkjc_tip, false,reload);
    }
    public TextView setText(int id, String value){
        // The id must exist in the layout, since the result of $ is used without a null check;
        // getTextString has the same rule.
        TextView view = $(id);
        view.setText(value);
        return view;
    }

    public String getTextString(int id){
        return ((TextView) $(id)).getText().toString();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Every call resets the configuration to defaults, which includes a font scale of 1.0.
        // Text sizes in sp therefore ignore the system font-size setting for all resources read
        // through this activity.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    public void supportLolinpop() {
        // Lollipop and later only: the status bar becomes transparent and content is laid out
        // beneath it. Calling this after onCreate replaces the status-bar colour set there.
        if(ApiUtils.isLolinpop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
