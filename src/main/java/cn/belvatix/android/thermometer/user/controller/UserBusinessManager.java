/*
 * Acts as a single shared entry point for account work. Each public method builds a request model,
 * sends it through the REST client in userRestServer, and in the response callback may write the
 * result into UserStorage before passing a success flag and a message to the caller's Callback or
 * ICallback. Login, registration, password reset, email and SMS verification, family member and
 * profile updates all follow this request-then-persist path. Local reads such as the user id, the
 * user model and the family member lists go straight to UserStorage without any network call.
 * Email verification results are cached in a private preferences file, keyed by address, and sent
 * to the registered OnEmailVerifiedListener instances.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.basic.impl.ErrorCode;
import cn.belvatix.android.thermometer.user.R;
import cn.belvatix.android.thermometer.user.network.IUserRestServer;
import cn.belvatix.android.thermometer.user.network.UserRestServerImpl;
import cn.belvatix.android.thermometer.user.storage.FamilyMemberModel;
import cn.belvatix.android.thermometer.user.storage.TempUser;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.user.storage.UserStorage;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;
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

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class UserBusinessManager {
    /**
     * Name of the private SharedPreferences file that maps each email address to whether its last
     * server verification check succeeded. validateEmailState writes it and isValidateEmail reads
     * it.
     */
    private static final String USER_BUSINESS = "user_business";
    /**
     * Created eagerly when the class is initialized, so getInstance needs no locking and every
     * caller shares the same REST client, storage and listener list.
     */
    private static UserBusinessManager instance = new UserBusinessManager();

    /**
     * A plain ArrayList that notifyEmailVerified iterates, so a listener that removes itself from
     * inside onEmailVerified can trigger a ConcurrentModificationException.
     */
    private List<OnEmailVerifiedListener> onEmailVerifiedListeners = new ArrayList<>();

    /**
     * One REST client serves every request. Its ICallback hands back both the decoded body and the
     * raw Response, which carries the success flag, code and message.
     */
    private final IUserRestServer userRestServer = new UserRestServerImpl();
    /**
     * Holds the signed-in user, tokens and family members. Successful server writes in methods
     * such as login, register and addFamilyMember are copied here.
     */
    private final UserStorage userStorage = new UserStorage();

    /**
     * Private, so the eager instance above is the only one.
     */
    private UserBusinessManager() {
    }

    /**
     * A listener that is already in the list is ignored, so registering it twice still gives one
     * notification per check.
     */
    public void addOnEmailVerifiedListener(OnEmailVerifiedListener onEmailVerifiedListener) {
        if (!onEmailVerifiedListeners.contains(onEmailVerifiedListener)) {
            onEmailVerifiedListeners.add(onEmailVerifiedListener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeOnEmailVerifiedListener(OnEmailVerifiedListener onEmailVerifiedListener) {
        onEmailVerifiedListeners.remove(onEmailVerifiedListener);
    }

    /**
     * Called only from the server-response path of validateEmailState, never when the cached
     * preference short-circuits, so listeners hear only fresh results.
     */
    private void notifyEmailVerified(boolean verified) {
        for (OnEmailVerifiedListener listener : onEmailVerifiedListeners) {
            listener.onEmailVerified(verified);
        }
    }

    public static UserBusinessManager getInstance() {
        return instance;
    }

    /**
     * Reads the stored id without a network call. autoLogin treats 0 as meaning no saved user.
     */
    public int getUserId() {
        return userStorage.getUserId();
    }

    public int getSelfMemberId() {
        return userStorage.getFamilyMemberId();
    }

    /**
     * An alias for the user's own member id, not a lookup of some other family member.
     */
    public int getFamilyMemberId() {
        return getSelfMemberId();
    }

    /**
     * Can return null when no user is stored. autoLogin, updateUserInfo and isValidateEmail check
     * for that case before using the model.
     */
    public UserModel getUserModel() {
        return userStorage.getUserModel();
    }

    public void checkPhoneCode(Context context, int phoneCode, long phoneNo, int verifyCode, ICallback<Void> callback) {
        // Only the code goes into SmsVerifyInfo. The phone pair travels as separate arguments, and
        // the caller's ICallback receives the REST result unchanged.
        SmsVerifyInfo smsVerifyInfo = new SmsVerifyInfo();
        smsVerifyInfo.setVerifyCode(verifyCode);
        userRestServer.checkSmsVerifyCode(context, phoneCode, phoneNo, smsVerifyInfo, callback);
    }

    /**
     * 验证邮箱验证码
     *
     * @param context
     * @param email
     * @param VerifyCode
     * @param cb
     */
    public void checkEmailCode(Context context, String email, int VerifyCode, final Callback cb) {

        // The request carries both the address and the code. The REST result is reduced to a
        // success flag and the server message for the Callback.
        EmailVerifyCodeInfo emailVerifyCodeModel = new EmailVerifyCodeInfo();
        emailVerifyCodeModel.setEmail(email);
        emailVerifyCodeModel.setVerifyCode(VerifyCode);
        userRestServer.checkEmailCode(context, emailVerifyCodeModel, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure reports false with the exception message, the same shape as
                // a server rejection, so the flag alone does not tell the two apart.
                cb.doCallback(false, error.getMessage());
            }
        });

    }


    /**
     * Restores a session from local storage only, with no request sent. It succeeds only when a
     * nonzero user id and a stored user model both exist, and it reports a null message in every
     * case.
     */
    public void autoLogin(Context context, Callback cb) {

        // 本机没有保存用户ID
        if (userStorage.getUserId() == 0) {
            cb.doCallback(false, null);
            return;
        }

        // 根据保存的用户Id获取用户
        UserModel userModel = getInstance().getUserModel();

        // 获取不到用户信息
        if (userModel == null) {
            cb.doCallback(false, null);
            return;
        }

        // Runs before the success callback, so by the time the caller sees true, UserStorage has
        // already processed the stored model.
        userStorage.compatibleAuth(context, userModel);
        cb.doCallback(true, null);
    }

    public void logout(Context context) {
        // Clears the session in UserStorage. The email verification preferences and the listener
        // list are not touched.
        userStorage.logout(context);
    }

    public void sendPhoneVerifyCode(Context context, int countryCode, long phoneNo, final Callback cb) {
        // Makes the same sendSmsVerifyCode call, with the same arguments, as
        // sendVerifyCodeForgetPassword, so the request sent for sign-up is identical to the one
        // sent for a password reset.
        userRestServer.sendSmsVerifyCode(context, countryCode, phoneNo, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    public void getServiceAccessTokenByVerifyCode(final Context context, int phoneCode, long phoneNo, String appId, int verifyCode, final Callback cb) {
        // Resolves a service token from a phone verification code for the given app id.
        userRestServer.getServiceAccessTokenByVerifyCode(context, phoneCode, phoneNo, appId, verifyCode, new ICallback<ServiceAccessToken>() {
            @Override
            public void onResponse(ServiceAccessToken response, Response response2) {
                // UserStorage receives the token and the raw Response whether or not the call
                // succeeded. The caller is told the outcome only after that.
                userStorage.getServiceAccessToken(context, response, response2);
                cb.doCallback(response2.isSuccessful(), response2.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    /**
     * This overload asks the server to resolve an id from whichever identifiers are supplied.
     * Unlike the no-argument getUserId, it neither reads nor writes local storage, and the
     * ICallback receives the result unchanged.
     */
    public void getUserId(final Context context, int phoneCode, long phoneNo, String qqId, String wechatId, String weiboId, String email, String nickname, ICallback<GetUidResult> iCallback) {
        userRestServer.getUserId(context, phoneCode, phoneNo, qqId, wechatId, weiboId, email, nickname, iCallback);
    }


    /**
     * 获取验证码给忘记密码
     *
     * @param context
     * @param phoneCode
     * @param phoneNo
     * @param cb
     */
    public void sendVerifyCodeForgetPassword(Context context, int phoneCode, long phoneNo, final Callback cb) {
        // Uses the same sendSmsVerifyCode endpoint as sendPhoneVerifyCode, and turns the result
        // into a flag and a message the same way.
        userRestServer.sendSmsVerifyCode(context, phoneCode, phoneNo, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    /**
     * 获取验证码给邮箱
     *
     * @param context
     * @param email
     * @param cb
     */
    public void sendEmailVerifyCode(Context context, String email, final Callback cb) {
        // Attaches the device language from CommonUtil to the request. No source marker is set,
        // unlike validateEmail.
        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setEmail(email);
        emailVerifyRequest.setLanguage(CommonUtil.getLanguage());
        userRestServer.sendValidateEmail(context, emailVerifyRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());

            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }


    public void sendEmailVerifyCodeForget(Context context, String email, final Callback cb) {
        // Builds the same request as sendEmailVerifyCode, with the address and language, and calls
        // the same sendValidateEmail endpoint.
        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setEmail(email);
        emailVerifyRequest.setLanguage(CommonUtil.getLanguage());
        userRestServer.sendValidateEmail(context, emailVerifyRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());

            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    /**
     * 获取验证码给注册状态下的邮箱
     *
     * @param context
     * @param email
     * @param cb
     */
    public void validateEmail(final Context context, final String email, final Callback cb) {
        // No language is set here. A source marker is added only when CommonUtil.isEayAtHome
        // reports true for this context.
        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setEmail(email);

        if (CommonUtil.isEayAtHome(context)) {
            emailVerifyRequest.setSource(User.Source.EASY_AT_HOME.getValue());
        }

        userRestServer.sendValidateEmail(context, emailVerifyRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                // On a 400 response the server message is replaced with the localized
                // invalid-email text before the callback, so the caller shows that string rather
                // than the server's own.
                if (ErrorCode.CODE_BAD_REQUEST == response.getCode()) {
                    response.setMessage(context.getString(R.string.email_is_invalid));
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {

                cb.doCallback(false, error.getMessage());
            }
        });
    }

    /**
     * 用户是否存在
     *
     * @param context
     * @param user
     * @param callback
     */
    public void doesUserExist(final Context context, TempUser user, final ICallback<Void> callback) {
        // Only the id that matches the TempUser type is filled in. A type outside the three cases
        // leaves all three ids null, and the check then runs with no identifier at all.
        String wechatId = null;
        String weiboId = null;
        String qqId = null;
        switch (user.getType()) {
            case QQ:
                qqId = user.getOpenId();
                break;
            case Weixin:
                wechatId = user.getOpenId();
                break;
            case Weibo:
                weiboId = user.getOpenId();
                break;
        }
        // Phone code and number are 0 because this lookup uses the social id alone. The argument
        // order matches checkUserExist: wechat, weibo, then qq.
        checkUserExist(context, 0, 0, wechatId, weiboId, qqId, null, callback);

    }

    /**
     * 用户是否存在
     *
     * @param context
     * @param phoneCode
     * @param phoneNo
     * @param callback
     */
    public void doesUserExist(Context context, int phoneCode, long phoneNo, ICallback<Void> callback) {
        // The social ids and the email are null, so only the phone pair identifies the user.
        checkUserExist(context, phoneCode, phoneNo, null, null, null, null, callback);
    }

    /**
     * 用户是否存在
     *
     * @param context
     * @param email
     * @param callback
     */
    public void doesUserExist(final Context context, final String email, final ICallback<Void> callback) {
        // Phone fields are 0 and the social ids null, so only the email identifies the user.
        checkUserExist(context, 0, 0, null, null, null, email, callback);
    }


    /**
     * 用户是否存在
     *
     * @param context
     * @param phoneCode
     * @param phoneNo
     * @param wechatId
     * @param weiboId
     * @param qqId
     * @param email
     * @param callback
     */
    private void checkUserExist(final Context context, int phoneCode, long phoneNo, String wechatId, String weiboId, String qqId, String email,
                                final ICallback<Void> callback) {
        // The single path shared by the three doesUserExist overloads. The caller's ICallback gets
        // the server's answer untouched, so existence has to be read from its Response.
        userRestServer.checkUserExist(context, phoneCode, phoneNo, wechatId, weiboId, qqId, email, callback);
    }

    /**
     * 验证邮箱状态
     *
     * @param context
     * @param email
     * @param cb
     */
    public void validateEmailState(final Context context, final String email, final Callback cb) {
        // A cached true for this address skips the network check, but only when cb is non-null.
        // With a null cb the server is always queried, and only the listeners hear the result.
        final SharedPreferences sp = context.getSharedPreferences(USER_BUSINESS, Context.MODE_PRIVATE);
        if (sp.getBoolean(email, false) && cb != null) {
            cb.doCallback(true, null);
            return;
        }

        userRestServer.checkValidateEmail(context, email, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                // Stores the result under the email key, including false, so a later failed check
                // overwrites an earlier success. isValidateEmail reads this same key.
                sp.edit().putBoolean(email, response.isSuccessful()).apply();
                // Listeners are notified before the callback runs, and they are notified even when
                // cb is null.
                notifyEmailVerified(response.isSuccessful());
                if (cb == null) {
                    return;
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());

            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure leaves the cached flag as it was and does not notify
                // listeners.
                if (cb == null) {
                    return;
                }
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    public void getUserInfoFromService(final Context context, final ICallback<User> callback) {
        // Fetches the current user and refreshes the local model on success. The caller's callback
        // runs after that, whatever the outcome.
        userRestServer.getUser(context, new ICallback<User>() {
            @Override
            public void onResponse(User user, Response response) {
                if (response.isSuccessful()) {
                    // Parses the raw response body directly into UserModel rather than converting
                    // the decoded User. The id is then copied from the decoded User, so the stored
                    // model is keyed by that value.
                    UserModel userModel = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
                    userModel.setUserId(user.getId());
                    userStorage.updateLocalUserModelByServer(userModel);
                }
                callback.onResponse(user, response);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 解绑第三方
     *
     * @param context
     * @param userModel
     * @param cb
     */
    public void deleteUserInfo(final Context context, final UserModel userModel, final Callback cb) {
        // The User is built from the given model, and its three social ids are sent to deleteUser.
        final User user = userModel.createUser();
        user.setId(getUserId());
        userRestServer.deleteUser(context, user.getQqId(), user.getWeiboId(), user.getWeixinId(), new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                // On success only one local id is blanked, chosen in the order QQ, Weixin, Weibo:
                // the first non-empty one in the sent model.
                if (response.isSuccessful()) {

                    if (!TextUtils.isEmpty(user.getQqId())) {
                        getUserModel().setQqId("");
                    } else if (!TextUtils.isEmpty(user.getWeixinId())) {
                        getUserModel().setWeixinId("");
                    } else if (!TextUtils.isEmpty(user.getWeiboId())) {
                        getUserModel().setWeiboId("");
                    }
                    // Saves the blanked field in the stored user model. getUserModel is read again
                    // on each call rather than being kept in a variable.
                    getUserModel().save();
                }

                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }


    public void updateFamilyMember(Context context, FamilyMemberModel familyMemberModel, final Callback cb) {
        // The model is converted once, and the same FamilyMember is both sent and, after success,
        // written to storage. The local record then matches exactly what the server accepted.
        final FamilyMember familyMember = userStorage.generateFamilyMember(familyMemberModel);
        userRestServer.updateFamilyMember(context, familyMember.getId(), familyMember, new ICallback<Void>() {

            @Override
            public void onResponse(Void response1, Response response) {
                if (response.isSuccessful()) {
                    userStorage.updateFamilyMember(familyMember);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t);
            }
        });
    }

    public void addFamilyMember(Context context, FamilyMemberModel familyMemberModel, final Callback cb) {
        // A new member is tied to the current stored user id and marked VALID before it is sent.
        // VALID is the status that getValidFamilyMembers filters on later.
        final FamilyMember familyMember = userStorage.generateFamilyMember(familyMemberModel);
        familyMember.setUserId(getUserId());
        familyMember.setStatus(FamilyMember.Status.VALID.getValue());
        userRestServer.addFamilyMember(context, familyMember, new ICallback<CreateFamilyMemberResult>() {

            @Override
            public void onResponse(CreateFamilyMemberResult result, Response response) {
                if (response.isSuccessful()) {
                    // The id assigned by the server is copied onto the member before it is stored
                    // locally. Without this step the local copy would keep whatever id
                    // generateFamilyMember set.
                    familyMember.setId(result.getFamilyMemberId());
                    userStorage.addFamilyMember(familyMember);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t);
            }
        });
    }

    /**
     * Returns the locally stored list. getFamilyMembersFromServer saves a fresh copy during both
     * login paths.
     */
    public List<FamilyMemberModel> getFamilyMembers() {
        return userStorage.getFamilyMemberList();
    }

    /**
     * Takes the user id explicitly instead of reading it from storage. updatePhoneInfo passes the
     * stored id.
     */
    public void updateUserAppInfo(Context context, int userId, UserAppInfo userAppInfo, final Callback cb) {
        userRestServer.updateUserAppInfo(context, userId, userAppInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                if (response.isSuccessful()) {
                    cb.doCallback(true, response.getMessage());
                } else {
                    cb.doCallback(false, response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Searches the whole stored list, including non-VALID members and the user's own member, by
     * family id. Returns null when nothing matches.
     */
    public FamilyMemberModel getFamilyMemberModel(int familyId) {
        for (FamilyMemberModel familyMemberModel : getInstance().getFamilyMembers()) {
            if (familyMemberModel.getFamilyId() == familyId) {
                return familyMemberModel;
            }
        }
        return null;
    }

    /**
     * The same search, limited to getValidFamilyMembers, so the self member and any non-VALID
     * member give null.
     */
    public FamilyMemberModel getValidFamilyMember(int familyId) {
        for (FamilyMemberModel familyMemberModel : getInstance().getValidFamilyMembers()) {
            if (familyMemberModel.getFamilyId() == familyId) {
                return familyMemberModel;
            }
        }
        return null;
    }

    /**
     * Builds a new list of members whose status is VALID and whose family id differs from the
     * user's own member id. For example, with member 10 as self and VALID, 11 VALID, and 12 in
     * another status, only 11 is returned.
     */
    public List<FamilyMemberModel> getValidFamilyMembers() {
        List<FamilyMemberModel> validFamilyMemberList = new ArrayList<>();
        for (FamilyMemberModel tmp : getInstance().getFamilyMembers()) {
            if (tmp.getStatus() == FamilyMember.Status.VALID.getValue() && tmp.getFamilyId() != getInstance().getUserModel().getSelfMemberId()) {
                validFamilyMemberList.add(tmp);
            }
        }
        return validFamilyMemberList;
    }

    /**
     * 更新用户信息
     *
     * @param context
     * @param userModel
     * @param cb
     */
    public void updateUserInfo(final Context context, final UserModel userModel, final Callback cb) {
        // A null model fails at once with a null message, and no request is sent.
        if (userModel == null) {
            cb.doCallback(false, null);
            return;
        }
        User user = userModel.createUser();
        // The endpoint depends on whether a user is stored locally. With one, the signed-in update
        // is used and the stored model is merged on success. Without one, the unsigned update is
        // used and nothing is stored.
        if (getUserModel() != null) {
            updateUserSignIn(context, user, new Callback() {
                @Override
                public void doCallback(Boolean aBoolean, Object o) {
                    if (aBoolean) {
                        // If the stored model is gone by the time the response arrives, this
                        // returns before cb is called.
                        if (getUserModel() == null) {
                            return;
                        }
                        // The password is copied only when non-empty, and update then applies the
                        // remaining fields from the incoming model.
                        if (!TextUtils.isEmpty(userModel.getPassword())) {
                            getUserModel().setPassword(userModel.getPassword());
                        }
                        getUserModel().update(userModel);
                    }

                    // On this path cb may be null.
                    if (cb != null) {
                        cb.doCallback(aBoolean, o);
                    }
                }
            });
        } else {
            updateUserUnSignIn(context, user, cb);
        }
    }

    /**
     * 注册用户编辑
     *
     * @param context
     * @param user
     * @param cb
     */
    private void updateUserSignIn(Context context, User user, final Callback cb) {
        // Both update helpers reset the id to 0 before sending. They differ only in the REST
        // endpoint they call.
        user.setId(0);
        userRestServer.updateUser(context, user, new ICallback<Void>() {

            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * 未注册用户更新
     *
     * @param context
     * @param user
     * @param cb
     */
    private void updateUserUnSignIn(Context context, User user, final Callback cb) {
        user.setId(0);
        // The endpoint for a user who is not stored locally. The outcome goes straight to cb, with
        // no local write.
        userRestServer.updateUserUnLoad(context, user, new ICallback<Void>() {

            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * 更新用户的手机信息
     *
     * @param context
     * @param lcId
     */
    public void updatePhoneInfo(Context context, String lcId) {

        // Starts from the stored app info and overwrites the device fields: carrier name,
        // InstanceID, Build.MODEL, Build.VERSION.RELEASE and the app version name.
        UserAppInfo userAppInfo = UserAppInfoStorage.getUserAppInfo(context);
        userAppInfo.setCarrier(CommonUtil.getProvidersName(context));
        userAppInfo.setPhoneId(InstanceID.getInstance(context).getId());

        // An empty or null lcId keeps the value already in the stored app info.
        if (!TextUtils.isEmpty(lcId)) {
            userAppInfo.setLcId(lcId);
        }

        userAppInfo.setPhoneType(Build.MODEL);
        userAppInfo.setPhoneOSVersion(Build.VERSION.RELEASE);
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            userAppInfo.setAppVersion(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The result is ignored. Nothing is retried, and UserAppInfoStorage is not updated here.
        Callback userInfoCb = new Callback() {
            @Override
            public void doCallback(Boolean aBoolean, Object o) {

            }
        };
        updateUserAppInfo(context, getUserId(), userAppInfo, userInfoCb);
    }

    /**
     * 重置密码
     *
     * @param context
     * @param phoneCode
     * @param phoneNo
     * @param newPassword
     * @param smsCode
     * @param cb
     */
    public void resetPhonePassword(final Context context, int phoneCode, long phoneNo, String newPassword, int smsCode, final Callback cb) {
        // Builds the reset request from the phone pair, the SMS code, the encrypted new password
        // and an optional source marker.
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setCountryCode(phoneCode);
        request.setPhoneNo(phoneNo);
        request.setVerifyCode(smsCode);
        String passwordEncrypt;
        try {
            passwordEncrypt = PasswordUtils.encryptPassword(newPassword);
        } catch (BelvatixException e) {
            cb.doCallback(false, context.getString(R.string.login_password_error));
            return;
        }
        request.setPassword(passwordEncrypt);

        if (CommonUtil.isEayAtHome(context)) {
            request.setSource(User.Source.EASY_AT_HOME.getValue());
        }

        userRestServer.resetPhonePassword(context, request, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void resetEmailPassword(final Context context, String email, final Callback cb) {
        // An email reset carries only the address and an optional source marker. This request
        // contains no password and no verification code.
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setEmail(email);

        if (CommonUtil.isEayAtHome(context)) {
            request.setSource(User.Source.EASY_AT_HOME.getValue());
        }

        userRestServer.resetEmailPassword(context, request, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Encrypts the password and logs in by phone, adding the email when one is given. On success
     * it stores the session, starts a details fetch that reports problems only through toasts, and
     * then loads the family members. Only the outcome of that family member load decides what cb
     * receives.
     */
    public void login(final Context context, int phoneCode, long phoneNo, String email, String password, final Callback cb) {
        String passwordEncrypt;
        try {
            passwordEncrypt = PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            cb.doCallback(false, context.getString(R.string.login_password_error));
            return;
        }
        // The phone pair is set even for an email login. The email is added only when non-empty.
        final LoginRequest loginRequest = new LoginRequest(phoneNo, passwordEncrypt);
        loginRequest.setCountryCode(phoneCode);
        if (!TextUtils.isEmpty(email)) {
            loginRequest.setEmail(email);
        }
        userRestServer.login(context, loginRequest, new ICallback<User>() {
            @Override
            public void onResponse(User response1, Response response) {
                if (response.isSuccessful()) {
                    // 更新用户信息
                    userStorage.login(context, loginRequest, response1, response);

                    // The details request and the family list request run at the same time, and cb
                    // does not wait for the details. getUserDetailInfoFromService already saves
                    // the details on success before this inner save runs.
                    getUserDetailInfoFromService(context, new ICallback<UserDetailInfo>() {
                        @Override
                        public void onResponse(UserDetailInfo response1, Response response) {
                            if (!response.isSuccessful()) {
                                // The context must still be usable when the response arrives,
                                // because failures are shown as toasts on it.
                                Toast.makeText(context, response.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            UserDetailManager.saveUserDetailInfo(context, response1);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });

                    getFamilyMembersFromServer(context, cb);
                } else {
                    // Any unsuccessful login response is reported with a fixed localized
                    // credentials message, and the server's own message is dropped. The social
                    // login below passes the server message on instead.
                    cb.doCallback(false, context.getString(R.string.login_username_password_error));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }


    public void login(final Context context, TempUser user, final Callback cb) {
        // Only the id matching the TempUser type is set on the request, and no password is
        // involved. Any other type sends an empty LoginRequest.
        final LoginRequest loginRequest = new LoginRequest();
        switch (user.getType()) {
            case Weixin:
                loginRequest.setWeixinId(user.getOpenId());
                break;
            case QQ:
                loginRequest.setQqId(user.getOpenId());
                break;
            case Weibo:
                loginRequest.setWeiboId(user.getOpenId());
                break;
        }
        userRestServer.login(context, loginRequest, new ICallback<User>() {
            @Override
            public void onResponse(User serverUser, Response response) {
                if (response.isSuccessful()) {
                    // Storage is updated twice: first thirdPartyLogin, then the same login step
                    // that the password path uses.
                    userStorage.thirdPartyLogin(context, serverUser, response);
                    userStorage.login(context, loginRequest, serverUser, response);

                    getUserDetailInfoFromService(context, new ICallback<UserDetailInfo>() {
                        @Override
                        public void onResponse(UserDetailInfo response1, Response response) {
                            if (!response.isSuccessful()) {
                                Toast.makeText(context, response.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            UserDetailManager.saveUserDetailInfo(context, response1);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });

                    getFamilyMembersFromServer(context, cb);
                } else {
                    cb.doCallback(false, response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    /*从服务器获取家庭成员列表*/
    private void getFamilyMembersFromServer(final Context context, final Callback cb) {
        userRestServer.getFamilyMemberList(context, new ICallback<List<FamilyMember>>() {

            @Override
            public void onResponse(List<FamilyMember> familyMemberList, Response response) {
                if (response.isSuccessful()) {
                    // The list is saved before cb reports success, so the caller can read
                    // getFamilyMembers right away.
                    userStorage.saveFamilyMemberList(familyMemberList);
                    cb.doCallback(true, response.getMessage());
                } else {
                    // A failed member-list fetch after a successful login clears the local
                    // session, so login is all-or-nothing from the caller's point of view. A
                    // network failure here is handled the same way.
                    userStorage.logout(context);
                    cb.doCallback(false, response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure also clears the session, which matches the
                // unsuccessful-response branch above.
                userStorage.logout(context);
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void registerEmail(Context context, String email, String password, Callback cb) {
        // An email sign-up sends 0 for the phone number, country code and verify code. Because
        // phoneNo is 0, register takes its email branch.
        register(context, email, 0, password, 0, 0, cb);
    }

    public void registerPhone(Context context, long phoneNo, String password, int countryCode, int verifyCode, Callback cb) {
        // An empty email string is passed. A phoneNo of 0 or less would send register into its
        // email branch with that empty address.
        register(context, "", phoneNo, password, countryCode, verifyCode, cb);
    }

    /**
     * Encrypts the password, then fills a new User with the contact details, creation time,
     * register time zone and a localized default nickname before asking the server to create it.
     */
    private void register(Context context, String email, long phoneNo, String password, int countryCode, int verifyCode, final Callback cb) {
        String passwordEncrypt;
        try {
            passwordEncrypt = PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            cb.doCallback(false, context.getString(R.string.login_password_error));
            return;
        }
        final User user = new User();
        // The branch depends only on phoneNo, not on whether email is empty.
        if (phoneNo > 0) {
            user.setPhoneNo(phoneNo);
        } else {
            // For email accounts the phone number set below is -(a × 1,000,000,000 + b), where a
            // and b come from CommonUtil.randomInt(9). For a = 3 and b = 5 this gives -3000000005.
            user.setEmail(email);
            // email accounts get a random negative placeholder phone number
            user.setPhoneNo(-(CommonUtil.randomInt(9) * Double.valueOf(Math.pow(10.0, 9.0)).longValue() + CommonUtil.randomInt(9)));
        }
        user.setCountryCode(countryCode);
        user.setVerifyCode(verifyCode);
        user.setPassword(passwordEncrypt);
        // The creation time and the register time zone come from the device clock and the default
        // TimeZone at the moment of the call.
        user.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        user.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));

        user.setNickname(context.getString(R.string.default_user_name));

        userRestServer.createUser(context, user, new ICallback<CreateUserResult>() {
            public void onResponse(CreateUserResult response1, Response response) {
                if (response.isSuccessful()) {
                    // Storage is written only on success, and it receives both the server result
                    // and the locally built User with the fields set above.
                    userStorage.createUser(context, response1, user);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }


    public void getServiceAccessToken(final Context context, String appId, String accessTokenUrl, String appType, String code, final Callback callback) {
        // As in getServiceAccessTokenByVerifyCode, storage gets the token before success is
        // checked.
        userRestServer.getServiceAccessToken(context, appId, appType, accessTokenUrl, code, new ICallback<ServiceAccessToken>() {
            @Override
            public void onResponse(ServiceAccessToken response, Response response2) {
                userStorage.getServiceAccessToken(context, response, response2);
                // The callback's second argument here is the token object itself, not a message
                // string.
                callback.doCallback(response2.isSuccessful(), response);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.doCallback(false, error.getMessage());
            }
        });
    }

    public void changePassword(final Context context, String oldPassword, String newPassword, final Callback cb) {
        // Both passwords are placed in the request exactly as passed in.
        UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(oldPassword, newPassword);
        userRestServer.changePassword(context, updatePasswordRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                // A 400 response is reported as a wrong old password, using a localized message,
                // and storage is left unchanged.
                if (response.getCode() == ErrorCode.CODE_BAD_REQUEST) {
                    cb.doCallback(false, context.getString(R.string.old_password_wrong));
                    return;
                }
                if (response.isSuccessful()) {
                    // The stored password changes only after the server accepts the request.
                    userStorage.changePassword(context, newPassword);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {
                cb.doCallback(false, error.getMessage());
            }
        });
    }

    /**
     * The result is shown only as a toast. There is no callback, so callers cannot react to the
     * outcome.
     */
    public void requestSendEmail(final Context context, EmailSendRequest request) {
        userRestServer.requestSendEmail(context, request, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, R.string.send_suc, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setUserFlag(final Context context, int flag, final Callback callback) {
        // Sends the flag value. On a server response the callback receives the success flag and
        // the message.
        userRestServer.putUserFlag(context, flag, new ICallback<Void>() {
            @Override
            public void onResponse(Void response1, Response response) {
                callback.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    public void uploadAvatar(Context context, final ICallback<AvatarUploadInfo> callback) {
        // Only requests upload info from the server and passes it to callback unchanged. No file
        // is sent by this method.
        userRestServer.getAvatarUploadInfo(context, callback);
    }

    /**
     * On success it saves the details and also refreshes the local user model from the User
     * embedded in them, the same refresh that getUserInfoFromService performs.
     */
    public void getUserDetailInfoFromService(final Context context, final ICallback<UserDetailInfo> cb) {
        userRestServer.getUserDetailInfo(context, new ICallback<UserDetailInfo>() {
            @Override
            public void onResponse(UserDetailInfo userDetailInfo, Response response) {
                if (response.isSuccessful()) {
                    UserDetailManager.saveUserDetailInfo(context, userDetailInfo);
                    User user = userDetailInfo.getUser();
                    // Serializing with a new Gson and parsing with GsonUtil's instance converts
                    // User into UserModel by matching JSON field names. The id is then set
                    // explicitly.
                    UserModel userModel = GsonUtil.getGson().fromJson(new Gson().toJson(user), UserModel.class);
                    userModel.setUserId(user.getId());
                    userStorage.updateLocalUserModelByServer(userModel);
                }

                // cb runs after storage in both outcomes, so saved data is already in place when
                // it runs.
                cb.onResponse(userDetailInfo, response);
            }

            @Override
            public void onFailure(Throwable e) {
                cb.onFailure(e);
            }
        });
    }

    public void modifyUserDetailToService(final Context context, final UserDetailInfo userDetailInfo, final Callback callback) {
        userRestServer.modifyUserDetailInfo(context, userDetailInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void aVoid, Response response) {
                // Local details are updated only after the server accepts. The callback receives
                // the Response object on a server answer, but the exception text on a transport
                // failure.
                if (response.isSuccessful()) {
                    UserDetailManager.update(context, userDetailInfo);
                }
                callback.doCallback(response.isSuccessful(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.doCallback(false, e.toString());
            }
        });
    }

    public void deleteSocialAccount(Context context, boolean qqId, boolean weiboId, boolean weixinId, final Callback callback) {
        // The booleans pick which bindings to remove for the stored user id. Unlike
        // deleteUserInfo, no local model field is changed.
        userRestServer.deleteSocialAccount(context, getInstance().getUserId(), qqId, weiboId, weixinId, new ICallback<Void>() {
            @Override
            public void onResponse(Void aInt, Response response) {
                callback.doCallback(response.isSuccessful(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.doCallback(false, e.toString());
            }
        });
    }

    public void deleteFamilyMember(int familyId) {
        // A local removal only. No request is sent, so the server copy of the member is not
        // touched.
        userStorage.deleteFamilyMember(familyId);
    }

    public void checkAccountIsBindThird(Context context, int phoneCode, long phoneNo, String email, boolean checkQq, boolean checkWeibo, boolean checkWx, ICallback<ServerResponse> callback) {
        // Passes the lookup straight to the REST client, and callback receives the ServerResponse
        // unchanged.
        userRestServer.checkAccountIsBindThird(context, phoneCode, phoneNo, email, checkQq, checkWeibo, checkWx, callback);
    }


    public boolean isValidateEmail(Context context) {
        // With no stored user the answer is false. A user without an email counts as validated.
        // Otherwise the flag cached by validateEmailState decides, and an address never checked
        // gives false.
        if (getUserModel() == null) {
            return false;
        }
        String email = getUserModel().getEmail();
        if (TextUtils.isEmpty(email)) {
            return true;
        }
        final SharedPreferences sp = context.getSharedPreferences(USER_BUSINESS, Context.MODE_PRIVATE);
        return sp.getBoolean(email, false);
    }

    /**
     * 修改用户信息
     */
    public void updateUser(final Context context, boolean easyAtHome) {
        // Runs only when the stored user has no register time zone or easyAtHome is true. The
        // stored model is dereferenced directly here, so a user has to be stored before calling.
        if (TextUtils.isEmpty(getUserModel().getRegisterTimezone()) || easyAtHome) {
            // 默认带registerTimezone过来
            UserModel userModel = new UserModel();
            userModel.setUserId(getUserId());
            if (TextUtils.isEmpty(getUserModel().getRegisterTimezone())) {
                userModel.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
            }
            if (easyAtHome) {
                Logger.i("source from easyAtHome");
                userModel.setSource(User.Source.EASY_AT_HOME.getValue());
            }
            // The outcome is ignored, and the log line below runs straight after sending, before
            // any response.
            updateUserInfo(context, userModel, new Callback() {

                @Override
                public void doCallback(Boolean aBoolean, Object o) {
                }
            });
            Logger.i("updateUserInfo===" + userModel.toString());
        }
    }

    /**
     * Implemented by code that needs the result of each server email check made by
     * validateEmailState. success is the server's success flag for that check.
     */
    public interface OnEmailVerifiedListener {
        void onEmailVerified(boolean success);
    }
}
