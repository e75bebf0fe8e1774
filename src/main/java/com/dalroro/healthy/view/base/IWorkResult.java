/*
 * Callback passed to IWork.Execute, receiving a work code and its result values.
 */
package com.dalroro.healthy.view.base;

/***
 * 业务处理结果
 * 
 * **/
public interface IWorkResult {
	public abstract void OnPostResult(int workCode, Object... obj);
}
