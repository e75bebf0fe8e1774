/*
 * Stores the current login's cached identity as an ActiveAndroid table row: user id, phone, email,
 * country code, own family member id and the bound thermometer's device id. Each field maps to the
 * column named in its annotation.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 本地缓存：当前登录用户的 id、手机号、邮箱、国家码、本人家庭成员 id，以及绑定的体温计地址（一行）。
 */
@Table(name = "CacheModel")
public class CacheModel extends Model {

    /**
     * The column names form the stored table layout. Renaming one changes which column
     * ActiveAndroid reads and writes.
     */
    @Column(name = "userId")
    private int userId;

    /**
     * A long, so phone numbers beyond the int range fit.
     */
    @Column(name = "phoneNo")
    private long phoneNo;

    @Column(name = "email")
    private String email;

    @Column(name = "countryCode")
    private int countryCode;

    @Column(name = "familyMemberId")
    private int familyMemberId;

    /**
     * Kept as text, unlike the numeric ids above.
     */
    @Column(name = "deviceId")
    private String deviceId;

    /**
     * ActiveAndroid needs a no-argument constructor to build the rows it loads from the table.
     */
    public CacheModel() {
        super();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
