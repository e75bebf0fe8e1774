package cn.belvatix.be.model;

/**
 * Change of password while signed in: the old and the new password, both hashed.
 */
public class UpdatePasswordRequest {

    private String oldPassword;
    private String newPassword;

    /**
     * No-argument form, for filling the fields one by one through the setters.
     */
    public UpdatePasswordRequest() {
    }

    /**
     * Both arguments must already be PasswordUtils.encryptPassword digests.
     */
    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
