/*
 * Generic response wrapper: the payload may arrive in data or body, and the text in message or
 * msg.
 */
package com.dallavan.paylib.model;

public class BaseHttpResultVo<T> {
    public T data;
    public int code;
    public String message;

    public String msg;
    public T body;


}
