package com.dalroro.android.common.netv2;

/**
 * Outcome of one request as the listeners see it: the app's result code ("1" success, "0" no
 * data, negative codes errors), the message, the decoded object and the paging state.
 */
public class ALDResult {

	/**
	 * A new result counts as success until a code is set.
	 */
	private String code = "1";
	private String errorMsg;
	private boolean needLogin;
	private Object obj;
	private boolean hasNext;
	private int totalCount;

	public String getCode() {
		return code;
	}

	public ALDResult setCode(String code) {
		this.code = code;
		return this;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public ALDResult setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		return this;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
