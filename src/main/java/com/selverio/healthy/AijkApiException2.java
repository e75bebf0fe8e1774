/*
 * Checked exception that carries a string error code alongside its message, such as
 * AijkApi2.PARAMS_ERROR_CODE for bad input.
 */
package com.selverio.healthy;

public class AijkApiException2 extends Exception {

    private static final long serialVersionUID = 8794713331573846146L;

    /**
     * Both constructors overwrite this default, so passing a null code makes getErrorCode return
     * null.
     */
    private String errorCode = AijkApi2.OTHER_ERROR_CODE;

    public AijkApiException2(String error_code, String detailMessage) {
        super(detailMessage);
        this.errorCode = error_code;
    }


    public AijkApiException2(String error_code, String detailMessage,
                             Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = error_code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
