/*
 * Splits a server UserDetailInfo into its user, doctor and app-info parts, stores each through its
 * own storage class, and reads them back. Saving writes every part, while update writes only the
 * non-null ones, so a partial response leaves the other parts unchanged. The user object is turned
 * into a UserModel by a Gson JSON round trip, which copies the fields whose names match.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.user.storage.DoctorStorage;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.Doctor;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.util.GsonUtil;
import com.google.gson.Gson;

public class UserDetailManager {
    private static UserDetailInfo userDetailInfo = new UserDetailInfo();
    private static Gson gson = GsonUtil.getGson();

    /**
     * Unlike update, this writes all three parts with no null checks, and getUser().getId() is
     * called directly, so the user part must be present.
     */
    public static void saveUserDetailInfo(Context context, UserDetailInfo userDetailInfo){
        UserModel userModel = gson.fromJson(gson.toJson(userDetailInfo.getUser()), UserModel.class);
        userModel.setUserId(userDetailInfo.getUser().getId());
        UserCacheManager.getInstance().saveUserModel(userModel);

        DoctorStorage.saveDoctor(context,userDetailInfo.getDoctor());
        UserAppInfoStorage.saveUserAppInfo(context,userDetailInfo.getUserAppInfo());
    }
    //更新UserInfo时使用，和上面的方法不同
    public static void update(Context context, UserDetailInfo userDetailInfo) {
        if (userDetailInfo.getUser() != null) {
            String str = gson.toJson(userDetailInfo.getUser());
            UserModel userModel = gson.fromJson(str, UserModel.class);
            userModel.setUserId(userDetailInfo.getUser().getId());
            if (userModel != null) {
                UserBusinessManager.getInstance().getUserModel().update(userModel);
            }
        }

        if (userDetailInfo.getDoctor() != null) {
            DoctorStorage.updateDoctor(context, userDetailInfo.getDoctor());
        }

        if (userDetailInfo.getUserAppInfo() != null) {
            UserAppInfoStorage.updataUserAppInfo(context, userDetailInfo.getUserAppInfo());
        }
    }

    /**
     * 清除退出的时候用户信息
     */
    public static void clearUserDeatilInfo(Context context){
        // Removes the cached doctor and zeroes the cached user and member ids; the stored app info
        // is not touched here.
        DoctorStorage.clearDoctor(context);
        UserCacheManager.getInstance().clearUserId();

    }

    public static Doctor getDoctor(Context context) {
        return DoctorStorage.getDoctor(context);
    }

    public static UserModel getUserModel() {
        return UserBusinessManager.getInstance().getUserModel();
    }


    public static UserAppInfo getUserAppInfo(Context context) {
        return UserAppInfoStorage.getUserAppInfo(context);
    }

    /**
     * Returns true only when a doctor is stored and the avatar address, nickname, organization,
     * department and title are all non-empty. With no stored doctor it returns false whatever the
     * user fields hold.
     */
    public static boolean judgeInfoIsFull(Context context) {
        if (DoctorStorage.getDoctor(context) != null) {
            Doctor doctor =  DoctorStorage.getDoctor(context);
            UserModel userModel = UserBusinessManager.getInstance().getUserModel();

            if (TextUtils.isEmpty(userModel.getAvatarAddress())
                    || TextUtils.isEmpty(userModel.getNickname())
                    || TextUtils.isEmpty(doctor.getOrganization())
                    || TextUtils.isEmpty(doctor.getDepartment())
                    || TextUtils.isEmpty(doctor.getTitle())
                    ){
                return false;
            }else {
                return true;
            }
        }
        return false;

    }
}
