package cn.belvatix.be.model;

/**
 * Asks the server to send the signed-in user an e-mail of the given type.
 */
public class EmailSendRequest {

    private String email;
    /**
     * A bare int code. No enum here checks it before it is sent.
     */
    private int type;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
