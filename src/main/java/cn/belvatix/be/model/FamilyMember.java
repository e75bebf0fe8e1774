package cn.belvatix.be.model;

/**
 * One person whose temperature the account records; the account holder is one too (status VALID).
 */
public class FamilyMember {

    private int id;
    private int userId;
    private String nickname;
    /**
     * Null until set, unlike the int fields, which read 0.
     */
    private Gender gender;
    /**
     * An int in the server's form. It stays 0 until set.
     */
    private int birthday;
    private int height;
    /**
     * The weight is in the unit weightUnit names, so change the two together.
     */
    private float weight;
    private int weightUnit;
    private String avatarAddress;
    private String deviceNickname;
    /**
     * Held as the int code, not the enum. Compare with Status.VALID.getValue(), which is 1.
     */
    private int status;

    /**
     * A deleted member stays on the server as INVALID.
     */
    public enum Status {
        /**
         * Codes are explicit, so reordering the constants keeps the stored values.
         */
        INVALID(0),
        VALID(1);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
