/*
 * Contract for toolbars: supply a layout resource id and apply the view.
 */
package com.dallavan.opcommon.view.toobar;

public interface IToolBar {
    int bindLayoutRes();

    void applyToolBarView();
}
