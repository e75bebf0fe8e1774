package cn.belvatix.be.model;

/**
 * The SMS verification code the user typed, for the server to check.
 */
public class SmsVerifyInfo {

    /**
     * An int, so a code typed as 012345 is held as 12345.
     */
    private int verifyCode;

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
