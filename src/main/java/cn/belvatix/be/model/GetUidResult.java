package cn.belvatix.be.model;

/**
 * The user id the server found for an account (phone, e-mail or social id).
 */
public class GetUidResult {

    /**
     * Zero until set, so a zero uid can't be told from a missing one.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
