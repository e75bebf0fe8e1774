/*
 * Represents one chat message in a micro class, holding ids, sender details, timing, content, like
 * count and several small codes. The nested SenderRole, Area and Status enums map byte codes to
 * names and Type maps int codes, while the fields keep the raw numbers, so readers decode them
 * with each enum's fromValue. Each fromValue scans its constants and returns a fixed default for
 * any code it does not know.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassMessage {

    public enum SenderRole {
        USER((byte) 0),
        DOCTOR((byte) 1),
        ASSISTANT((byte) 2),
        SYSTEM((byte) 3),
        ;

        private final byte value;

        SenderRole(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Unknown bytes such as 7 give USER; a null Byte throws NullPointerException when it is
         * unboxed.
         */
        public static SenderRole fromValue(final Byte value) {
            for(SenderRole s : SenderRole.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }

            return USER;
        }
    }

    /**
     * Two areas, discussion and doctor, coded 0 and 1.
     */
    public enum Area {
        DISCUSS((byte) 0),
        DOCTOR((byte) 1),
        ;

        private final byte value;

        Area(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Unknown codes fall back to DISCUSS, and a null Byte throws NullPointerException.
         */
        public static Area fromValue(final Byte value) {
            for(Area a : Area.values()) {
                if (a.getValue() == value) {
                    return a;
                }
            }

            return DISCUSS;
        }
    }

    public enum Status {
        ENABLED((byte) 0),
        DISABLED((byte) 1),
        ;

        private final byte value;

        Status(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Unknown codes fall back to ENABLED, so only byte 1 reads as DISABLED.
         */
        public static Status fromValue(final Byte value) {
            for(Status s : Status.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }

            return ENABLED;
        }
    }

    /**
     * Codes jump from 3 to 10, so 4 through 9 have no constant.
     */
    public enum Type {
        UNKNOWN(0),
        TEXT(1),
        AUDIO(2),
        IMAGE(3),
        PPT(10),
        QUESTION(11),
        REWARD(12),
        ;

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Unmatched ints return UNKNOWN, for example 5 in the gap between IMAGE and PPT; a null
         * Integer throws NullPointerException.
         */
        public static Type fromValue(final Integer value) {
            for(Type t : Type.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    private int id;
    private String imServerMsgId;
    private int userId;
    private int timestamp;
    private int mcId;
    /**
     * Raw Type code; decode it with Type.fromValue.
     */
    private int type;
    private String content;
    private int likeCount;
    /**
     * status, senderRole and area keep raw bytes for their enums. A fresh object has all three at
     * 0, which decodes to ENABLED, USER and DISCUSS.
     */
    private byte status;
    private byte senderRole;
    private byte area;
    /**
     * nickname, avatarAddress and imUserId carry sender details next to userId; nothing here
     * checks that they agree with it.
     */
    private String nickname;
    private String avatarAddress;
    private String imUserId;
    /**
     * A byte, so it holds only -128 to 127; a longer length has to be narrowed by the caller
     * before setAudioLength accepts it.
     */
    private byte audioLength;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImServerMsgId() {
        return imServerMsgId;
    }

    public void setImServerMsgId(String imServerMsgId) {
        this.imServerMsgId = imServerMsgId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getMcId() {
        return mcId;
    }

    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(byte senderRole) {
        this.senderRole = senderRole;
    }

    public byte getArea() {
        return area;
    }

    public void setArea(byte area) {
        this.area = area;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public byte getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(byte audioLength) {
        this.audioLength = audioLength;
    }

    @Override
    public String toString() {
        return "MicroClassMessage{" +
                "id=" + id +
                ", imServerMsgId='" + imServerMsgId + '\'' +
                ", userId=" + userId +
                ", timestamp=" + timestamp +
                ", mcId=" + mcId +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", likeCount=" + likeCount +
                ", status=" + status +
                ", senderRole=" + senderRole +
                ", area=" + area +
                ", nickname='" + nickname + '\'' +
                ", avatarAddress='" + avatarAddress + '\'' +
                ", imUserId='" + imUserId + '\'' +
                ", audioLength='" + audioLength + '\'' +
                '}';
    }
}
