/*
 * Two log kinds, each carrying the lowercase string that getType returns.
 */
package cn.belvatix.be.model;

public enum LogType {
    DEBUG("debug"),
    SESSION("session");

    final String type;

    LogType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
