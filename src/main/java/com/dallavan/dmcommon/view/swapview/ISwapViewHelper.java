package com.dallavan.dmcommon.view.swapview;

import android.content.Context;
import android.view.View;

/**
 * Swaps the original view for inflated layouts inside the content view. getCurrentLayout returns
 * null until a show call, and restoreView brings back the view returned by getView.
 */
public interface ISwapViewHelper {
    Context getContext();

    /**
     * @return 返回原始的view
     */
    View getView();

    /**
     * 恢复view
     */
    void restoreView();

    /**
     * 使用该方法，可用于显示一个新的View并且可以自动加入ContentView中，
     * 当隐藏的时候需要传入inflate生成的view即可
     *
     * @param layoutId 待填充的布局文件
     * @return 插入新View到ContentView中，同是将该View作为返回值返回
     */
    View inflate(int layoutId);

    /**
     * 使用该方法，可用来显示需要显示的View
     *
     * @param layoutView 目标显示的View，传入inflate生成的view即可
     */
    void showLayout(View layoutView);

    /**
     * 使用该方法，可用来显示需要显示的layout布局
     *
     * @param layoutId 目标显示的layout的布局的id
     */
    void showLayout(int layoutId);

    /**
     * 获取当前正在显示的View
     *
     * @return 获取当前显示的View，如果未进行任何show操作，则默认返回null
     */
    View getCurrentLayout();
}
