/*
 * Contract for a toolbar: supplies its layout resource and fills that layout in.
 */
package com.dallavan.checkcommon.view.toobar;

public interface IToolBar {

    int bindLayoutRes();

    void applyToolBarView();
}
