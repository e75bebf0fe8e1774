package cn.belvatix.be.model;

/**
 * New password (hashed) for the account of a phone number or an e-mail address, with the verification code that proves it.
 */
public class ResetPasswordRequest {

    /**
     * Read together with phoneNo. It stays 0 unless set.
     */
    private int countryCode;
    private long phoneNo;
    private String email;
    /**
     * Hashed like LoginRequest.password, never the clear text.
     */
    private String password;
    /**
     * An int, so a leading zero in the typed code is lost.
     */
    private int verifyCode;
    /**
     * An int code like those of User.Source.
     */
    private int source;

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

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
