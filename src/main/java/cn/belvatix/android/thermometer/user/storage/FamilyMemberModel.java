/*
 * Stores one family member on the phone as an ActiveAndroid row. familyId is the member's id on
 * the server and userId is the owning account, and the remaining columns hold the profile. The
 * two-argument constructor sets only those ids, leaving every profile field at zero or null until
 * the setters fill them and save is called.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 本地保存的家庭成员（FamilyMember 的本地行），familyId 为服务器上的成员 id。
 */
@Table(name = "FamilyMemberModel")
public class FamilyMemberModel extends Model {

    @Column(name = "familyId")
    private int familyId;

    @Column(name = "userId")
    private int userId;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "gender")
    private int gender;

    /**
     * An int like the other numeric columns. No date format is applied here.
     */
    @Column(name = "birthday")
    private int birthday;

    @Column(name = "height")
    private int height;

    /**
     * A float read together with weightUnit, which holds its unit as an int.
     */
    @Column(name = "weight")
    private float weight;

    @Column(name = "weightUnit")
    private int weightUnit;

    @Column(name = "avatarAddress")
    private String avatarAddress;

    @Column(name = "deviceNickname")
    private String deviceNickname;

    /**
     * An int stored as given. No values are checked here.
     */
    @Column(name = "status")
    private int status;

    /**
     * ActiveAndroid needs this no-argument constructor to load rows.
     */
    public FamilyMemberModel() {
        super();
    }

    /**
     * Sets only the two ids and does not save. The row is stored only once save is called.
     */
    public FamilyMemberModel(int familyId, int userId) {
        super();
        this.familyId = familyId;
        this.userId = userId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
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
