package cn.belvatix.be.model;

/**
 * Token the server hands out for a third-party or verification-code sign-in: sent as the service_access_token query parameter, with its type in the authorization header.
 */
public class ServiceAccessToken {

    private String token;
    /**
     * Kept as received. Nothing here checks it against the clock.
     */
    private int expire;
    /**
     * Sent as given in the authorization header, so keep its case and spelling.
     */
    private String type;

    public ServiceAccessToken() {
    }

    public ServiceAccessToken(String token, int expire, String type) {
        this.token = token;
        this.expire = expire;
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
