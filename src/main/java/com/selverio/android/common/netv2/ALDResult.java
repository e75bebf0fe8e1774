/*
 * Holds one server reply: status code, success flag, payload object, paging counters, cache origin
 * and error text, plus spare extra, tag and pagetag slots for callers. Most setters return this so
 * calls can be chained, as in new ALDResult().setCode("200").setObj(o); setTag, setExtra,
 * setPagetag and setNeedLogin return nothing. Instances are Serializable so they can be passed or
 * stored as a whole.
 */
package com.selverio.android.common.netv2;

import java.io.Serializable;

/**
 * result's model
 */
public class ALDResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 
	 * 'success' key
	 */
	private boolean success;

	/**
	 * 'code' key
	 */
	private String code;

	/**
	 * the data returned. single bean or string array or anything exception page-info.
	 */
	private Object obj;

	/**
	 * Like obj, extra is an untyped Object; serializing the result throws NotSerializableException
	 * if either one holds a value that is not Serializable.
	 */
	private Object extra;

	/**
	 * 'lastTime' key
	 */
	private String lastTime;

	private boolean needLogin;

	/**
	 * 'hasNext' key
	 */
	private boolean hasNext;
	/**
	 * 'page'
	 */
	private int page;
	/**
	 * 'pagesize'
	 */
	private int pagesize;
	/**
	 * 'totalcount'
	 */
	private int totalCount;

	/**
	 * page-info.
	 */
	private String pageInfo;

	private String errorMsg;
	/**
	 * 是否 从缓存读取的
	 **/
	private boolean isLoadFromCache;
	private String pagetag;

	/**
	 * A plain int marker for callers, separate from the string pagetag.
	 */
	private int tag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public boolean isSuccess() {
		return success;
	}

	public ALDResult setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	public String getCode() {
		return code;
	}

	public ALDResult setCode(String code) {
		this.code = code;
		return this;
	}

	public Object getObj() {
		return obj;
	}

	public ALDResult setObj(Object obj) {
		this.obj = obj;
		return this;
	}

	public String getLastTime() {
		return lastTime;
	}

	public ALDResult setLastTime(String lastTime) {
		this.lastTime = lastTime;
		return this;
	}
	public boolean isHasNext() {
		return hasNext;
	}

	public ALDResult setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
		return this;
	}

	public int getPage() {
		return page;
	}

	public ALDResult setPage(int page) {
		this.page = page;
		return this;
	}

	public int getPagesize() {
		return pagesize;
	}

	public ALDResult setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ALDResult setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		return this;
	}

	public String getPageInfo() {
		return pageInfo;
	}

	public ALDResult setPageInfo(String pageInfo) {
		this.pageInfo = pageInfo;
		return this;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public ALDResult setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		return this;
	}

	public boolean isLoadFromCache() {
		return isLoadFromCache;
	}

	public ALDResult setLoadFromCache(boolean isLoadFromCache) {
		this.isLoadFromCache = isLoadFromCache;
		return this;
	}
	
	/**
	 * Reports more pages when page times pagesize is still below totalCount, e.g. page 2 with
	 * pagesize 10 covers 20 of 25, so it is true. Otherwise it falls back to the hasNext flag.
	 * With page or pagesize at 0 the product is 0, so any positive totalCount answers true.
	 */
	public boolean captureHasNext() {
		if (( page * pagesize ) < totalCount) {
			return true;
		}
		return hasNext;
	}

	public String getPagetag() {
		return pagetag;
	}

	public void setPagetag(String pagetag) {
		this.pagetag = pagetag;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	@Override
	public String toString() {
		// Prints only code, lastTime, obj and errorMsg; the paging fields, flags, tags and extra
		// are left out.
		return "[code=" + code + ", lastTime=" + lastTime + ", obj=" + obj
				+ " ,errorMsg=" + errorMsg + "]";
	}


}

// vim: tabstop=4 noexpandtab shiftwidth=4 softtabstop=4
