package com.midefen.http.model;

/**
 * The typed payload slot of a PageList for the device calls; their answers are read from the
 * PageList's JSON texts.
 */
public class LoginUser {
}
