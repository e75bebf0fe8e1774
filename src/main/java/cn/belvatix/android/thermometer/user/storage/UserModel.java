/*
 * Stores the logged-in account as an ActiveAndroid row: ids, login names, the stored password,
 * profile, access token with expiry, and third-party ids. update merges a newer copy into this row
 * under its own per-field rules and then saves it. createUser turns the row back into the server's
 * User object. Neither covers every column: update never touches userId or source, and createUser
 * leaves out avatarAddress, accessToken, accessTokenExpire and source.
 */
package cn.belvatix.android.thermometer.user.storage;

import cn.belvatix.be.model.User;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 本地保存的登录用户（User 的本地行）：账号、加密后的密码、资料和第三方登录的 token。
 */
@Table(name = "UserModel")
public class UserModel extends Model {

    @Column(name = "userId")
    private int userId;

    @Column(name = "countryCode")
    private int countryCode;

    @Column(name = "phoneNo")
    private long phoneNo;

    @Column(name = "email")
    private String email;

    /**
     * Passed into the User by createUser. update keeps it whenever the incoming value is null or
     * empty.
     */
    @Column(name = "password")
    private String password;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "avatarAddress")
    private String avatarAddress;

    /**
     * The token and its expiry are replaced together, and only when the incoming token is not
     * null.
     */
    @Column(name = "accessToken")
    private String accessToken;

    @Column(name = "accessTokenExpire")
    private int accessTokenExpire;

    @Column(name = "createTime")
    private int createTime;

    @Column(name = "registerTimezone")
    private String registerTimezone;

    @Column(name = "selfMemberId")
    private int selfMemberId;

    @Column(name = "receiverCode")
    private String receiverCode;

    @Column(name = "role")
    private int role;

    @Column(name = "weixinId")
    private String weixinId;

    @Column(name = "weiboId")
    private String weiboId;

    @Column(name = "qqId")
    private String qqId;

    /**
     * Neither update nor createUser reads or writes this column. Only setSource changes it.
     */
    @Column(name = "source")
    private int source;

    public UserModel() {
        super();
    }

    /**
     * Copies what the server (or an edit) sent into this row and saves it; the user id stays.
     */
    public void update(UserModel model) {
        // Country code, phone, email, nickname and avatar are copied unconditionally. An incoming
        // null or zero therefore clears the stored value.
        countryCode = model.countryCode;
        phoneNo = model.phoneNo;
        email = model.email;
        // A null or empty password counts as not sent, so the stored one stays.
        if (model.password != null && !model.password.isEmpty()) password = model.password;
        nickname = model.nickname;
        avatarAddress = model.avatarAddress;
        // The expiry follows the token. With a null incoming token both stay, even if the incoming
        // expiry differs.
        if (model.accessToken != null) {
            accessToken = model.accessToken;
            accessTokenExpire = model.accessTokenExpire;
        }
        // Values of zero or below count as not sent. For example, an incoming selfMemberId of 0
        // keeps the stored id, while 12 replaces it.
        if (model.createTime > 0) createTime = model.createTime;
        if (model.registerTimezone != null) registerTimezone = model.registerTimezone;
        if (model.selfMemberId > 0) selfMemberId = model.selfMemberId;
        // From here the values are copied as they come, nulls and zeros included.
        receiverCode = model.receiverCode;
        role = model.role;
        weixinId = model.weixinId;
        weiboId = model.weiboId;
        qqId = model.qqId;
        // Saves this row, so callers need not save again. The model passed in is not saved.
        save();
    }

    /**
     * The account in the server's form.
     */
    public User createUser() {
        // Each call returns a new User, so changes to it never reach this row.
        User user = new User();
        // The row's userId becomes the User's id.
        user.setId(userId);
        user.setCountryCode(countryCode);
        user.setPhoneNo(phoneNo);
        user.setEmail(email);
        user.setPassword(password);
        user.setNickname(nickname);
        user.setCreateTime(createTime);
        user.setRegisterTimezone(registerTimezone);
        user.setSelfMemberId(selfMemberId);
        user.setReceiverCode(receiverCode);
        user.setRole(role);
        user.setWeixinId(weixinId);
        user.setWeiboId(weiboId);
        user.setQqId(qqId);
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public void setAccessTokenExpire(int accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getRegisterTimezone() {
        return registerTimezone;
    }

    public void setRegisterTimezone(String registerTimezone) {
        this.registerTimezone = registerTimezone;
    }

    public int getSelfMemberId() {
        return selfMemberId;
    }

    public void setSelfMemberId(int selfMemberId) {
        this.selfMemberId = selfMemberId;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
