/*
 * Callback contract for passing one or more BaseVo objects back to a listener.
 */
package com.dallavan.hcn.pub.adapter.callback;

import com.dallavan.hcn.pub.model.BaseVo;

public interface IAdapterCallBack {
    public void setCallBack(BaseVo... object);
}
