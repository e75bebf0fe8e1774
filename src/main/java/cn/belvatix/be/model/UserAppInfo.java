/*
 * Holds one user's device and account identifiers for a single app, keyed by user id and app flag.
 * fromUser builds an instance by copying these fields from a User and leaves id at 0. equals and
 * hashCode compare every field through Guava's null-safe Objects helpers, so instances can be
 * compared or deduplicated by content.
 */
package cn.belvatix.be.model;

import com.google.common.base.Objects;

/**
 * 用户在所有App中的附加设备信息.
 *
 */
public class UserAppInfo
{
    private int id;
    private int userId;
    private int appFlag;
    private String lcId;                //User.lcInstallationId
    private String phoneId;             //User.phoneId
    private String weixinId;            //User.weixinId
    private String weiboId;             //User.weiboId
    private String qqId;                //User.qqId
    private String appVersion;          //User.appVersion
    private String phoneType;           //User.phoneType
    private String phoneOSVersion;      //User.phoneOSVersion
    private String carrier;             //运营商

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneOSVersion() {
        return phoneOSVersion;
    }

    public void setPhoneOSVersion(String phoneOSVersion) {
        this.phoneOSVersion = phoneOSVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * String fields are quoted, so a null field prints as 'null', which looks the same as the text
     * null.
     */
    @Override
    public String toString() {
        return "UserAppInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", appFlag=" + appFlag +
                ", lcId='" + lcId + '\'' +
                ", phoneId='" + phoneId + '\'' +
                ", weixinId='" + weixinId + '\'' +
                ", weiboId='" + weiboId + '\'' +
                ", qqId='" + qqId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", phoneOSVersion='" + phoneOSVersion + '\'' +
                ", carrier='" + carrier + '\'' +
                '}';
    }

    /**
     * Copies userId, the given app flag and the nine device and account fields. id stays 0 because
     * it is never set, so the result will not equal a stored copy with a non-zero id until setId
     * is called. A null user throws NullPointerException at the first getter.
     */
    public static UserAppInfo fromUser(User user, int appFlag){
        UserAppInfo userAppInfo = new UserAppInfo();
        userAppInfo.setUserId(user.getId());
        userAppInfo.setAppFlag(appFlag);
        userAppInfo.setLcId(user.getLcInstallationId());
        userAppInfo.setPhoneId(user.getPhoneId());
        userAppInfo.setWeiboId(user.getWeiboId());
        userAppInfo.setWeixinId(user.getWeixinId());
        userAppInfo.setQqId(user.getQqId());
        userAppInfo.setAppVersion(user.getAppVersion());
        userAppInfo.setPhoneType(user.getPhoneType());
        userAppInfo.setPhoneOSVersion(user.getPhoneOSVersion());
        userAppInfo.setCarrier(user.getCarrier());
        return userAppInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the check compares getClass(), a subclass instance never equals a UserAppInfo,
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        UserAppInfo that = (UserAppInfo) o;
        // All twelve fields take part, including id. Objects.equal treats two nulls as equal, so
        // null matches null but null and "" differ.
        return  id == that.id &&
                userId == that.userId &&
                appFlag == that.appFlag &&
                Objects.equal(lcId, that.lcId) &&
                Objects.equal(phoneId, that.phoneId) &&
                Objects.equal(weixinId, that.weixinId) &&
                Objects.equal(weiboId, that.weiboId) &&
                Objects.equal(qqId, that.qqId) &&
                Objects.equal(appVersion, that.appVersion) &&
                Objects.equal(phoneType, that.phoneType) &&
                Objects.equal(phoneOSVersion, that.phoneOSVersion) &&
                Objects.equal(carrier, that.carrier);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
        // Changing a field after the object is placed in a HashSet, or used as a HashMap key,
        // changes its hash, and lookups there no longer find it.
        return Objects.hashCode(id, userId, appFlag, lcId, phoneId, weixinId, weiboId, qqId,
                appVersion, phoneType, phoneOSVersion, carrier);
    }

}
