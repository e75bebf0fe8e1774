/*
 * Ties the user's login state together. Credentials go to AuthorizationManager, the current user
 * goes to UserCacheManager, and the user and family members go to ActiveAndroid tables. Login,
 * third-party login, account creation and password change each build a UserModel and pass it
 * through loginSuc, which saves credentials first, then the cache, then merges the model into the
 * database row. logout clears these stores along with the doctor and app-info preferences, and the
 * family member methods convert between FamilyMember and FamilyMemberModel rows.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserCacheManager;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.Gender;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.User;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.List;
import java.util.TimeZone;

public class UserStorage {

    /**
     * Lazily loaded database row of the current user; logout resets it so getUserModel loads it
     * again.
     */
    private UserModel userModel;

    /**
     * Queries only when no row is held and the cached user id is positive. It returns null when
     * logged out or when no row has that id, and a null result is retried on the next call.
     */
    public UserModel getUserModel() {
        if (userModel == null) {
            int userId = UserCacheManager.getInstance().getUserId();
            if (userId > 0) {
                userModel = UserModelDao.getById(userId);
            }
        }
        return userModel;
    }

    public int getUserId() {
        return UserCacheManager.getInstance().getUserId();
    }

    public int getFamilyMemberId() {
        return UserCacheManager.getInstance().getFamilyMemberId();
    }

    /**
     * 从 UserModel 获取用户的身份验证 token 或密码,在尚未设置时写入 AuthorizationManager
     * @param context
     */
    public void compatibleAuth(Context context,UserModel userModel) {
        // The token branch wins when both apply. When the row has a token but AuthorizationManager
        // already holds one, the password branch is still checked. The rebuilt token is typed
        // "OAuth2" and uses the row's stored expiry.
        if (!TextUtils.isEmpty(userModel.getAccessToken()) && AuthorizationManager.getInstance(context).getServiceAccessToken() == null) {
            AuthorizationManager.getInstance(context).setServiceAccessToken(context, new ServiceAccessToken(userModel.getAccessToken(),
                    userModel.getAccessTokenExpire(), "OAuth2"));
            AuthorizationManager.getInstance(context).setUserId(context, userModel.getUserId());
        } else if (!TextUtils.isEmpty(userModel.getPassword()) && TextUtils.isEmpty(AuthorizationManager.getInstance(context).getEncrypt())) {
            AuthorizationManager.getInstance(context).setUserId(context, userModel.getUserId());
            AuthorizationManager.getInstance(context).setEncrypt(context, userModel.getPassword());
        }
    }

    /**
     * Every caller in this class passes a null token, so only the user id and a non-empty password
     * reach AuthorizationManager.
     */
    private void loginSuc(Context context, ServiceAccessToken token, String passwordEncrypt, final UserModel userModel) {
        saveAuthorization(context, token, userModel.getUserId(), passwordEncrypt);
        //保存用户信息到缓存
        UserCacheManager.getInstance().saveUserModel(userModel);

        //通过服务器返回的信息,更新或保存用户信息到数据库
        updateLocalUserModelByServer(userModel);

    }

    /**
     * Each part is written only when it is meaningful: a positive id, a non-null token, a
     * non-empty password. Anything else leaves the stored value untouched.
     */
    public void saveAuthorization(Context context, ServiceAccessToken token, int userId, String passwordEncrypt) {
        if (userId > 0) {
            AuthorizationManager.getInstance(context).setUserId(context, userId);
        }
        if (token != null) {
            AuthorizationManager.getInstance(context).setServiceAccessToken(context, token);
        }
        if (!TextUtils.isEmpty(passwordEncrypt)) {
            AuthorizationManager.getInstance(context).setEncrypt(context, passwordEncrypt);
        }
    }

    public void clearAuthorization(Context context) {
        AuthorizationManager.getInstance(context).clear(context);
    }

    /**
     * 服务器返回数据后,可以持久化用户登录信息
     *
     * @param userModel
     */
    public void updateLocalUserModelByServer(UserModel userModel) {
        // With no row yet, the server model is inserted and held; otherwise the existing row is
        // updated from it and stays the held instance.
        if (getUserModel() == null) {
            userModel.save();
            this.userModel = userModel;
        } else {
            this.userModel.update(userModel);
        }
    }

    /**
     * 用户登出
     *
     * @param context
     */
    public void logout(Context context) {
        // Family member rows are deleted for all users, not just this one; Cache.clear runs last,
        // after the deletes, to drop ActiveAndroid's in-memory entity cache.
        deleteAllFamilyMembers();
        clearAuthorization(context);
        UserCacheManager.getInstance().clearUserId();
        DoctorStorage.clearDoctor(context);
        UserAppInfoStorage.clearUserAppInfo(context);
        // Clearing the held row makes getUserModel query again after the next login.
        userModel = null;
        Cache.clear();
    }

    /******************************************** 与服务器进行交互逻辑 **********************************************/

    /**
     * 帐号密码改变成功后
     */
    public void changePassword(Context context, String passwordEncrypt) {
        // Loads the cached userModel first. If none exists this throws NullPointerException.
        UserModel userModel = getUserModel();
        // Mutates the held row before loginSuc, which then hands the same instance to
        // updateLocalUserModelByServer.
        userModel.setPassword(passwordEncrypt);
        loginSuc(context, null, passwordEncrypt, userModel);
    }


    /**
     * 登录成功后将更新缓存和数据库
     *
     * @param context
     * @param user
     * @param response
     */
    public void login(Context context, LoginRequest loginRequest, User user, Response response) {
        UserModel userModel;
        // The response body is parsed as the user row; the id and password are then taken from the
        // User and the request, overriding any values in the body.
        userModel = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
        userModel.setUserId(user.getId());
        userModel.setPassword(loginRequest.getPassword());
        loginSuc(context, null, loginRequest.getPassword(), userModel);

    }

    /**
     * 第三方账号登录成功后
     *
     * @param context
     * @param user
     * @param response
     */
    public void thirdPartyLogin(Context context, User user, Response response) {
        UserModel userModel;
        userModel = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
        userModel.setUserId(user.getId());
        // Passes an empty password, so saveAuthorization keeps any encrypted password that is
        // already stored.
        loginSuc(context, null, "", userModel);

    }

    /**
     * 创建帐号成功后
     *
     * @param context
     * @param result
     * @param user
     */
    public void createUser(Context context, CreateUserResult result, User user) {
        // The user's own family member row is created first and marked VALID, using the family
        // member id from the result.
        FamilyMemberModel myself = new FamilyMemberModel(result.getFamilyMemberId(), result.getUserId());
        myself.setStatus(FamilyMember.Status.VALID.getValue());
        myself.save();
        //生成用户信息
        UserModel userModel = new UserModel();
        userModel.setUserId(result.getUserId());
        userModel.setSelfMemberId(result.getFamilyMemberId());
        userModel.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        userModel.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
        // Only a non-empty receiver code sets the RECEIVER role; otherwise the role keeps the
        // model's default.
        if (!TextUtils.isEmpty(user.getReceiverCode())) {
            userModel.setReceiverCode(user.getReceiverCode());
            userModel.setRole(User.Role.RECEIVER.getValue());
        }
        userModel.setPhoneNo(user.getPhoneNo());
        userModel.setEmail(user.getEmail());
        userModel.setPassword(user.getPassword());
        userModel.setNickname(user.getNickname());
        loginSuc(context, null, user.getPassword(), userModel);
    }

    /**
     * 根据登录信息获取accessToken成功后
     *
     * @param context
     * @param token
     * @param response
     */
    public void getServiceAccessToken(Context context, ServiceAccessToken token, Response response) {
        // Only a successful response stores the token; the id of 0 and the empty password leave
        // those entries unchanged.
        if (response.isSuccessful()) {
            saveAuthorization(context, token, 0, "");
        }
    }

    /**********************************Family Member info operation**************************/


    public FamilyMember generateFamilyMember(FamilyMemberModel memberModel) {
        FamilyMember member = new FamilyMember();
        member.setId(memberModel.getFamilyId());
        member.setUserId(memberModel.getUserId());
        // The stored int gender is narrowed to a byte before the Gender lookup.
        member.setGender(Gender.fromValue((byte) memberModel.getGender()));
        member.setStatus(memberModel.getStatus());
        member.setAvatarAddress(memberModel.getAvatarAddress());
        member.setBirthday(memberModel.getBirthday());
        member.setDeviceNickname(memberModel.getDeviceNickname());
        member.setHeight(memberModel.getHeight());
        member.setNickname(memberModel.getNickname());
        member.setWeight(memberModel.getWeight());
        member.setWeightUnit(memberModel.getWeightUnit());
        return member;
    }

    public FamilyMemberModel generateFamilyMemberModel(FamilyMember member) {
        // The member's gender must be non-null, because its value is read directly.
        FamilyMemberModel model = new FamilyMemberModel(member.getId(), member.getUserId());
        model.setBirthday(member.getBirthday());
        model.setAvatarAddress(member.getAvatarAddress());
        model.setDeviceNickname(member.getDeviceNickname());
        model.setGender(member.getGender().getValue());
        model.setHeight(member.getHeight());
        model.setNickname(member.getNickname());
        model.setStatus(member.getStatus());
        model.setWeight(member.getWeight());
        model.setWeightUnit(member.getWeightUnit());
        return model;
    }

    public void addFamilyMember(FamilyMember member) {
        FamilyMemberModel model = generateFamilyMemberModel(member);
        model.save();
    }

    public void updateFamilyMember(FamilyMember member) {

        // A row with this id must already exist. Its user id is not changed, and the other fields
        // are overwritten even when the new values are empty.
        FamilyMemberModel model = FamilyMemberModelDao.get(member.getId());
        model.setBirthday(member.getBirthday());
        model.setAvatarAddress(member.getAvatarAddress());
        model.setDeviceNickname(member.getDeviceNickname());
        model.setGender(member.getGender().getValue());
        model.setHeight(member.getHeight());
        model.setNickname(member.getNickname());
        model.setStatus(member.getStatus());
        model.setWeight(member.getWeight());
        model.setWeightUnit(member.getWeightUnit());
        model.save();

    }

    public void saveFamilyMemberList(List<FamilyMember> members) {

        //批量保存使用数据库事务
        ActiveAndroid.beginTransaction();
        try {
            for (FamilyMember member : members) {
                addFamilyMember(member);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<FamilyMemberModel> getFamilyMemberList() {
        // Returns only rows whose userId matches the user id held by UserCacheManager.
        return FamilyMemberModelDao.getAll(getUserId());
    }

    private void deleteAllFamilyMembers() {
        FamilyMemberModelDao.deleteAll();
    }

    public void deleteFamilyMember(int familyMemberId) {
        // Deletes by family member id alone, without checking which user owns the row.
        FamilyMemberModelDao.deleteFamilyMember(familyMemberId);
    }

}
