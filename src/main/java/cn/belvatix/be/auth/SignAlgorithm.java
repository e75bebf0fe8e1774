/*
 * Names the HMAC variants offered for signing; each constant carries no extra data.
 */
package cn.belvatix.be.auth;

public enum SignAlgorithm {

    HmacMD5,
    HmacSHA1,
    HmacSHA256
}
