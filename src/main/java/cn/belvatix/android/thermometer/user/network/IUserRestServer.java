/*
 * Declares the client-side user-account operations: sign-up and login, profile, avatar, passwords,
 * SMS and email verification, third-party account binding, and family members. Each method takes
 * an Android Context first and an ICallback last, and returns an ICall. The callback's type
 * argument is the decoded response type, and Void where only success or failure is reported.
 * Several methods, such as getUser, getUserDetailInfo, getAvatarAddress and putUserFlag, take no
 * user id, although the matching UserR2API routes need one in the path.
 */
package cn.belvatix.android.thermometer.user.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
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

import java.util.List;

public interface IUserRestServer {
    ICall requestSendEmail(Context context, EmailSendRequest emailSendRequest, ICallback<Void> callback);

    ICall updateUser(Context context, User user, ICallback<Void> callback);

    /**
     * The phone number is a long because eleven-digit numbers exceed int's maximum of 2147483647;
     * the same country-code-plus-long pair identifies the phone in the other phone-based methods.
     */
    ICall sendSmsVerifyCode(Context context, int countryCode, long phoneNo, ICallback<Void> callback);

    ICall checkSmsVerifyCode(Context context, int countryCode, long phoneNo, SmsVerifyInfo smsVerifyInfo, ICallback<Void> callback);

    /**
     * Phone and email password resets share ResetPasswordRequest and differ only by route, so the
     * caller must pick the method that matches the account type.
     */
    ICall resetPhonePassword(Context context, ResetPasswordRequest request, ICallback<Void> callback);

    /**
     * Any of phone, social ids or email may identify the account; the callback carries no body, so
     * existence is reported only as success or failure.
     */
    ICall checkUserExist(Context context, int countryCode, long phoneNo, String weixinId, String weiboId, String qqId, String email, ICallback<Void> callback);

    ICall getUserDetailInfo(Context context, ICallback<UserDetailInfo> callback);

    ICall modifyUserDetailInfo(Context context, UserDetailInfo userDetailInfo, ICallback<Void> callback);

    ICall getUser(Context context, ICallback<User> callback);

    ICall checkEmailCode(Context context, EmailVerifyCodeInfo emailVerifyCodeInfo, ICallback<Void> callback);

    ICall getUserId(Context context, int countryCode, long phoneNo, String weixinId, String qqId, String weiboId, String email, String webOpenUid, ICallback<GetUidResult> callback);

    ICall getAvatarAddress(Context context, ICallback<AvatarDownloadAddress> callback);

    ICall getAvatarUploadInfo(Context context, ICallback<AvatarUploadInfo> callback);

    /**
     * Exchanges a third-party provider's access token and open id for a service token.
     */
    ICall getServiceAccessToken(Context context, String appId, String accessToken, String provider, String openId, ICallback<ServiceAccessToken> callback);

    /**
     * Gets the same ServiceAccessToken type using a phone or email plus a numeric verify code
     * instead of third-party credentials.
     */
    ICall getServiceAccessTokenByVerifyCode(Context context, int countryCode, long phoneNo, String email, int verifyCode, ICallback<ServiceAccessToken> callback);

    /**
     * The three booleans choose which providers to ask about.
     */
    ICall checkAccountIsBindThird(Context context, int countryCode, long phoneNo, String email, boolean weixin, boolean weibo, boolean qq, ICallback<ServerResponse> callback);

    ICall checkValidateEmail(Context mContext, String email, ICallback<Void> callback);

    ICall sendValidateEmail(Context mContext, EmailVerifyRequest emailVerifyRequest, ICallback<Void> callback);

    ICall getFamilyMemberList(Context mContext, ICallback<List<FamilyMember>> callback);

    ICall addFamilyMember(Context mContext, FamilyMember familyMember, ICallback<CreateFamilyMemberResult> callback);

    /**
     * memberId selects the family member being changed, not the owning user.
     */
    ICall updateFamilyMember(Context mContext, int memberId, FamilyMember familyMember, ICallback<Void> callback);

    ICall deleteUser(Context mContext, String uid, String QQUid, String weiboUid, ICallback<Void> callback);

    ICall createUser(Context mContext, User user, ICallback<CreateUserResult> callback);

    ICall login(Context mContext, LoginRequest loginRequest, ICallback<User> callback);

    ICall updateUserAppInfo(Context mContext, int userId, UserAppInfo userAppInfo, ICallback<Void> callback);

    /**
     * The booleans mark which linked social accounts the delete applies to.
     */
    ICall deleteSocialAccount(Context mContext, int accountId, boolean weixinBinded, boolean weiboBinded, boolean qqBinded, ICallback<Void> callback);

    /**
     * Unlike updateUser, the matching route PUTs to user/0 and selects the account by phone
     * number.
     */
    ICall updateUserUnLoad(Context mContext, User user, ICallback<Void> callback);

    ICall putUserFlag(Context mContext, int flag, ICallback<Void> callback);

    ICall changePassword(Context mContext, UpdatePasswordRequest updatePasswordRequest, ICallback<Void> callback);

    ICall resetEmailPassword(Context mContext, ResetPasswordRequest request, ICallback<Void> callback);
}
