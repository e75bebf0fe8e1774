/*
 * Defers loadData until the fragment is both resumed and marked visible, and runs it at most once
 * per instance; either signal may arrive first, so both onResume and setUserVisibleHint try the
 * load.
 */
package com.dallavan.checkcommon.fragment;

/**
 * 懒加载 Fragment：第一次对用户可见（onResume 且 userVisibleHint）时才调用 loadData
 */
public abstract class MyBaseLazyLoadFragment extends BaseFragment {
    private boolean hasLoaded;

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before resume is left for onResume to act on.
        if (isResumed()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!hasLoaded && getUserVisibleHint()) {
            hasLoaded = true;
            loadData();
        }
    }
}
