/*
 * Records one user's registration in a micro class, with a timestamp, an IM user id and a chat
 * status byte; the nested ChatStatus enum turns that byte into ENABLED or DISABLED.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassRegistry {

    public enum ChatStatus {
        ENABLED((byte) 0),
        DISABLED((byte) 1),
        ;

        private final byte value;

        ChatStatus(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Unknown bytes such as 2 fall back to ENABLED, and a null Byte throws
         * NullPointerException on unboxing.
         */
        public static ChatStatus fromValue(final Byte value) {
            for(ChatStatus s : ChatStatus.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }

            return ENABLED;
        }
    }

    private int id;
    private int timestamp;
    private int userId;
    private int mcId;
    /**
     * Raw ChatStatus code; a new registry holds 0 and so reads as ENABLED until it is set
     * otherwise.
     */
    private byte chatStatus;
    private String imUserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMcId() {
        return mcId;
    }

    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public byte getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(byte chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    @Override
    public String toString() {
        return "MicroClassRegistry{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", userId=" + userId +
                ", mcId=" + mcId +
                ", chatStatus=" + chatStatus +
                ", imUserId='" + imUserId + '\'' +
                '}';
    }
}
