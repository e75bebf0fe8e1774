/*
 * Eagerly created singleton that reads and writes the signed-in user's identity and contact
 * details through CacheModelDao, saving after each write. Each setter and the following save()
 * call CacheModelDao.get() separately, so the values only persist together if get() returns the
 * same cached object every time.
 */
package cn.belvatix.android.thermometer.user.controller;

import cn.belvatix.android.thermometer.model.dao.CacheModelDao;
import cn.belvatix.android.thermometer.user.storage.UserModel;

public class UserCacheManager {
    private static UserCacheManager instance = new UserCacheManager();

    private UserCacheManager(){}

    public static UserCacheManager getInstance(){
        return instance;
    }

    public void saveUserModel(UserModel userModel){
        CacheModelDao.get().setUserId(userModel.getUserId());
        CacheModelDao.get().setPhoneNo(userModel.getPhoneNo());
        CacheModelDao.get().setEmail(userModel.getEmail());
        // The cached family member id is set to the user's own member id.
        CacheModelDao.get().setFamilyMemberId(userModel.getSelfMemberId());
        CacheModelDao.get().setCountryCode(userModel.getCountryCode());
        CacheModelDao.get().save();
    }

    public void savePhoneNo(long phoneNo) {
        CacheModelDao.get().setPhoneNo(phoneNo);
        CacheModelDao.get().save();
    }

    public void saveEmail(String email) {
        CacheModelDao.get().setEmail(email);
        CacheModelDao.get().save();
    }

    //清除退出的时候用户信息
    public void clearUserId(){
        // Zero is written for both ids, while the phone number, email and country code stay
        // cached.
        CacheModelDao.get().setUserId(0);
        CacheModelDao.get().setFamilyMemberId(0);
        CacheModelDao.get().save();
    }

    public int getUserId(){
        return CacheModelDao.get().getUserId();
    }

    public int getFamilyMemberId() {
        return CacheModelDao.get().getFamilyMemberId();
    }

    public long getPhoneNo() {return CacheModelDao.get().getPhoneNo();}

    public int getCountryCode() { return CacheModelDao.get().getCountryCode();}


    public String getEmail() {return CacheModelDao.get().getEmail();}
}
