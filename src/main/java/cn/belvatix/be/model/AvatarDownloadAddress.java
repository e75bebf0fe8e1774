package cn.belvatix.be.model;

/**
 * Address the user's avatar picture is downloaded from.
 */
public class AvatarDownloadAddress {

    /**
     * Null until set. Nothing here checks that it is a URL.
     */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
