package cn.belvatix.be.model;

/**
 * Where and with which token the app uploads the user's avatar picture, and the address it will then have.
 */
public class AvatarUploadInfo {

    private String uploadUrl;
    /**
     * The token goes with the upload to uploadUrl.
     */
    private String token;
    /**
     * Given before the upload, but the picture is there only once the upload has worked.
     */
    private String avatarAddress;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }
}
