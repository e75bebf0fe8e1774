/*
 * Callback that receives a work type code and result values.
 */
package com.selverio.healthy.view.base;

public interface IWorkResult {

    void OnPostResult(int type, Object... param);
}
