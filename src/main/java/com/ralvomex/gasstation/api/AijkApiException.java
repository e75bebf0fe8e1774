/*
 * Checked exception pairing its message with a string code from AijkApi; the field defaults to
 * OTHER_ERROR_CODE but both constructors overwrite it, even with null.
 */
package com.ralvomex.gasstation.api;

public class AijkApiException extends Exception {

  private static final long serialVersionUID = 8794713331573846146L;

  private String errorCode = AijkApi.OTHER_ERROR_CODE;

  public AijkApiException(String errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public AijkApiException(String errorCode, String message, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }

}
