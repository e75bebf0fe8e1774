/*
 * Records one user action in a micro class: who acted, on which class, when, an int action type
 * and an optional JSON description. Static factory methods build each action. Each first uses
 * Guava Preconditions to check that the given type belongs to the family the factory serves, then
 * fills the common fields. For comment, award and like actions, and for message-bearing assistant
 * actions, it also serialises a small desc object with a shared Gson instance into actionDesc. The
 * ActionType and AwardItem enums turn stored int codes back into names.
 */
package cn.belvatix.be.model.microclass;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;

public class MicroClassAction {

    /**
     * Codes 0 to 12; the static type lists below split them into families, one list per factory.
     */
    public enum ActionType {
        SHARE(0),
        REGISTER(1),
        ENTER(2),
        LEAVE(3),
        COMMENT(4),
        AWARD(5),
        LIKE_MESSAGE(6),

        // assistant only
        START_CLASS(7),
        END_CLASS(8),
        ENABLE_COMMENT(9),
        DISABLE_COMMENT(10),
        DELETE_COMMENT(11),
        TRANSMIT_COMMENT(12),
        ;

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched ints such as 13 fall back to SHARE, code 0; a null Integer throws
         * NullPointerException when it is unboxed.
         */
        public static ActionType fromValue(final Integer value) {
            for (ActionType type : ActionType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return SHARE;
        }

    }

    /**
     * Serialised by Gson into actionDesc for COMMENT actions as a JSON object with msgId and
     * imMsgId keys taken from the field names; a null imMsgId is left out, because Gson skips null
     * fields by default.
     */
    public static class CommentActionDesc {

        private int msgId;
        private String imMsgId;

        public CommentActionDesc(int msgId, String imMsgId) {
            this.msgId = msgId;
            this.imMsgId = imMsgId;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public String getImMsgId() {
            return imMsgId;
        }

        public void setImMsgId(String imMsgId) {
            this.imMsgId = imMsgId;
        }
    }

    /**
     * Holds the award item's enum name, so the JSON carries the text FLOWER rather than the item's
     * int code 2.
     */
    public static class AwardActionDesc {

        private String item;

        public AwardActionDesc(String item) {
            this.item = item;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }

    /**
     * JSON body for LIKE_MESSAGE actions, naming the liked message by its IM message id.
     */
    public static class LikeActionDesc {

        private String imMsgId;

        public LikeActionDesc(String imMsgId) {
            this.imMsgId = imMsgId;
        }

        public String getImMsgId() {
            return imMsgId;
        }

        public void setImMsgId(String imMsgId) {
            this.imMsgId = imMsgId;
        }
    }

    /**
     * JSON body built by the createAssistantAction overload that takes an imMsgId.
     */
    public static class AssistantActionDesc {

        private String imMsgId;

        public AssistantActionDesc(String imMsgId) {
            this.imMsgId = imMsgId;
        }

        public String getImMsgId() {
            return imMsgId;
        }

        public void setImMsgId(String imMsgId) {
            this.imMsgId = imMsgId;
        }
    }

    /**
     * Award kinds with int codes 0 to 3.
     */
    public enum AwardItem {
        PENNANT(0),
        HEART(1),
        FLOWER(2),
        LIKE(3),
        ;

        private final int value;

        AwardItem(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched ints such as 4 fall back to LIKE, code 3; a null argument throws
         * NullPointerException on unboxing.
         */
        public static AwardItem fromValue(final Integer value) {
            for (AwardItem item : AwardItem.values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }

            return LIKE;
        }
    }

    /**
     * One Gson shared by all factories; Gson instances are thread-safe, so concurrent factory
     * calls can use it.
     */
    private static final Gson GSON = new Gson();

    /**
     * These lists are the type families the factories check against. Codes 0 to 3 are here, 4, 5
     * and 6 each have a single-entry list, and 7 to 12 are assistant types. Each ActionType is in
     * exactly one list, so each type is accepted by exactly one factory family.
     */
    private static List<ActionType> mcActions = Lists.newArrayList(ActionType.SHARE,
            ActionType.REGISTER,
            ActionType.ENTER,
            ActionType.LEAVE);
    private static List<ActionType> commentActions = Lists.newArrayList(ActionType.COMMENT);
    private static List<ActionType> awardActions = Lists.newArrayList(ActionType.AWARD);
    private static List<ActionType> likeActions = Lists.newArrayList(ActionType.LIKE_MESSAGE);
    private static List<ActionType> assistantActions = Lists.newArrayList(ActionType.START_CLASS,
            ActionType.END_CLASS,
            ActionType.ENABLE_COMMENT,
            ActionType.DISABLE_COMMENT,
            ActionType.DELETE_COMMENT,
            ActionType.TRANSMIT_COMMENT);

