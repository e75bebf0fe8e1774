/*
 * Immutable value object holding a login type with the access token and open id that belong to it;
 * it is Serializable, so it can be written with Java serialization.
 */
package cn.belvatix.android.thermometer.user.storage;

import java.io.Serializable;

//temporary holder for a third-party user's login info
public class TempUser implements Serializable {

    /**
     * Login channels that a holder can describe.
     */
    public enum TempUserType {
        Facebook,
        Twitter,
        Weibo,
        Weixin,
        QQ,
        Phone
    }
    private TempUserType type;
    private String accessToken;
    private String openId;

    /**
     * All three fields are set only here and have no setters.
     */
    public TempUser(TempUserType type, String accessToken, String openId) {
        this.type = type;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public TempUserType getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
