/*
 * Names the message being liked through a single origin message id field with plain accessors.
 */
package cn.belvatix.be.model.microclass;

public class LikeMessageContent {

    private String originMessageId;

    public String getOriginMessageId() {
        return originMessageId;
    }

    public void setOriginMessageId(String originMessageId) {
        this.originMessageId = originMessageId;
    }
}
