package cn.belvatix.be.model;

/**
 * An account as the server keeps it: sign-in names (phone with country code, e-mail, social ids),
 * the hashed password, profile and the phone it was last used on.
 */
public class User {

    private int id;
    private int countryCode;
    /**
     * A long, read together with countryCode. Leading zeros are lost.
     */
    private long phoneNo;
    private String email;
    /**
     * The hashed password as PasswordUtils.encryptPassword gives it, never the clear text.
     */
    private String password;
    private String nickname;
    /**
     * An int, so leading zeros of a typed code are lost.
     */
    private int verifyCode;
    /**
     * An int: seconds since 1970 fit until 2038, and milliseconds never fit.
     */
    private int createTime;
    private String registerTimezone;
    /**
     * The id of the account holder's own family member.
     */
    private int selfMemberId;
    /**
     * The code a receiver account uses to get this user's readings.
     */
    private String receiverCode;
    /**
     * Holds Role.getValue(), not the enum. A value of 1 marks a receiver.
     */
    private int role;
    /**
     * Holds Source.getValue() of the app build.
     */
    private int source;
    private String weixinId;
    private String weiboId;
    private String qqId;
    private String lcInstallationId;
    /**
     * This field and the four after it describe the phone the account was last used on.
     */
    private String phoneId;
    private String appVersion;
    private String phoneType;
    private String phoneOSVersion;
    private String carrier;

    /**
     * A receiver is an account that gets another user's readings (by the receiver code).
     */
    public enum Role {
        /**
         * Explicit codes, so reordering the constants keeps what the server stores.
         */
        NORMAL(0),
        RECEIVER(1);

        private final int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Which app build the account comes from.
     */
    public enum Source {
        /**
         * Explicit codes, so reordering the constants keeps what the server stores.
         */
        FEMOMETER(0),
        EASY_AT_HOME(1);

        private final int value;

        Source(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getRegisterTimezone() {
        return registerTimezone;
    }

    public void setRegisterTimezone(String registerTimezone) {
        this.registerTimezone = registerTimezone;
    }

    public int getSelfMemberId() {
        return selfMemberId;
    }

    public void setSelfMemberId(int selfMemberId) {
        this.selfMemberId = selfMemberId;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public String getLcInstallationId() {
        return lcInstallationId;
    }

    public void setLcInstallationId(String lcInstallationId) {
        this.lcInstallationId = lcInstallationId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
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
}
