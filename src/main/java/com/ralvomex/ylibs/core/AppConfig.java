/*
 * Keeps a single eagerly created static AppConfig whose one setting decides whether the
 * empty/loading view uses a frame animation or a progress bar; the setter returns the instance so
 * calls chain.
 */
package com.ralvomex.ylibs.core;

public class AppConfig {

    private static AppConfig ourInstance = new AppConfig();
    private boolean mLoadWithAnim;

    public static AppConfig getInstance() {
        return ourInstance;
    }

    private AppConfig() {
        mLoadWithAnim = false;
    }

    /**
     * @return 是否使用空页面加载动画
     */
    public boolean isLoadWithAnim() {
        return mLoadWithAnim;
    }

    /**
     * @param mLoadWithAnim 是否使用空页面加载动画
     */
    public AppConfig setLoadWithAnim(boolean mLoadWithAnim) {
        this.mLoadWithAnim = mLoadWithAnim;
        return this;
    }
}
