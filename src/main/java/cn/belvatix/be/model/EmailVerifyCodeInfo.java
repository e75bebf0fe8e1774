package cn.belvatix.be.model;

/**
 * An e-mail address and the verification code sent to it, for the server to check.
 */
public class EmailVerifyCodeInfo {

    private String email;
    /**
     * An int, so a code typed as 012345 is held as 12345.
     */
    private int verifyCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
