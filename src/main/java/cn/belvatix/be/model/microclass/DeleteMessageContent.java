/*
 * Names a message to delete by its origin message id, together with an encoded user id; a plain
 * bean whose setters check nothing.
 */
package cn.belvatix.be.model.microclass;

public class DeleteMessageContent {

    private String originMessageId;
    private String encodedUserId;

    public String getEncodedUserId() {
        return encodedUserId;
    }

    public void setEncodedUserId(String encodedUserId) {
        this.encodedUserId = encodedUserId;
    }

    public String getOriginMessageId() {
        return originMessageId;
    }

    public void setOriginMessageId(String originMessageId) {
        this.originMessageId = originMessageId;
    }
}
