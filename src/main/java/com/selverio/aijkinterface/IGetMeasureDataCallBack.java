/*
 * Callback interface that hands a single MeasureDataBean result to its listener.
 */
package com.selverio.aijkinterface;

import com.selverio.healthy.bean.MeasureDataBean;

public interface IGetMeasureDataCallBack {
	public void result(MeasureDataBean data);
}
