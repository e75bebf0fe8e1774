package cn.belvatix.be.model;

/**
 * Sign-in by phone number (with country code), e-mail or a social account id; the password is hashed.
 */
public class LoginRequest {

    private int countryCode;
    /**
     * A long, so leading zeros are dropped. The country code goes in countryCode, not here.
     */
    private long phoneNo;
    private String email;
    /**
     * The PasswordUtils.encryptPassword digest, never the clear text.
     */
    private String password;
    private String weixinId;
    private String weiboId;
    private String qqId;

    public LoginRequest() {
    }

    /**
     * Leaves countryCode at 0 and the e-mail and social ids null, so call setCountryCode as well.
     */
    public LoginRequest(long phoneNo, String password) {
        this.phoneNo = phoneNo;
        this.password = password;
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
}
