/*
 * Holds one verification record for either a phone or an email contact: the country code and
 * number, or the address, together with the numeric code or text message sent, a state and an int
 * timestamp. Each constructor fills only the fields of one channel and leaves the others at 0 or
 * null. No constructor sets verifyState, which only its setter changes. toString prints every
 * field, including the unused ones.
 */
package cn.belvatix.be.model;

public class VerifyInformation {
    private int countryCode;

    private long phoneNo;

    private String email;

    private int verifyCode;

    private String verifyMessage;

    /**
     * No constructor sets it, so it stays 0 until setVerifyState is called.
     */
    private int verifyState;

    private int timestamp;

    public VerifyInformation() {
    }

    /**
     * Phone form: email, verifyMessage and verifyState stay null or 0.
     */
    public VerifyInformation(int countryCode, long phoneNo, int verifyCode, int timestamp) {
        this.countryCode = countryCode;
        this.phoneNo = phoneNo;
        this.verifyCode = verifyCode;
        this.timestamp = timestamp;
    }

    /**
     * Delegates with countryCode 86, so new VerifyInformation(p, c, t) matches the four-argument
     * form called with 86 first.
     */
    public VerifyInformation(long phoneNo, int verifyCode, int timestamp) {
        this(86, phoneNo, verifyCode, timestamp);
    }

    /**
     * Email form carrying text instead of a numeric code; countryCode, phoneNo and verifyCode stay
     * 0.
     */
    public VerifyInformation(String email, String verifyMessage, int timestamp) {
        this.email = email;
        this.verifyMessage = verifyMessage;
        this.timestamp = timestamp;
    }

    /**
     * Email form carrying a numeric code; verifyMessage stays null and countryCode and phoneNo
     * stay 0.
     */
    public VerifyInformation(String email, int verifyCode, int timestamp) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.timestamp = timestamp;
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

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "VerifyInformation{" +
                "countryCode=" + countryCode +
                ", phoneNo=" + phoneNo +
                ", email='" + email + '\'' +
                ", verifyCode=" + verifyCode +
                ", verifyMessage='" + verifyMessage + '\'' +
                ", verifyState=" + verifyState +
                ", timestamp=" + timestamp +
                '}';
    }
}
