/*
 * Maps each user-account operation to a Retrofit HTTP route resolved against the Retrofit
 * instance's base URL. Retrofit builds the implementation from these annotations: @Path values
 * fill the {name} placeholders, @Query values go into the query string, and @Body objects are
 * serialized by the instance's converter. The interface is package-private, so only this package
 * can create or call it. Each method returns an unexecuted Call, and nothing is sent until the
 * caller executes or enqueues it. Many routes carry the user id in the path, while the lookup and
 * verification routes identify the account through phone, email or social-id query parameters.
 */
package cn.belvatix.android.thermometer.user.network;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface UserR2API {
    @PUT("user/{id}")
    Call<Void> updateUser(@Path("id") int id, @Body User user);

    @PUT("user/{id}/email")
    Call<Void> requestSendEmail(@Path("id") int id, @Body EmailSendRequest emailSendRequest);

    /**
     * A GET carries no body, so both values go in the path; country code 44 with number 7700900123
     * requests sms_verify_code/44/7700900123.
     */
    @GET("sms_verify_code/{country_code}/{phone_id}")
    Call<Void> sendSmsVerifyCode(@Path("country_code") int countryCode, @Path("phone_id") long phoneNo);

    @PUT("sms_verify_code/{country_code}/{phone_no}")
    Call<Void> checkSmsVerifyCode(@Path("country_code") int countryCode, @Path("phone_no") long phoneNo, @Body SmsVerifyInfo smsVerifyInfo);

    /**
     * Shares its body type with resetEmailPassword; only the route differs.
     */
    @PUT("password/phone")
    Call<Void> resetPhonePassword(@Body ResetPasswordRequest request);

    @HEAD("user/0")
    Call<Void> checkUserExist(@Query("country_code") int countryCode,
                              @Query("phone_no") long phoneNo,
                              @Query("weixin_id") String weixinId,
                              @Query("weibo_id") String weiboId,
                              @Query("qq_id") String qqId,
                              @Query("email") String email);

    @GET("user/{user_id}/detail")
    Call<UserDetailInfo> getUserDetailInfo(@Path("user_id") int uid);

    @POST("user/{user_id}/detail")
    Call<Void> modifyUserDetailInfo(@Path("user_id") int uid, @Body UserDetailInfo userDetailInfo);

    @GET("user/{id}")
    Call<User> getUser(@Path("id") int id);

    @PUT("sms_verify_code/email")
    Call<Void> checkEmailCode(@Body EmailVerifyCodeInfo emailVerifyCodeInfo);

    /**
     * Every parameter is a primitive int, so each one appears in the query string on every call,
     * even when zero.
     */
    @GET("uid")
    Call<GetUidResult> getUserId(@Query("country_code") int countryCode,
                                 @Query("phone_no") int phoneNo,
                                 @Query("weixin_id") int weixinId,
                                 @Query("qq_id") int qqId,
                                 @Query("weibo_id") int weiboId,
                                 @Query("email") int email,
                                 @Query("webOpenUid") int webOpenUid);

    @GET("user/{id}/avatar")
    Call<AvatarDownloadAddress> getAvatarAddress(@Path("id") int id);

    /**
     * The path begins with the id itself, with no user/ prefix.
     */
    @GET("{id}/avatar_upload_info")
    Call<AvatarUploadInfo> getAvatarUploadInfo(@Path("id") int id);

    /**
     * Any of these strings left null is omitted from the query.
     */
    @GET("oauth2/service_access_token")
    Call<ServiceAccessToken> getServiceAccessToken(@Query("app_id") String appId, @Query("access_token") String accessToken, @Query("provider") String provider, @Query("open_id") String openId);

    @GET("verify_code_access_token")
    Call<ServiceAccessToken> getServiceAccessTokenByVerifyCode(@Query("country_code") int countryCode,
                                                               @Query("phone_no") long phoneNo,
                                                               @Query("email") String email,
                                                               @Query("verify_code") int verifyCode);

    /**
     * Booleans are written as true or false in the query string.
     */
    @GET("oauth2/check")
    Call<ServerResponse> checkAccountIsBindThird(@Query("country_code") int countryCode,
                                                 @Query("phone_no") long phoneNo,
                                                 @Query("email") String email,
                                                 @Query("weixin") boolean weixin,
                                                 @Query("weibo") boolean weibo,
                                                 @Query("qq") boolean qq);

    @GET("email")
    Call<Void> checkValidateEmail(@Query("email") String email);

    @PUT("email/code")
    Call<Void> sendValidateEmail(@Body EmailVerifyRequest emailVerifyRequest);

    @GET("family_member/list/{id}")
    Call<List<FamilyMember>> getFamilyMemberList(@Path("id") int id);

    /**
     * As with avatar_upload_info, the owner id is the first path segment; the POST creates the
     * member and answers with CreateFamilyMemberResult.
     */
    @POST("{id}/family_member")
    Call<CreateFamilyMemberResult> addFamilyMember(@Path("id") int id, @Body FamilyMember familyMember);

    /**
     * The id here is the family member's, not the user's.
     */
    @PUT("family_member/{id}")
    Call<Void> updateFamilyMember(@Path("id") int memberId, @Body FamilyMember familyMember);

    /**
     * Sends the same DELETE user/{id} request as deleteSocialAccount with the same three flags,
     * just declared in a different order, so the flag values alone decide what is removed.
     */
    @DELETE("user/{id}")
    Call<Void> deleteUser(@Path("id") int id, @Query("qq") boolean isQQ, @Query("weibo") boolean isWeibo, @Query("weixin") boolean isWeixin);

    @POST("user")
    Call<CreateUserResult> createUser(@Body User user);

    @POST("login")
    Call<User> login(@Body LoginRequest loginRequest);

    @POST("user/{user_id}/user_app_info")
    Call<Void> updateUserAppInfo(@Path("user_id") int userId, @Body UserAppInfo userAppInfo);

    @DELETE("user/{user_id}")
    Call<Void> deleteSocialAccount(@Path("user_id") int accountId, @Query("weixin") boolean weixin, @Query("weibo") boolean weibo, @Query("qq") boolean qq);

    /**
     * Targets the fixed path user/0 and names the account by the phone_no query parameter, with
     * the new fields in the body.
     */
    @PUT("user/0")
    Call<Void> updateUserUnLoad(@Query("phone_no") long phoneNo, @Body User user);

    /**
     * User and flag both go in the path and there is no body; user 42 with flag 3 sends PUT
     * user/42/flag/3.
     */
    @PUT("user/{user_id}/flag/{flag}")
    Call<Void> putUserFlag(@Path("user_id") int userId, @Path("flag") int flag);

    /**
     * Changes the password of the user named in the path; resetEmailPassword below has no id, so
     * the account must come from its body.
     */
    @PUT("user/{id}/password")
    Call<Void> changePassword(@Path("id") int id, @Body UpdatePasswordRequest request);

    @PUT("password")
    Call<Void> resetEmailPassword(@Body ResetPasswordRequest request);
}
