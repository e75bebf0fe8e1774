/*
 * Builds and starts the remote calls for user accounts: login, service access tokens, SMS and
 * email verification, passwords, profile and detail info, family members, avatar addresses, flags
 * and account deletion. Every method follows one pattern: the generator inherited from
 * BaseRestServer builds an ICall from UserR2API, RestServerAPI.HOST, an endpoint name given as a
 * string and the arguments in order; the call is enqueued with the caller's callback and returned.
 * Any Throwable thrown while building or enqueuing is logged and swallowed. Methods that act on
 * the signed-in user read its id from AuthorizationManager when they are called, so the id sent is
 * whatever that manager holds at that moment.
 */
package cn.belvatix.android.thermometer.user.network;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.AvatarDownloadAddress;
import cn.belvatix.be.model.AvatarUploadInfo;
import cn.belvatix.be.model.CreateFamilyMemberResult;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.EmailSendRequest;
import cn.belvatix.be.model.EmailVerifyCodeInfo;
import cn.belvatix.be.model.EmailVerifyRequest;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.GetUidResult;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ResetPasswordRequest;
import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.SmsVerifyInfo;
import cn.belvatix.be.model.UpdatePasswordRequest;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Holds no state of its own; each method uses only its arguments, the inherited generator and
 * AuthorizationManager, so calls do not depend on each other's order.
 */
public class UserRestServerImpl extends BaseRestServer implements IUserRestServer {

    /********************************************************************************************
     * 普通接口
     ********************************************************************************************/

    @Override
    public ICall login(Context c, LoginRequest data, ICallback<User> callback) {
        // Starts as null so that a failure inside generateCall leaves null to return; in that case
        // the callback is never handed to a call and will not hear about the failure.
        ICall call = null;
        try {
            // The endpoint is named by a string, so a typo or a renamed UserR2API method is not
            // caught at compile time; the arguments after the name are passed positionally and
            // must keep the order shown.
            call = generator
                    .generateCall(c,
                            UserR2API.class,
                            RestServerAPI.HOST,
                            "login",
                            data);
            // Results reach the caller only through the callback; the returned ICall is just a
            // handle to the call that was started.
            call.enqueue(callback);
        } catch (Throwable tr) {
            // Catching Throwable also covers Errors and runtime exceptions such as a
            // NullPointerException from an argument; they are only logged under the method's name.
            Logger.e(tr, "login error");
        }

        // May be null when building failed, so callers must check before using the handle, for
        // example to cancel it.
        return call;
    }

    @Override
    public ICall getUserId(Context context, int appId, long timestamp, String account, String signature, String nonce, String deviceName, String host, ICallback<GetUidResult> callback) {
        ICall call = null;
        try {
            // Passes eight values in order, with host last; the caller supplies the signature,
            // nonce and timestamp, and this code does not compute or check them.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getUserId", appId, timestamp, account, signature, nonce, deviceName, host);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getUserId error");
        }
        return call;
    }

    @Override
    public ICall getServiceAccessTokenByVerifyCode(Context context, int appId, long timestamp, String account, int verifyNo, ICallback<ServiceAccessToken> callback) {
        ICall call = null;
        try {
            // Unlike getServiceAccessToken, this variant takes a numeric verification number
            // instead of a signature.
            call = generator
                    .generateCall(context, UserR2API.class, RestServerAPI.HOST, "getServiceAccessTokenByVerifyCode", appId, timestamp, account, verifyNo);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getServiceAccessTokenByVerifyCode error");
        }
        return call;
    }

    @Override
    public ICall getServiceAccessToken(Context context, String appId, String sign, String timestamp, String account, ICallback<ServiceAccessToken> callback) {
        ICall call = null;
        try {
            // Here appId and timestamp are Strings, while the other methods in this class take
            // them as int and long, so callers must format them themselves.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getServiceAccessToken", appId, sign, timestamp, account);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getServiceAccessToken error");
        }
        return call;
    }

