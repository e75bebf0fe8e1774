/*
 * Base for list screens: it inflates the subclass layout, finds an optional refresh layout, list
 * and state text by fixed ids, and switches between content, empty and error states. Each
 * lifecycle callback pushes a FragmentEvent into a BehaviorSubject, which backs the RxLifecycle
 * transformers so a subscription can end at a chosen event. Pull-to-refresh and a tap on the error
 * text both call the subclass loadData. Event bus registration follows the view, from
 * onViewCreated to onDestroyView.
 */
package com.dallavan.checkcommon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.checkbaselib.framework.callback.LceCallback;
import com.dallavan.checkbaselib.framework.callback.ViewCallback;
import com.dallavan.checkbaselib.framework.helper.EventBusManager;
import com.dallavan.checkappointment.R;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 列表页 Fragment 基类：布局中的 SwipeRefreshLayout（refresh_layout）、RecyclerView（recycler_view）
 * 与空/错提示（load_state_tv）；生命周期事件供 RxUtil 绑定请求
 */
public abstract class BaseFragment extends Fragment implements ViewCallback, LceCallback, LifecycleProvider<FragmentEvent> {
    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a binding made after
     * onResume still sees RESUME.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    protected Context mContext;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected TextView loadStateTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass supplies the layout through getContentViewId; attachToRoot is false because
        // the fragment manager adds the returned view itself.
        return inflater.inflate(getContentViewId(savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // Any of these three views may be absent from the layout and stay null; only refreshLayout
        // is null-checked later, so layouts without the list or state text must not reach
        // showContent, showError, showEmpty or restoreView.
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadStateTv = view.findViewById(R.id.load_state_tv);
        if (refreshLayout != null) {
            // The method reference sends swipe-to-refresh down the same loadData path as the error
            // retry.
            refreshLayout.setOnRefreshListener(this::loadData);
        }
        if (useEventBus()) {
            EventBusManager.getInstance().register(this);
        }
        // initData runs last, after the views are found and the bus is registered, so subclasses
        // can use both there.
        initData(savedInstanceState);
    }

    protected abstract void loadData();

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showContent() {
        restoreView();
    }

    @Override
    public void showError() {
        showState(R.string.hm_load_error);
        // A tap on the error text retries by calling loadData again; showEmpty clears this
        // listener so an empty result cannot be retried by tapping.
        loadStateTv.setOnClickListener(v -> loadData());
    }

    public void showEmpty() {
        showState(R.string.hm_load_empty);
        loadStateTv.setOnClickListener(null);
    }

    public void restoreView() {
        loadStateTv.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the error and empty states: the text takes the list's place, and restoreView
     * reverses this.
     */
    private void showState(int textRes) {
        loadStateTv.setText(textRes);
        loadStateTv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        // hide() hands out the stream without its Subject type, so callers cannot push events into
        // it.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        // The transformer ends the upstream when the given event is emitted, e.g.
        // bindUntilEvent(DESTROY_VIEW) stops a request once the view is torn down.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment picks the end event matching the latest one, such as ending at PAUSE when
        // bound after RESUME.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Closing events are emitted before calling super, so bound streams end while the fragment
        // is still in its previous state.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Unregistering here pairs with registration in onViewCreated, so a fragment whose view is
        // recreated registers again with the new view.
        if (useEventBus()) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
