package com.dalroro.android.common.netv2;

/**
 * One request: the tag that tells the caller's listener which request answered, and its URL.
 */
public class HttpRequestPath {

	private int requestTag;
	private String url;

	/**
	 * The tag lets one shared listener tell which request answered.
	 */
	public HttpRequestPath(int requestTag, String url) {
		this.requestTag = requestTag;
		this.url = url;
	}

	public int getRequestTag() {
		return requestTag;
	}

	public String getUrl() {
		return url;
	}
}
