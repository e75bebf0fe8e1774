package cn.belvatix.android.thermometer.network;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the Belvatix REST server, e.g. {"error_reason":"Permission denied","error_code":403}.
 */
public class BelvatixError {

    /**
     * Fields missing from the body keep their defaults: errorCode 0, errorReason null.
     */
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_reason")
    private String errorReason;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
