package cn.belvatix.be.model;

/**
 * A user's whole profile as the server keeps it: the account, the phone's app info and the user's doctor.
 */
public class UserDetailInfo {

    /**
     * Each part is null until set, so check user, userAppInfo and doctor before use.
     */
    private User user;
    private UserAppInfo userAppInfo;
    private Doctor doctor;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserAppInfo getUserAppInfo() {
        return userAppInfo;
    }

    public void setUserAppInfo(UserAppInfo userAppInfo) {
        this.userAppInfo = userAppInfo;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }
}
