package com.midefen.http.model;

/**
 * Answer of one platform call: statue 1 when the server answered, 0 when the call failed;
 * contentJson holds the "data" part when the server sent one, errorJson the whole answer
 * ({"code","msg"}) when it did not.
 */
public class PageList<T> {

	/**
	 * returnJson sets only one of the JSON fields, so a reused pager can hold an old value in the
	 * other.
	 */
	public int statue;
	public String contentJson;
	public String errorJson;
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
