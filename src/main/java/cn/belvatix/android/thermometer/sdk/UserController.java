/*
 * Handles account creation, sign-in and sign-out for the SDK. createUser and signIn encrypt the
 * password and store the app key in AuthorizationManager, where R2GeneratorImpl's client setup
 * reads it. They then send the request through UserRestServerImpl. A successful response saves the
 * session in CacheManager2. Server responses, transport failures and encryption errors are all
 * reported through the one registered callback. Sign-out only clears the locally cached session.
 */
package cn.belvatix.android.thermometer.sdk;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.network.IUserRestServer;
import cn.belvatix.android.thermometer.user.network.UserRestServerImpl;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.User;

import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.TimeZone;

class UserController {

    /**
     * May be null; results are then dropped, though a successful request still saves the session.
     */
    private BelvatixSDK.BelvatixCallback callback;

    private final IUserRestServer userRestServer = new UserRestServerImpl();

    void setCallback(BelvatixSDK.BelvatixCallback callback) {
        this.callback = callback;
    }

    void createUser(final Context context, String appKey, long phone, String password) {

        try {
            // A BelvatixException from encryption skips the request; the catch block reports its
            // cause through the callback.
            final String encryptPassword = PasswordUtils.encryptPassword(password);

            Logger.d("createUser : " + phone);

            User user = new User();
            user.setPhoneNo(phone);
            user.setPassword(encryptPassword);
            user.setVerifyCode(82806102);
            user.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
            user.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
            user.setNickname(context.getString(R.string.default_user_name));

            AuthorizationManager.getInstance(context).setAppKey(context, appKey);
            userRestServer.createUser(context, user, new ICallback<CreateUserResult>() {

                @Override
                public void onResponse(CreateUserResult resultUser, Response response) {

                    // The session is saved only when the response is successful, using the
                    // returned user and family member ids and the encrypted password as the token
                    // argument. The callback receives the response either way, so the app must
                    // check isSuccessful itself.
                    if (response.isSuccessful()) {
                        CacheManager2.getInstance().saveSession(context, resultUser.getUserId(),
                                resultUser.getFamilyMemberId(), encryptPassword);
                    }

                    if (callback != null) {
                        callback.createUser(response);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if (callback != null) {
                        // Transport errors are wrapped in a Response built from the throwable's
                        // message, so both paths report through the same callback method.
                        callback.createUser(new Response(throwable.getMessage(),
                                throwable));
                    }
                }
            });

        } catch (BelvatixException e) {
            if (callback != null) {
                callback.createUser(new Response(e.getCause().getMessage(), e.getCause()));
            }
        }
    }

    void signIn(final Context context, String appKey, long phone, String password) {

        try {
            final String encryptPassword = PasswordUtils.encryptPassword(password);

            Logger.d("signIn : " + phone);

            LoginRequest loginRequest = new LoginRequest(phone, encryptPassword);
            AuthorizationManager.getInstance(context).setAppKey(context, appKey);
            userRestServer.login(context, loginRequest, new ICallback<User>() {

                @Override
                public void onResponse(User resultUser, Response response) {

                    if (response.isSuccessful()) {
                        // Login results carry the ids as getId and getSelfMemberId, unlike the
                        // create result's getUserId and getFamilyMemberId.
                        CacheManager2.getInstance().saveSession(context, resultUser.getId(),
                                resultUser.getSelfMemberId(), encryptPassword);
                    }

                    if (callback != null) {
                        callback.login(response);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if (callback != null) {
                        callback.login(new Response(throwable.getMessage(),
                                throwable));
                    }
                }
            });

        } catch (BelvatixException e) {
            if (callback != null) {
                callback.login(new Response(e.getCause().getMessage(), e.getCause()));
            }
        }
    }

    /**
     * Makes no server request; it clears the cached authorization and device address.
     * BelvatixSDK.signOut disconnects Bluetooth after this.
     */
    void signOut(Context context) {

        Logger.d("signOut");

        CacheManager2.getInstance().clearSession(context);
    }

}
