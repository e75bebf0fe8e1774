package com.dallavan.hcn.pub.activity.home.msg.base;

/**
 * The message list's base fragment: the app's XBaseFragment (layout from getLayoutRes, views bound
 * in initView, the state pages through viewHelper).
 */
public abstract class XBaseFragment extends com.dallavan.hcn.pub.newbase.XBaseFragment {
}