    @Override
    public ICall getUser(Context c, ICallback<User> callback) {
        ICall call = null;
        try {
            // The user id is read at call time; if no one is signed in, whatever getUserId returns
            // then is what gets sent.
            call = generator.generateCall(c, UserR2API.class, RestServerAPI.HOST, "getUser",
                    AuthorizationManager.getInstance(c).getUserId());
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getUser error");
        }
        return call;
    }

    @Override
    public ICall checkUserExist(Context c, int appId, long timestamp, final String account, String sign, String nonce, String deviceName, ICallback<Void> callback) {
        ICall call = null;
        try {
            // Six values go out positionally: appId, timestamp, account, sign, nonce, deviceName.
            // Three of them are Strings, so swapping sign and nonce would still compile.
            call = generator
                    .generateCall(c,
                            UserR2API.class,
                            RestServerAPI.HOST,
                            "checkUserExist",
                            appId,
                            timestamp,
                            account,
                            sign,
                            nonce,
                            deviceName
                    );
            call.enqueue(callback);

        } catch (Throwable tr) {
            Logger.e(tr, "checkUserExist error");
        }

        return call;
    }

    @Override
    public ICall sendSmsVerifyCode(Context c, int appId, long timestamp, final ICallback<Void> callback) {
        ICall call = null;
        try {
            // Only appId and timestamp are sent; this method takes no phone number argument.
            call = generator
                    .generateCall(c, UserR2API.class, RestServerAPI.HOST, "sendSmsVerifyCode", appId, timestamp);
            call.enqueue(callback);
        } catch (Throwable tr) {
            Logger.e(tr, "sendSmsVerifyCode error");
        }
        return call;
    }

    @Override
    public ICall updateUserAppInfo(Context c, int appId, final UserAppInfo userAppInfo, final ICallback<Void> callback) {
        ICall call = null;
        try {
            // The app id travels beside the UserAppInfo body instead of inside it.
            call = generator
                    .generateCall(c, UserR2API.class, RestServerAPI.HOST, "updateUserAppInfo", appId, userAppInfo);
            call.enqueue(callback);
        } catch (Throwable tr) {
            Logger.e(tr, "updateUserAppInfo error");
        }
        return call;
    }

    @Override
    public ICall checkSmsVerifyCode(Context c, int appId, long timestamp, final SmsVerifyInfo smsVerifyInfo, final ICallback<Void> callback) {
        ICall call = null;
        try {
            // The verification data travels as one SmsVerifyInfo object after appId and timestamp.
            call = generator
                    .generateCall(c, UserR2API.class, RestServerAPI.HOST, "checkSmsVerifyCode", appId, timestamp, smsVerifyInfo);
            call.enqueue(callback);
        } catch (Throwable tr) {
            Logger.e(tr, "checkSmsVerifyCode error");
        }
        return call;
    }

    @Override
    public ICall sendValidateEmail(Context context, EmailVerifyRequest requestInfo, ICallback<Void> callback) {
        ICall call = null;
        try {
            // No user id is attached; the EmailVerifyRequest alone describes the request.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "sendValidateEmail", requestInfo);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "sendValidateEmail error");
        }
        return call;
    }

    @Override
    public ICall checkValidateEmail(Context context, String email, ICallback<Void> callback) {
        ICall call = null;
        try {
            // Only the email string is sent, so this check works without a signed-in user.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkValidateEmail", email);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "checkValidateEmail error");
        }
        return call;
    }

    @Override
    public ICall resetPhonePassword(final Context context, ResetPasswordRequest resetPasswordRequest, ICallback<Void> callback) {
        ICall call = null;
        try {
            // Phone and email resets share the same request type and differ only in the endpoint
            // name.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "resetPhonePassword", resetPasswordRequest);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "resetPhonePassword error");
        }
        return call;
    }

