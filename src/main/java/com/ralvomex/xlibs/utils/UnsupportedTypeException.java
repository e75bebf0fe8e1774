/*
 * Checked exception for values whose type the calling code cannot handle; its constructors pass a
 * message, a cause, or both straight to Exception.
 */
package com.ralvomex.xlibs.utils;

public class UnsupportedTypeException extends Exception {

	private static final long serialVersionUID = 8657294971273174196L;

	public UnsupportedTypeException(String detailMessage) {
		super(detailMessage);
	}

	public UnsupportedTypeException(Throwable throwable) {
		super(throwable);
	}

	public UnsupportedTypeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