    /**
     * Builds the four plain actions and leaves actionDesc null and id 0. A type outside mcActions,
     * such as COMMENT or null, makes checkState throw IllegalStateException before any object is
     * built.
     */
    public static MicroClassAction createMcAction(int userId,
                                                  int mcId,
                                                  int timestamp,
                                                  ActionType type) {
        Preconditions.checkState(mcActions.contains(type));

        MicroClassAction action = new MicroClassAction();
        action.setUserId(userId);
        action.setMcId(mcId);
        action.setTimestamp(timestamp);
        action.setActionType(type.getValue());

        return action;
    }

    /**
     * Only COMMENT passes the check; msgId and imMsgId are wrapped in CommentActionDesc and stored
     * as JSON, for example msgId 42 gives a JSON object whose msgId is 42.
     */
    public static MicroClassAction createCommentAction(int userId,
                                                       int mcId,
                                                       int timestamp,
                                                       ActionType type,
                                                       int msgId,
                                                       String imMsgId) {
        Preconditions.checkState(commentActions.contains(type));

        MicroClassAction action = new MicroClassAction();
        action.setUserId(userId);
        action.setMcId(mcId);
        action.setTimestamp(timestamp);
        action.setActionType(type.getValue());
        action.setActionDesc(GSON.toJson(new CommentActionDesc(msgId, imMsgId)));

        return action;
    }

    /**
     * Stores item.name(), so AwardItem.HEART becomes the text HEART in actionDesc; a null item
     * throws NullPointerException at name() after the type check has passed.
     */
    public static MicroClassAction createAwardAction(int userId,
                                                     int mcId,
                                                     int timestamp,
                                                     ActionType type,
                                                     AwardItem item) {
        Preconditions.checkState(awardActions.contains(type));

        MicroClassAction action = new MicroClassAction();
        action.setUserId(userId);
        action.setMcId(mcId);
        action.setTimestamp(timestamp);
        action.setActionType(type.getValue());
        action.setActionDesc(GSON.toJson(new AwardActionDesc(item.name())));

        return action;
    }

    /**
     * Only LIKE_MESSAGE passes the check; imMsgId is wrapped in LikeActionDesc and stored as JSON.
     */
    public static MicroClassAction createLikeAction(int userId,
                                                    int mcId,
                                                    int timestamp,
                                                    ActionType type,
                                                    String imMsgId) {
        Preconditions.checkState(likeActions.contains(type));

        MicroClassAction action = new MicroClassAction();
        action.setUserId(userId);
        action.setMcId(mcId);
        action.setTimestamp(timestamp);
        action.setActionType(type.getValue());
        action.setActionDesc(GSON.toJson(new LikeActionDesc(imMsgId)));

        return action;
    }

    /**
     * Assistant action without a desc: any of the six types from START_CLASS to TRANSMIT_COMMENT
     * passes, and actionDesc stays null.
     */
    public static MicroClassAction createAssistantAction(int userId,
                                                         int mcId,
                                                         int timestamp,
                                                         ActionType type) {
        Preconditions.checkState(assistantActions.contains(type));

        MicroClassAction action = new MicroClassAction();
        action.setUserId(userId);
        action.setMcId(mcId);
        action.setTimestamp(timestamp);
        action.setActionType(type.getValue());

        return action;
    }

    /**
     * Same check as the four-argument overload, plus imMsgId stored as JSON. The check does not
     * tie a message id to particular assistant types, so START_CLASS with an imMsgId is accepted
     * too.
     */
    public static MicroClassAction createAssistantAction(int userId,
                                                         int mcId,
                                                         int timestamp,
                                                         ActionType type,
                                                         String imMsgId) {
        Preconditions.checkState(assistantActions.contains(type));

        MicroClassAction action = new MicroClassAction();
        action.setUserId(userId);
        action.setMcId(mcId);
        action.setTimestamp(timestamp);
        action.setActionType(type.getValue());
        action.setActionDesc(GSON.toJson(new AssistantActionDesc(imMsgId)));

        return action;
    }

    /**
     * No factory sets it, so every built action carries 0 until setId is called.
     */
    private int id;
    private int userId;
    private int timestamp;
    private int mcId;
    /**
     * Holds ActionType.getValue(), not the enum; decode it with ActionType.fromValue.
     */
    private int actionType;
    /**
     * JSON from one of the desc classes, or null for plain actions and for the assistant overload
     * without imMsgId.
     */
    private String actionDesc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    @Override
    public String toString() {
        return "MicroClassAction{" +
                "id=" + id +
                ", userId=" + userId +
                ", timestamp=" + timestamp +
                ", mcId=" + mcId +
                ", actionType=" + actionType +
                ", actionDesc='" + actionDesc + '\'' +
                '}';
    }
}