    @Override
    public ICall resetEmailPassword(final Context context, ResetPasswordRequest resetPasswordRequest, ICallback<Void> callback) {
        ICall call = null;
        try {
            // Same body as resetPhonePassword; only the endpoint string decides which reset is
            // meant.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "resetEmailPassword", resetPasswordRequest);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "resetEmailPassword error");
        }
        return call;
    }

    @Override
    public ICall updateUserUnLoad(Context c, User user, ICallback<Void> callback) {
        ICall call = null;
        try {
            // user.getPhoneNo() runs before generateCall, so a null user throws here; the
            // NullPointerException is caught and logged, and null is returned. The phone number is
            // sent as a separate argument ahead of the full User object.
            call = generator.generateCall(c, UserR2API.class, RestServerAPI.HOST, "updateUserUnLoad", user.getPhoneNo(), user);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "updateUserUnLoad error");
        }
        return call;
    }

    @Override
    public ICall changePassword(final Context c, final UpdatePasswordRequest updatePasswordRequest, ICallback<Void> callback) {
        ICall call = null;
        try {
            // The stored user id comes first and the password request second; a user who is not
            // signed in still gets a call built with whatever id the manager returns.
            call = generator.generateCall(c, UserR2API.class, RestServerAPI.HOST, "changePassword", AuthorizationManager.getInstance(c).getUserId(), updatePasswordRequest);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "changePassword error");
        }
        return call;
    }


    @Override
    public ICall createUser(Context c, User user, ICallback<CreateUserResult> callback) {
        ICall call = null;
        try {
            // No stored user id is read; the User object alone is sent, and the result type
            // carries what the server returns for the new account.
            call = generator.generateCall(c, UserR2API.class, RestServerAPI.HOST, "createUser", user);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "createUser error");
        }
        return call;
    }

    @Override
    public ICall updateUser(Context context, User user, ICallback<Void> callback) {
        ICall call = null;
        try {
            // The id comes from AuthorizationManager, not from the passed User, so the signed-in
            // account is the one addressed whatever id the object holds.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "updateUser", AuthorizationManager.getInstance(context).getUserId(), user);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "updateUser error");
        }
        return call;
    }

    @Override
    public ICall deleteUser(Context context, String phoneNo, String emailAddr, String socialId, ICallback<Void> callback) {
        ICall call = null;
        try {
            // Only the presence of each identifier is sent, never its value; TextUtils.isEmpty is
            // true for both null and "". For example, phoneNo "a", emailAddr null and socialId ""
            // send true, false, false.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "deleteUser", AuthorizationManager.getInstance(context).getUserId(),
                    !TextUtils.isEmpty(phoneNo),
                    !TextUtils.isEmpty(emailAddr),
                    !TextUtils.isEmpty(socialId));
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "deleteUser error");
        }
        return call;
    }

    @Override
    public ICall updateFamilyMember(Context context, int familyMemberId, FamilyMember familyMember, ICallback<Void> callback) {
        ICall call = null;
        try {
            // The member is addressed by the explicit id argument and no user id is attached,
            // unlike addFamilyMember.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "updateFamilyMember", familyMemberId, familyMember);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "updateFamilyMember error");
        }
        return call;
    }

    @Override
    public ICall addFamilyMember(Context context, FamilyMember familyMember, ICallback<CreateFamilyMemberResult> callback) {
        ICall call = null;
        try {
            // The new member is attached under the signed-in user's id; the callback's result type
            // is CreateFamilyMemberResult.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "addFamilyMember", AuthorizationManager.getInstance(context).getUserId(), familyMember);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "addFamilyMember error");
        }
        return call;
    }

    @Override
    public ICall getFamilyMemberList(Context context, ICallback<List<FamilyMember>> callback) {
        ICall call = null;
        try {
            // The list returned is for the user id held at call time.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getFamilyMemberList", AuthorizationManager.getInstance(context).getUserId());
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getFamilyMemberList error");
        }
        return call;
    }

    @Override
    public ICall getAvatarUploadInfo(Context context, ICallback<AvatarUploadInfo> callback) {
        ICall call = null;
        try {
            // Only the user id is sent; the upload details come back through the callback.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getAvatarUploadInfo", AuthorizationManager.getInstance(context).getUserId());
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getAvatarUploadInfo error");
        }
        return call;
    }

    @Override
    public ICall getAvatarAddress(Context context, ICallback<AvatarDownloadAddress> callback) {
        ICall call = null;
        try {
            // Sends only the user id, like getAvatarUploadInfo, but the callback receives an
            // AvatarDownloadAddress.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getAvatarAddress", AuthorizationManager.getInstance(context).getUserId());
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getAvatarAddress error");
        }
        return call;
    }

    @Override
    public ICall requestSendEmail(Context context, EmailSendRequest emailSendRequest, ICallback<Void> callback) {
        ICall call = null;
        try {
            // Unlike sendValidateEmail, this one sends the signed-in user's id with the request.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "requestSendEmail", AuthorizationManager.getInstance(context).getUserId(), emailSendRequest);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "requestSendEmail error");
        }
        return call;
    }

    @Override
    public ICall putUserFlag(Context context, int flagType, final ICallback<Void> callback) {
        ICall call = null;
        try {
            // flagType is passed through unchanged; this code does not check its range.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "putUserFlag", AuthorizationManager.getInstance(context).getUserId(), flagType);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "putUserFlag error");
        }
        return call;
    }

    @Override
    public ICall getUserDetailInfo(Context context, final ICallback<UserDetailInfo> callback) {
        ICall call = null;
        try {
            // The detail info is fetched by user id; it is modified later through
            // modifyUserDetailInfo with the same id source.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getUserDetailInfo", AuthorizationManager.getInstance(context).getUserId());
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "getUserDetailInfo error");
        }
        return call;
    }

    @Override
    public ICall modifyUserDetailInfo(Context context, final UserDetailInfo userDetailInfo, final ICallback<Void> callback) {
        ICall call = null;
        try {
            // The id is read again here rather than taken from userDetailInfo, so the signed-in
            // account is always the target.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "modifyUserDetailInfo", AuthorizationManager.getInstance(context).getUserId(), userDetailInfo);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "modifyUserDetailInfo error");
        }
        return call;
    }

    @Override
    public ICall checkEmailCode(Context context, EmailVerifyCodeInfo emailVerifyCodeInfo, ICallback<Void> callback) {
        ICall call = null;
        try {
            // The code and its context travel in one EmailVerifyCodeInfo object; no user id is
            // attached.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkEmailCode", emailVerifyCodeInfo);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "checkEmailCode error");
        }
        return call;
    }

    @Override
    public ICall deleteSocialAccount(Context context, int type, boolean deleteParent, boolean deleteChild, boolean deleteSocial, ICallback<Void> callback) {
        ICall call = null;
        try {
            // The three booleans go out in the order parent, child, social; all share one type, so
            // swapping them at a call site still compiles. No user id is attached here.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "deleteSocialAccount", type, deleteParent, deleteChild, deleteSocial);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "deleteSocialAccount error");
        }
        return call;
    }

    @Override
    public ICall checkAccountIsBindThird(Context context, int accountType, long timeStamp, String signature, boolean isPhone, boolean isEmail, boolean isThird, ICallback<ServerResponse> callback) {
        ICall call = null;
        try {
            // The result arrives as a raw ServerResponse instead of Void. The three booleans keep
            // the order phone, email, third, and the caller supplies timestamp and signature
            // already formed.
            call = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkAccountIsBindThird", accountType, timeStamp, signature, isPhone, isEmail, isThird);
            call.enqueue(callback);
        } catch (Throwable t) {
            Logger.e(t, "checkAccountIsBindThird error");
        }
        return call;
    }
}
