/*
 * Interface for toolbars: a layout resource to inflate, then a step that applies the configured
 * parameters.
 */
package com.dallavan.dmcommon.view.toobar;

public interface IToolBar {
    /**
     * 绑定资源Layout
     */
    int bindLayoutRes();

    /**
     * 对ToolBar View应用参数
     */
    void applyToolBarView();
}
