/*
 * A checked exception built from a message together with the cause it wraps.
 */
package com.selverio.android.common.dao;

/**
 * 数据库操作异常
 */
public class DaoException extends Exception {
    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
