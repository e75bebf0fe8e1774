package cn.belvatix.android.thermometer.network.basic.impl;

import android.content.Context;

import cn.belvatix.android.thermometer.network.R;
import cn.belvatix.android.thermometer.network.basic.IErrorCode;

/**
 *
 * <b>error_code</b>
 * <ul>
 *      <li>
 *          <b>10001</b>: Internal server error.<br/>
 *          <b>10002</b>: The system database is abnormal.<br/>
 *          <b>10003</b>: User is not found.<br/>
 * </ul>
 */

public class ErrorCode implements IErrorCode {

    /**
     * Not used by getMessage, where 10008 maps to the signature message and the password message
     * is keyed to 10015.
     */
    public static final int PASSWORD_ERROR = 10008;
    private static ErrorCode ourInstance = null;
    private static Context sContext;

    /**
     * The first call fixes the context for the process lifetime; later calls ignore their
     * argument. Only the application context is kept, so no activity is held by the static field.
     */
    public static ErrorCode getInstance(Context context) {
        if (ourInstance== null) {
            synchronized (ErrorCode.class){
                if (ourInstance == null) {
                    ourInstance = new ErrorCode();
                    sContext = context.getApplicationContext();
                }
            }
        }
        return ourInstance;
    }

    private ErrorCode() {
    }

    //返回结果回包码
    public static final int CODE_BAD_REQUEST = 400; //Bad Request
    public static final int CODE_PERMISSION_DENIED = 403; //{"error_reason":"Permission denied","error_code":403}
    /**
     * Also used as a case label in getMessage, so changing it moves which code gets the clock-skew
     * message.
     */
    public static final int TIME_TOO_SKEWED = 10018; //request time too skewed失败


    /**
     * Maps a server error code to a localized string. Needs getInstance to have run first, since
     * sContext is set only there. Unknown codes, including zero and negatives, fall back to the
     * status_code_null string.
     */
    @Override
    public String getMessage(int code) {
        String message;
        switch (code){
            // The system is abnormal:
            case 10001:
                message = sContext.getString(R.string.code_internal_server_error);  // Internal server error.
                break;
            case 10002:
                message = sContext.getString(R.string.code_database_error); // The system database is abnormal.
                break;
            // 20022 shares the user-not-found message with 10003.
            case 10003:
            case 20022:
                message = sContext.getString(R.string.code_user_not_exist); // User is not found.
                break;
            case 10004:
                message = sContext.getString(R.string.code_family_member_not_exist);    // User is not found in this family.
                break;
            case 10005:
                message = sContext.getString(R.string.code_request_timeout);    // The request has timed out.
                break;

            // The format of request is invalid:
            case 10006:
                message = sContext.getString(R.string.code_invalid_request);    // Invalid request, check the parameter of the request.
                break;
            case 10007:
                message = sContext.getString(R.string.code_permission_denied);  // you have no permission for this request.
                break;
            case 10008:
                message = sContext.getString(R.string.code_signature_not_match);    // authentication field is wrong.
                break;
            case 10009:
                message = sContext.getString(R.string.code_user_exist); // The user is already registered.
                break;
            case 10010:
                message = sContext.getString(R.string.code_verify_oauth_access_token_failed);   // The validation of oauth_access_token has failed.
                break;
            case 10011:
                message = sContext.getString(R.string.code_invalid_oauth_parameters);   // The request has invalid oauth parameters.
                break;
            case 10012:
                message = sContext.getString(R.string.code_firmware_info_not_found);    // firmware info is not found.
                break;
            case 10013:
                message = sContext.getString(R.string.code_app_package_info_not_found); // app package information is not found.
                break;
            case 10014:
                message = sContext.getString(R.string.code_invalid_temperature_type);   // temperature type is invalid.
                break;
            case 10015:
                message = sContext.getString(R.string.code_password_error); // wrong password.
                break;
            case 10016:
                message = sContext.getString(R.string.code_invalid_request_uri);    // error in request url.
                break;
            case 10017:
                message = sContext.getString(R.string.code_invalid_request_header); // error in request header, such as Authorization.
                break;
            case TIME_TOO_SKEWED:
                message = sContext.getString(R.string.code_request_time_too_skewed);    // The difference between the request time and the server's time is too large.
                break;
            case 10019:
                message = sContext.getString(R.string.code_invalid_email_address);  // The format of email address is invalid.
                break;
            case 10020:
                message = sContext.getString(R.string.code_invalid_verify_code);    // The verify code is invalid.
                break;
            case 10021:
                message = sContext.getString(R.string.code_email_address_not_verified); // email address is not verified.
                break;
            case 10022:
                message = sContext.getString(R.string.code_avatar_not_found);   // The user's avatar is not found.
                break;
            case 10023:
                message = sContext.getString(R.string.code_verify_code_expired);    // the verification code has expired
                break;
            case 10024:
                message = sContext.getString(R.string.code_daily_limit);    // daily limit for verification codes reached.
                break;

            // Send message too frequently when we send verification code to user by using Email or SMS.
            case 10027:
                message = sContext.getString(R.string.code_sms_too_fregquent);    // send message too frequently
                break;
            // HTTP status codes share this switch with the 100xx business codes; 400 and 415 give
            // the same bad-request text.
            case CODE_BAD_REQUEST:
                message = sContext.getString(R.string.bad_request);
                break;
            case 415:
                message = sContext.getString(R.string.bad_request);
                break;
            case CODE_PERMISSION_DENIED:
                message = sContext.getString(R.string.permission_denied);
                break;
            case 500:
                message = sContext.getString(R.string.server_internal_error);
                break;
            // Codes 10025 and 10026 have no case and land here.
            default:
                message = sContext.getString(R.string.status_code_null);
        }
        return message;
    }
}
