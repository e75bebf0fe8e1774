package com.dalroro.android.common.dao;

/**
 * Thrown by the DAOs when a database operation fails; the SQLite cause is kept.
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The SQLite cause is passed through unchanged.
	 */
	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
