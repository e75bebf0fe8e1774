/*
 * Holds per-request context: a fixed user id and request id, an app flag that every constructor
 * starts at 1, and a Throwable that stays null until the setter attaches one. Without an explicit
 * id, the request id is the first eight hex digits of a random UUID; the no-arg form uses user id
 * 0.
 */
package cn.belvatix.be.model;

import java.util.UUID;

public class SessionInfo {

    private final int userId;
    private final String requestId;
    private int appFlag;

    private Throwable throwable;

    public SessionInfo() {
        this(0);
    }

    public SessionInfo(int userId) {
        this.userId = userId;
        this.requestId = UUID.randomUUID().toString().substring(0, 8);
        this.appFlag = 1;
    }

    public SessionInfo(int userId, String requestId) {
        this.userId = userId;
        this.requestId = requestId;
        this.appFlag = 1;
    }

    public int getUserId() {
        return userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    @Override
    public String toString() {
        // Prints only the two fixed ids; appFlag and throwable are left out.
        return "SessionInfo{" +
            "userId=" + userId +
            ", requestId='" + requestId + '\'' +
            '}';
    }
}
