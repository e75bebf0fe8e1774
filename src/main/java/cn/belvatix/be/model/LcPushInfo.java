/*
 * Gson-mapped push request body: a query string, a channels value, expiration and push time
 * strings, a prod string and a nested data payload. Only the two time fields use custom JSON keys.
 */
package cn.belvatix.be.model;

import com.google.gson.annotations.SerializedName;

public class LcPushInfo {
    private String cql;
    /**
     * Typed as Object so it can hold any value, such as a single name or a collection; Gson
     * serializes whatever is set according to its runtime type.
     */
    private Object channels;
    /**
     * Gson reads and writes this field under the key expiration_time rather than the field name,
     * and pushTime below maps to push_time the same way.
     */
    @SerializedName("expiration_time")
    private String expirationTime;
    @SerializedName("push_time")
    private String pushTime;
    private String prod;
    /**
     * The payload nests twice: this holds an LcPushInfoData, whose own data field holds the
     * PushContents, so in JSON the contents sit at data.data.
     */
    private LcPushInfoData data;

    public String getCql() {
        return cql;
    }

    public void setCql(final String cql) {
        this.cql = cql;
    }

    public Object getChannels() {
        return channels;
    }

    public void setChannels(final Object channels) {
        this.channels = channels;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(final String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(final String pushTime) {
        this.pushTime = pushTime;
    }

    public String getProd() {
        return prod;
    }

    public void setProd(final String prod) {
        this.prod = prod;
    }

    public LcPushInfoData getData() {
        return data;
    }

    public void setData(final LcPushInfoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LcPushInfo{" +
                "cql='" + cql + '\'' +
                ", channels=" + channels +
                ", expirationTime='" + expirationTime + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", prod='" + prod + '\'' +
                ", data=" + data +
                '}';
    }
}
