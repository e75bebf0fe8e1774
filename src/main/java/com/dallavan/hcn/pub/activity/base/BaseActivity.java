/*
 * Base class for the app's screens that gathers the shared screen plumbing. onCreate registers the
 * screen with the activity manager and the application's list, listens for a close action, a
 * logout action and a token-invalid broadcast, and styles the status bar. onDestroy undoes each of
 * these steps and dismisses any open dialogs. Most confirm dialogs go through the shared dialog
 * field, and a new one is refused while that dialog is still showing. Login gating works in three
 * steps: isLogin remembers the touched view and starts LoginActivity with request 100,
 * isCompleteInfo may open the info screen, and onActivityResult replays the remembered click when
 * result 99 or 100 comes back.
 */
package com.dallavan.hcn.pub.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.LogCat;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.basics.widget.material.MaterialBackgroundDetector;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.accout.RegisterActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.share.ShareDialog;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends com.ralvomex.ylibs.core.BaseActivity {
    /**
     * 初始化基础数据
     */
    public AppApplication application;
    /**
     * Set to this activity in onCreate, and used as the context for dialogs, broadcasts and new
     * screens.
     */
    public Context baseContext;
    /**
     * Created lazily by logout and left null until then.
     */
    public LayoutInflater baseLayoutInflater;
    /**
     * Registered in onCreate only when getCloseAction or getSSOLoginAction is non-empty. The close
     * action finishes this screen. The login/logout action is handed to loginDiglog, which does
     * nothing here, so subclasses decide how to react to it.
     */
    private BroadcastReceiver endbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are compared against the current return values of the getters, so an
            // override changes both what is registered and what is matched.
            if (getCloseAction().equals(intent.getAction())) {
                BaseActivity.this.finish();
            } else if (getSSOLoginAction().equals(intent.getAction())) {
                BaseActivity.this.loginDiglog(intent);
            }
        }
    };
    /**
     * Obtained on the first loadImage call and reused after that.
     */
    private ImageLoader asynLoaderImage;

    public DallavanActionBar actionBar;
    /**
     * Only set by subclasses. When present it is cleared in onDestroy.
     */
    public IndexUrlCache urlMap;
    /**
     * Shared by most showDialog variants and by showDialogConsulation. Each of them returns early
     * while this dialog is showing, so a second prompt is dropped rather than stacked. Confirm and
     * cancel callbacks also close it through this field.
     */
    public Dialog dialog;
    //缺省页面的控制
    public EmptyLayout mEmptyLayout;
    /**
     * Copied from AppApplication.loginUserVo in onCreate and copied again when login returns
     * result 99.
     */
    public LoginUserVo loginUserVo;
    public boolean isReceiver = false;
    public int flag = 1;
    /**
     * 登录框
     */
    public Dialog loginBuilder;
    /**
     * Content view inflated by logout for the loginBuilder dialog.
     */
    public View loginDialog;
    /**
     * Built on the first showSharePlatform call and kept for later calls.
     */
    public ShareDialog shareDialog;
    /**
     * 初始化位置存储的参数
     **/
    public BDLocation mBdLocation;
    /**
     * Created by initLocation and stopped in onDestroy if it exists.
     */
    public LocationClient mLocClient;
    public LocationClientOption option;
    /**
     * 判断用户是否有权限访问
     **/
    public IsVisitor isVisitor;
    /**
     * 加载进度框
     **/
    public CustomProgressDialog customProgressDialog;
    /**
     * Backs getView, keyed by view id. Only lookups that found a view are stored, so an id that is
     * missing is looked up again on every call.
     */
    private SparseArray<View> mViewCache = new SparseArray<View>();
    /**
     * 当前是否自动打开个人信息完善界面
     */
    public boolean mAutoOpenUserInfo;
    /**
     * The view whose tap sent the user to log in. onActivityResult replays its click and later
     * clears it.
     */
    private View mTouchLoginView;
    /**
     * Created in onCreate, so it is usable from that point on.
     */
    protected RxPermissions rxPermissions;

    /**
     * 权限提示框的按钮点击，确定时跳转到应用详情设置页
     */
    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = (Integer) v.getTag();
            if (id == R.id.tv_cancel) {
                isVisitor.dimissDialog();
            } else if (id == R.id.tv_confirm) {
                isVisitor.dimissDialog();
                // Builds a "package:" URI for this app, so the system's application-details
                // settings page opens for this app and not another.
                Uri uri = Uri.parse("package:" + baseContext.getPackageName());
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission helper is bound to this activity before anything else runs.
        rxPermissions = new RxPermissions(BaseActivity.this);
        // Attached here and detached in onDestroy, so the activity manager only sees screens that
        // are alive.
        ActivityManager.getInstance().attach(this);
        baseContext = BaseActivity.this;
        // The broadcast receiver is registered only if at least one action is non-empty. onDestroy
        // tests the same condition before unregistering, so overrides must return the same values
        // during the whole lifetime of the screen.
        if (!StringUtil.isEmpty(getCloseAction()) || !StringUtil.isEmpty(getSSOLoginAction())) {
            IntentFilter intentFilter = new IntentFilter();
            if (!StringUtil.isEmpty(getCloseAction())) {
                intentFilter.addAction(getCloseAction());
            }
            if (!StringUtil.isEmpty(getSSOLoginAction())) {
                intentFilter.addAction(getSSOLoginAction());
            }
            registerReceiver(endbroadcastReceiver, intentFilter);
        }
        // The application keeps its own activity list; this screen is removed from it in
        // onDestroy.
        application = (AppApplication) getApplication();
        application.addActivity(this);
        loginUserVo = AppApplication.loginUserVo;
        // The login and register screens keep their own status bar, and every other screen gets
        // the primary-color bar.
        if (!(this instanceof RegisterActivity) && !(this instanceof LoginActivity))
            setStatusBarColor();
        //添加过程中token失效监听
        IntentFilter filter1 = new IntentFilter();
        // This receiver is always registered, whatever the getters return, and onDestroy always
        // unregisters it.
        filter1.addAction("com.dallavan.hcn.pub.jkcs.token_invalid_v2");
        baseContext.registerReceiver(receiver, filter1);
    }

    protected void setStatusBarColor() {
        // Order matters: fit-system-windows and the translucent status come first, then the
        // primary color is set over them.
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // If dark status-bar icons cannot be turned on, the color is replaced by a translucent
        // black (alpha 0x55 over black).
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 返回键
     */
    public void back() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: activity manager, receivers, then the application list.
        ActivityManager.getInstance().detach(this);
        // Same test as in onCreate, so unregistering happens only when registering did. Setting
        // the field to null afterwards stops a second unregister.
        if (!StringUtil.isEmpty(getCloseAction()) || !StringUtil.isEmpty(getSSOLoginAction())) {
            if (endbroadcastReceiver != null) {
                unregisterReceiver(endbroadcastReceiver);
                endbroadcastReceiver = null;
            }
        }
        application.removeActivity(this);
        super.onDestroy();
        // Open dialogs are dismissed so that none of them outlives the screen's window.
        if(loginBuilder!=null)
            loginBuilder.dismiss();
        if (null != urlMap) {
            urlMap.cleanAll();
        }
        if (dialog != null)
            dialog.dismiss();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Stops location updates if initLocation created a client.
        if (mLocClient != null)
            mLocClient.stop();
        if (null != customProgressDialog) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Subclasses bind their views here.
     */
    public abstract void findView();

    /**
     * 分享弹出框
     */
    public void showSharePlatform() {
        // The dialog is created once, and its share data (title and content strings, a share page
        // address, null for the last argument) is set again on every call.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(BaseActivity.this);
        }
        shareDialog.initShareDate(this.getResources().getString(R.string.share_title).toString(),
                this.getResources().getString(R.string.content).toString(),
                "http://share.example/hcn-web/appShare.html", null);
    }

    /**
     * @return
     * @Title: getDialogWidth
     * @Description: 获取对话框等的宽度
     */
    public int getDialogWidth() {
        // 75% of the screen width with integer math, for example 1080 * 75 / 100 = 810 px.
        return AppApplication.getWidthPixels() * 75 / 100;
    }

    /**
     * 显示加载或更新错误页面
     */
    public void showErrorView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        }
    }

    /**
     * 显示加载或更新错误页面
     */
    public void showErrorView(String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(msg);
        }
    }

    /**
     * 显示空布局页面
     */
    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    /**
     * 显示加载页面
     */
    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    /**
     * 隐藏所有页面
     */
    public void hideView() {
        if (mEmptyLayout != null) {
            // Switches the EmptyLayout back to its normal content.
            mEmptyLayout.showNoror();
        }
    }

    /**
     * 显示退出登录弹出窗
     */
    public void logout(String descrption) {
        // The inflater is fetched only once and reused.
        if (baseLayoutInflater == null) {
            baseLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A new dialog is built on each call and it is not tied to the shared dialog field. It
        // cannot be cancelled, so the only way out is the button.
        loginBuilder = new Dialog(baseContext, R.style.alertDialogTheme);
        loginBuilder.setCancelable(false); // 点击其他地方不消失
        loginBuilder.show();
        loginDialog = baseLayoutInflater.inflate(R.layout.dialog_logout_push_alert, null);
        // 85% of the screen width, for example 720 * 85 / 100 = 612 px. Height wraps the content.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loginBuilder.setContentView(loginDialog, linearParams);
        TextView description = (TextView) loginDialog.findViewById(R.id.message);
        description.setText(descrption);
        // The button dismisses the dialog and then sends the default close action, which finishes
        // each BaseActivity whose getCloseAction returns that action, this one included. After
        // that it opens LoginActivity.
        loginDialog.findViewById(R.id.delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBuilder.dismiss();
                Intent intent = new Intent("com.dallavan.mhealthp.close.action");
                BaseActivity.this.sendBroadcast(intent);
                Intent intent9 = new Intent(baseContext, LoginActivity.class);
                baseContext.startActivity(intent9);
            }
        });
    }

    /**
     * 显示模式对话框,带对话框(默认点击按钮的消失)
     *
     * @param title
     * @param content
     * @param confirmStr
     * @param cancelStr
     * @param confirmListener
     * @param cancelListener
     */
    public void showDialog(final String title, final String content, final String confirmStr, final String cancelStr,
            final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Uses baseContext, default colors, and no cancel on outside touch.
        showDialog(baseContext, title, content, confirmStr, cancelStr, confirmListener, cancelListener, false);
    }

    /**
     * 显示模式对话框(默认点击按钮的消失)
     *
     * @param context
     * @param title
     * @param content
     * @param confirmStr
     * @param cancelStr
     * @param confirmListener
     * @param cancelListener
     */
    public void showDialog(final Context context, final String title, final String content, final String confirmStr, final String cancelStr,
            final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Same as the previous overload but with a caller-supplied context.
        showDialog(context, title, content, confirmStr, cancelStr, confirmListener, cancelListener, false);
    }

    /**
     * 显示模式对话框,可设置文字颜色
     *
     * @param title
     * @param content
     * @param confirmStr
     * @param cancelStr
     * @param confirmListener
     * @param cancelListener
     */
    public void showDialog(final String title, final String titleColor, final String content, final String contentColor, final String confirmStr, final String confirmColor, final String cancelStr,
            final String cancelColor, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Color strings are passed to Color.parseColor, which throws IllegalArgumentException for
        // text it cannot parse, such as a name it doesn't know.
        showDialog(baseContext, title, titleColor, content, contentColor, confirmStr, confirmColor, cancelStr, cancelColor, confirmListener, cancelListener, false);
    }

    /**
     * 显示模式对话框
     */
    public void showDialog(final Context context, final String title, final String titleColor, final String content, final String contentColor, final String confirmStr, final String confirmColor, final String cancelStr,
            final String cancelColor, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final boolean canceledOnTouchOutside) {
        // Fully configurable version. Empty strings leave that part at its layout default, and
        // empty color strings keep the default colors.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentView(view, linearParams);
        TextView btnConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // With both labels present, a divider is shown and the two buttons get left/right selector
        // backgrounds. With only one label, the layout's default background stays.
        if (!StringUtil.isEmpty(confirmStr) && !StringUtil.isEmpty(cancelStr)) {
            view.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
            btnConfirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
            btnCancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
        }
        if (!StringUtil.isEmpty(confirmStr)) {
            btnConfirm.setText(confirmStr);
            if (!StringUtil.isEmpty(confirmColor)) {
                btnConfirm.setTextColor(Color.parseColor(confirmColor));
            }
        }
        // Confirm always dismisses the shared dialog after the listener runs, whether or not a
        // listener was given.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // The cancel button is made visible only when it has a label, so an empty cancelStr gives
        // a single-button dialog.
        if (!StringUtil.isEmpty(cancelStr)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelStr);
            if (!StringUtil.isEmpty(cancelColor)) {
                btnCancel.setTextColor(Color.parseColor(cancelColor));
            }
        }
        // A cancel listener replaces the default dismiss, so a listener that wants the dialog
        // closed must dismiss it itself.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // If content is empty, the text view keeps whatever text the layout has.
        TextView description = (TextView) dialog.findViewById(R.id.tv_content);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTxt = (TextView) dialog.findViewById(R.id.tv_title);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
            if (!StringUtil.isEmpty(titleColor)) {
                titleTxt.setTextColor(Color.parseColor(titleColor));
            }
        }
        if (!StringUtil.isEmpty(content)) {
            description.setText(content);
            if (!StringUtil.isEmpty(contentColor)) {
                description.setTextColor(Color.parseColor(contentColor));
            }
        }
        dialog.show();
    }

    /**
     * Forwards empty color strings, so none of the colors is changed.
     */
    public void showDialog(final Context context, final String title, final String content, final String confirmStr,
            final String cancelStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener,
            final boolean canceledOnTouchOutside) {
        showDialog(context, title, "", content, "", confirmStr, "", cancelStr, "", confirmListener, cancelListener, false);
    }

    /**
     * 显示模式会诊对话框,
     */
    public void showDialogConsulation(final String title, final String content, final String confirmStr, final String cancelStr,
            final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Uses the consultation layout with baseContext.
        showDialogConsulation(baseContext, title, content, confirmStr, cancelStr, confirmListener, cancelListener, false);
    }

    /**
     * 模式对话框
     */
    public void showDialogConsulation(final Context context, final String title, final String content, final String confirmStr,
            final String cancelStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener,
            final boolean canceledOnTouchOutside) {
        // Same flow as the main showDialog and the same busy-dialog guard, but with the
        // consultation layout and without color options.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_consulation, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentView(view, linearParams);
        TextView btnConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (!StringUtil.isEmpty(confirmStr) && !StringUtil.isEmpty(cancelStr)) {
            view.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
            btnConfirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
            btnCancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
        }
        if (!StringUtil.isEmpty(confirmStr)) {
            btnConfirm.setText(confirmStr);
        }
        // As in showDialog, confirm dismisses after the listener.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        if (!StringUtil.isEmpty(cancelStr)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelStr);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        TextView description = (TextView) dialog.findViewById(R.id.tv_content);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTxt = (TextView) dialog.findViewById(R.id.tv_title);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }
        if (!StringUtil.isEmpty(content)) {
            description.setText(content);
        }
        dialog.show();
    }

    /**
     * 显示模式对话框,带对话框
     */
    public void showDialog(final Context context, final String title, final String content, final String confirmStr,
            final String cancelStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener,
            final boolean canceledOnTouchOutside, final int contentColor, final int confirmColor) {
        // Unlike the other variants, a confirm listener here replaces the dismiss, so the caller
        // closes the dialog itself.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentView(view, linearParams);
        TextView btnConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (!StringUtil.isEmpty(confirmStr) && !StringUtil.isEmpty(cancelStr)) {
            view.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
            btnConfirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
            btnCancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
        }
        if (!StringUtil.isEmpty(confirmStr)) {
            btnConfirm.setText(confirmStr);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        if (!StringUtil.isEmpty(cancelStr)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelStr);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        TextView description = (TextView) dialog.findViewById(R.id.tv_content);
        // Both int colors are always applied, so callers must pass real ARGB values. Passing 0
        // gives fully transparent text.
        description.setTextColor(contentColor);
        btnConfirm.setTextColor(confirmColor);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTxt = (TextView) dialog.findViewById(R.id.tv_title);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }
        if (!StringUtil.isEmpty(content)) {
            description.setText(content);
        }
        dialog.show();
    }

    /**
     * 文本列表提示框,用于选择处理
     *
     * @param items
     * @param listener
     */
    public void showListDialog(String title, List<String> items, View.OnClickListener listener) {
        // Uses a local dialog rather than the shared field, so the busy-dialog guard does not
        // apply and list dialogs can stack.
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_list_dialog, null);
        // Full screen width, and the window is later placed at the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setText(title);
        }
        LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialogLayout);
        // Clears any placeholder children that come with the layout before adding the items.
        dialogLayout.removeAllViews();
        // The items list must not be null. An empty list shows only the title and the cancel
        // button.
        int len = items.size();
        for (int i = 0; i < len; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 1;
            final TextView itemView = new TextView(baseContext);
            itemView.setLayoutParams(lp);
            itemView.setTextSize(18);
            itemView.setText(items.get(i));
            // Each row is tagged with its index, so the listener can read the chosen position with
            // (Integer) v.getTag().
            itemView.setTag(i);
            int padding = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setSingleLine(true);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextColor(baseContext.getResources().getColor(R.color.blue));
            // The last row gets a different background from the rows above it.
            if (i != (len - 1)) {
                itemView.setBackgroundResource(R.drawable.dialog_select);
            } else {
                itemView.setBackgroundResource(R.drawable.dialog_item_selector);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so the listener always sees it
                    // dismissed.
                    dialog.dismiss();
                    if (listener != null)
                        listener.onClick(v);
                }
            });
            dialogLayout.addView(itemView);
            // Dividers go only between rows: 3 items give rows, divider, row, divider, row, which
            // is 2 dividers.
            if (i != (len - 1)) {
                TextView divider = new TextView(baseContext);
                divider.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundResource(R.color.divider2bg);
                dialogLayout.addView(divider);
            }
        }
        // Touching outside closes the sheet, and so does the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 增加按钮触摸效果
     *
     * @param view
     * @return
     */
    @Override
    public View addClickEffect(View view) {
        // Fades the view to 0.3 alpha on press and back to 1 on release or cancel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startAnim(view, 1f, .3f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startAnim(view, .3f, 1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
        return view;
    }

    public int getActionBarBg() {
        // Default background color resource that findActionBar reads. Subclasses override it for
        // another color.
        return R.color.white;
    }

    private void startAnim(View mView, float fromFloat, float toFloat) {
        // A 150 ms alpha animation from one value to another, used only by addClickEffect.
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mView, "alpha", fromFloat, toFloat);
        mObjectAnimator.setDuration(150);
        mObjectAnimator.start();
    }

    public void hidekybroad() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View localView = BaseActivity.this.getCurrentFocus();
        // Does nothing when no view has focus or the input method is not active.
        if (imm.isActive() && localView != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * Token-invalid listener. It shows the relogin dialog only when AppApplication.userInfoVo is
     * non-null.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.hcn.pub.jkcs.token_invalid_v2")) {
                if (AppApplication.userInfoVo != null)
                    showTokenInvalidDialog();
            }
        }
    };

    public void showTokenInvalidDialog() {
        // Single-button dialog: the empty cancel label keeps cancel hidden. Because it goes
        // through the shared dialog, it is skipped if another shared dialog is already showing.
        showDialog("提示", "登录已失效,请重新登录", "确定", "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //token失效，退出登录
                application.clearInfo();
                // After local info is cleared, the logout action is sent, which reaches
                // loginDiglog in each screen that keeps the default getSSOLoginAction. Then
                // LoginActivity opens and this screen finishes.
                Intent intent = new Intent();
                intent.setAction("com.dallavan.hcn.pub.logout.action");
                baseContext.sendBroadcast(intent);
                Intent intent9 = new Intent(baseContext, LoginActivity.class);
                baseContext.startActivity(intent9);
                finish();
            }
        }, null);
    }

    /**
     * 显示进度条
     *
     */
    public void showLoadingDialog() {
        // Once the progress dialog exists it is reused, so the message from its first creation
        // stays. Nothing is shown after the fragment manager is destroyed.
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.show();
        } else if (!getSupportFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    /**
     * 显示进度条
     */
    public void showLoadingDialog(String msg) {
        // Same reuse rule: msg is applied only when the dialog is first created.
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.show();
        } else if (!getSupportFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(this, R.style.loading_dialog, msg, R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    public void closeLoadingDialog() {
        // Uses cancel rather than dismiss, and is skipped once the fragment manager is destroyed.
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.cancel();
        }
    }

    /**
     * 初始化位置信息
     */
    public void initLocation() {
        // The options are built once and kept in the option field for later calls.
        if (option == null) {
            option = new LocationClientOption();
            option.setOpenGps(true);            //打开GPS
            option.setCoorType("bd09ll");       //设置坐标类型
            option.setAddrType("all");          //返回的定位结果包含地址信息
            option.setProdName("通过GPS定位我当前的位置");   //设置产品线名称
            option.disableCache(true);          //禁止启用缓存定位
            // Request interval is 1000 ms.
            option.setScanSpan(1000);           //设置发起定位请求的间隔时间为1000ms
        }
        // A new client is built on every call. This method only configures it, and callers
        // register listeners and start it.
        mLocClient = new LocationClient(baseContext);
        mLocClient.setLocOption(option);
    }

    /**
     * 获取应用程序名称
     */
    public String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        // A lookup failure leaves applicationInfo null, and that null is passed on to
        // getApplicationLabel.
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
        return appName;
    }

    public String getCloseAction() {
        // Default action that is registered on, and that makes endbroadcastReceiver finish the
        // screen. logout sends the same string.
        return "com.dallavan.mhealthp.close.action";
    }

    public String getSSOLoginAction() {
        // Same string that showTokenInvalidDialog sends, so every screen using this default gets
        // that logout in loginDiglog.
        return "com.dallavan.hcn.pub.logout.action";
    }

    /**
     * 加载图片
     *
     * @param url
     * @param view
     * @param isCrop
     * @param emptyId
     * @param status_layout
     */
    public void loadImage(String url, ImageView view, boolean isCrop, int emptyId,
                          View status_layout) {
        // An emptyId of 0 falls back to the add_picture drawable as the placeholder.
        int empty = emptyId;
        if (emptyId == 0) {
            empty = R.drawable.add_picture;
        }
        // The URL is stored as the view's tag before loading.
        view.setTag(url);
        if (asynLoaderImage == null) {
            asynLoaderImage = ImageLoader.getInstance(this);
        }
        // The loader is given the full screen width and height as its target size.
        int width = getScreenWidth(this);
        int height = getScreenHeight(this);
        asynLoaderImage.loadImage(url, view, empty, width, height);
    }

    /**
     * Hook for the login/logout broadcast. It is empty here and meant for subclasses.
     */
    public void loginDiglog(Intent intentAction) {

    }

    @Override
    public int getScreenWidth(Context context) {
        return ImageUtils.getScreenWidth(context);
    }

    @Override
    public int getScreenHeight(Context context) {
        return ImageUtils.getScreenHeight(context);
    }

    /**
     * 查找公共ActionBar
     */
    public void findActionBar() {
        // The layout must contain R.id.actionbar, otherwise setting the background fails on a null
        // view.
        actionBar = (DallavanActionBar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
    }

    /**
     * foundView
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int id) {
        // Returns the cached view when present, otherwise calls findViewById and caches a hit. The
        // cast is unchecked, so a wrong T fails at the caller.
        View view = mViewCache.get(id);
        if (view != null) {
            return (T) view;
        }

        view = findViewById(id);

        if (view != null) {
            mViewCache.put(id, view);
        }
        return (T) view;
    }

    protected void setTitle(String title, boolean showLeft) {
        // Looks up the action bar again on each call before setting the title.
        findActionBar();
        actionBar.setTitle(title);
        if (showLeft) {
            // When showLeft is true, a back icon is added that finishes the screen.
            actionBar.setBackAction(new DallavanActionBar.Action() {

                @Override
                public void performAction(View view) {
                    finish();
                }

                @Override
                public int getDrawable() {
                    return R.drawable.btn_back;
                }
            });
        }
    }

    /**
     * 处理用户数据
     */
    public void handleUserData() {

    }


    /**
     * 判断用户是否登录,没有登录去登录
     *
     * @param touchedView
     * @return
     */
    public boolean isLogin(View touchedView) {
        // Defaults autoOpenUserInfo to true, so after login the info screen opens by itself if
        // info is incomplete.
        return isLogin(touchedView, true);
    }

    /**
     * 判断用户是否登录
     *
     * @return
     */
    public boolean isLogin(View touchedView, boolean autoOpenUserInfo) {
        // Logged in means AppApplication.loginUserVo is non-null.
        boolean isLogin = AppApplication.loginUserVo != null;
        if (!isLogin) {
            // The view and the flag are saved so onActivityResult can replay the tap after login.
            this.mTouchLoginView = touchedView;
            this.mAutoOpenUserInfo = autoOpenUserInfo;
            // Request code 100. The result codes 99 and 100 decide what onActivityResult does.
            IntentHelper.openClassForResult(mContext, LoginActivity.class, 100);
        }
        return isLogin;
    }

    /**
     * 判断是否有完善信息
     *
     * @return
     */
    public boolean isCompleteInfo() {
        // When info is complete, this returns true and does nothing else.
        boolean is = AppApplication.hasCompleteInfo();
        if (!is) {
            // The flag set by isLogin opens the info screen directly, and it is reset so later
            // checks show the prompt instead.
            if (mAutoOpenUserInfo) {
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                startActivityForResult(intent, 100);
                mAutoOpenUserInfo = false;
            } else {
                // The confirm slot carries the first label and only dismisses. The cancel slot
                // carries the second label and opens NewMyInfoActivity with startActivity, not for
                // a result.
                showDialog("提示", "请先完善证件信息", "取消",
                        "完善信息", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                                baseContext.startActivity(intent);
                            }
                        }
                );
            }
        }
        return is;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 99 means login succeeded and result 100 means info was completed. Any other
        // result leaves mTouchLoginView untouched.
        super.onActivityResult(requestCode, resultCode, data);
        // 99：登录成功，100：完善信息成功
        if (resultCode == 99) {
            // The local copy is refreshed before handleUserData so the hook sees the new user.
            loginUserVo = AppApplication.loginUserVo;
            handleUserData();
            LogCat.i("游客登录成功，触发" + mTouchLoginView + "点击事件");
            if (mTouchLoginView != null) {
                // Both material-ripple callback types replay the click after their animation, and
                // any other view gets a plain performClick.
                if (mTouchLoginView instanceof MaterialBackgroundDetector.Callback) {
                    ((MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else if (mTouchLoginView instanceof com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) {
                    ((com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else {
                    mTouchLoginView.performClick();
                }
                // The remembered view is cleared only when info is already complete. Otherwise it
                // is kept, so a later result 100 can replay the same tap.
                if (AppApplication.hasCompleteInfo()) {
                    // Cleared 1000 ms later, which leaves time for the replayed click to run
                    // first.
                    mTouchLoginView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTouchLoginView = null;
                        }
                    }, 1000);
                }
            }
        } else if (resultCode == 100) {
            LogCat.i("游客完善信息，触发" + mTouchLoginView + "点击事件");
            if (mTouchLoginView != null) {
                if (mTouchLoginView instanceof MaterialBackgroundDetector.Callback) {
                    ((MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else if (mTouchLoginView instanceof com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) {
                    ((com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else {
                    mTouchLoginView.performClick();
                }
                // After info completion the view is always cleared 1000 ms after the replay.
                mTouchLoginView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTouchLoginView = null;
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session resumes here and pauses in onPause, so the two calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Permission prompt hook. It is empty here, for subclasses to fill in.
     */
    public void showPermissionRequest(String permission) {

    }
}
