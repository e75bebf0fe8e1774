/*
 * Base Activity that sets its layout from getContentViewId and then hands shared setup to
 * ActivityDelegateImpl, which may register with EventBus and calls initData. Each lifecycle
 * callback pushes the matching ActivityEvent into a BehaviorSubject, which lifecycle,
 * bindToLifecycle and bindUntilEvent read. Loading is shown as an overlay view added to the
 * content frame on first use.
 */
package com.dallavan.opcommon.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.opbaselib.framework.callback.LceCallback;
import com.dallavan.opbaselib.framework.callback.ViewCallback;
import com.dallavan.opbaselib.framework.delegate.ActivityDelegate;
import com.dallavan.opbaselib.framework.delegate.ActivityDelegateImpl;
import com.dallavan.operationsearch.R;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 模块内所有页面的基类：布局由 getContentViewId 提供，initData 完成初始化，
 * 生命周期事件供 RxUtil 绑定请求，LceCallback 显示/隐藏加载提示
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewCallback, LceCallback, LifecycleProvider<ActivityEvent> {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a binding made partway
     * through the lifecycle knows the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private ActivityDelegate mDelegate;
    protected Context mContext;
    private View mLoadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        mContext = this;
        // The layout is set before the delegate runs initData, so initData can already find views.
        setContentView(getContentViewId(savedInstanceState));
        // Passing this satisfies the delegate's cast to Activity.
        mDelegate = new ActivityDelegateImpl(this);
        mDelegate.onCreate(savedInstanceState);
    }

    /**
     * 在内容布局顶部加入带返回键和标题的默认标题栏
     */
    protected void initDefaultToolbar(String title) {
        // Takes the root of the layout set by setContentView, which is the first child of the
        // content frame; that root must be a ViewGroup. The toolbar is inserted at index 0, ahead
        // of its other children.
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View toolbar = getLayoutInflater().inflate(R.layout.hm_toolbar_default, root, false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title_tv)).setText(title);
        toolbar.findViewById(R.id.toolbar_back_iv).setOnClickListener(v -> finish());
        root.addView(toolbar, 0);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void showLoading() {
        // Inflated only once and added last to the content frame, so it is drawn above the layout;
        // later calls just make it visible again.
        if (mLoadingView == null) {
            ViewGroup content = findViewById(android.R.id.content);
            mLoadingView = getLayoutInflater().inflate(R.layout.hm_layout_loading, content, false);
            content.addView(mLoadingView);
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Before any showLoading there is no view yet, and this does nothing.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        hideLoading();
    }

    @Override
    public void showError() {
        hideLoading();
    }

    @Override
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        // hide() hands out the events without letting callers push new ones.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends at the event paired with the latest one: after CREATE at DESTROY, after START at
        // STOP.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Teardown events are sent before super, so bound streams end before the framework pauses,
        // stops or destroys the Activity.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // The delegate unregisters from EventBus only after DESTROY has ended the bound streams.
        mDelegate.onDestroy();
        super.onDestroy();
    }
}
