/*
 * Base activity that other screens extend: onCreate sets up the context, a permission helper and
 * the input-method service, and pushes the activity onto a static stack that onDestroy removes it
 * from, while the other lifecycle callbacks only log. It adds shortcuts for starting activities
 * with or without extras and results, a fragment switcher that hides the current fragment before
 * showing or adding the target, and keyboard hiding on touches outside input views.
 */
package com.selsalor.excalibur.basis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Stack;

/**
 * 基础activity
 */

public class BasisActivity extends FragmentActivity {

    /**
     * 当前Activity上下文
     */
    protected Context baseContext;
    /**
     * 用于在线Activity管理的栈
     */
    private static Stack<Activity> onLineActivityList = new Stack<Activity>();


    /**
     * 输入框管理类
     */
    private InputMethodManager manager;
    /**
     * Created in onCreate and bound to this activity, so it is null before onCreate runs.
     */
    public RxPermissions mRxPermissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        mRxPermissions = new RxPermissions(this);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The stack is static and shared by all subclasses; it holds each activity that has been
        // created and not yet destroyed.
        onLineActivityList.push(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LSeaLogUtils.e("onStart ----->运行了");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LSeaLogUtils.e("onResume ----->运行了");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LSeaLogUtils.e("onPause ----->运行了");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LSeaLogUtils.e("onStop ----->运行了");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids touching the stack when this instance was never pushed or was already
        // removed.
        if (onLineActivityList.contains(this)) {
            onLineActivityList.remove(this);
        }
        LSeaLogUtils.e("onDestroy ----->运行了");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LSeaLogUtils.e("onSaveInstanceState ----->运行了");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LSeaLogUtils.e("onConfigurationChanged ----->运行了");
    }

    /**
     * 打开一个Activity
     *
     * @param clazz
     */
    public void openActivity(Class<?> clazz) {
        this.openActivity(clazz, null);
    }

    /**
     * 打开一个Activity
     *
     * @param clazz
     * @param bundle 用于携带数据
     */
    public void openActivity(Class<?> clazz, Bundle bundle) {
        // An explicit intent is built, and extras are copied only when a bundle is given.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);
    }

    /**
     * 打开一个Activity并关闭当前Activity
     *
     * @param clazz
     */
    public void openActivityAndCloseThis(Class<?> clazz) {
        // The new activity is started before finish, and finish only marks this one for
        // destruction, so the launch is not lost.
        this.openActivity(clazz);
        this.finish();
    }

    /**
     * 打开一个Activity并关闭当前Activity
     *
     * @param clazz
     * @param bundle
     */
    public void openActivityAndCloseThis(Class<?> clazz, Bundle bundle) {
        this.openActivity(clazz, bundle);
        this.finish();
    }

    /**
     * 带返回值的跳转
     *
     * @param clazz
     * @param requestCode
     */
    public void openActivityForResult(Class<?> clazz, int requestCode) {
        // No extras are attached here, unlike the bundle overload below.
        Intent intent = new Intent(this, clazz);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * 带返回值的跳转
     *
     * @param clazz
     * @param requestCode
     * @param bundle
     */
    public void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivityForResult(intent, requestCode);
    }


    /**
     * Tracks the fragment last committed by smartFragmentReplace so it can be hidden on the next
     * switch.
     */
    private Fragment currentFragment;

    public void smartFragmentReplace(int containerId, Fragment to) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // 将之前的隐藏掉
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // The tag is the class's simple name, so two fragments of the same class share a tag and
        // are treated as the same target.
        String tag = to.getClass().getSimpleName();
        // 查看需要跳转到的fragment是否存在
        Fragment target = manager.findFragmentByTag(tag);
        // When a fragment with this tag is already managed it is shown instead of added, so the
        // container never receives a second copy.
        if (target != null) {
            // 如果目标存在就直接显示
            transaction.show(to);
        } else {
            // 如果目标不存在就加到manager里面
            try {
                transaction.add(containerId, to, tag);
            } catch (IllegalStateException e) {
                // The transaction is left uncommitted, so the current fragment stays shown.
                e.printStackTrace();
                return;
            }
        }
        // Hide, show and add all take effect together in this single commit.
        transaction.commit();
        // Updated only after a commit, so the early return leaves the previous fragment recorded.
        currentFragment = to;
    }

    /**
     * Looks up its own input-method service instead of the field and passes no flags; the EditText
     * must not be null.
     */
    public void hidd(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //键盘以外的地方点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down events that no child view consumed reach here, so taps on empty areas
        // close the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS skips hiding when the user explicitly forced the keyboard open.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event still goes to the default handling, so hiding the keyboard does not swallow
        // the touch.
        return super.onTouchEvent(event);
    }


}
