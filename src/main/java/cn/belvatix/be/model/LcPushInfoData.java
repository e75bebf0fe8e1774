/*
 * Wraps a PushContents in a single data field, producing the inner level of LcPushInfo's nested
 * data object.
 */
package cn.belvatix.be.model;

public class LcPushInfoData {
    private PushContents data;

    public PushContents getData() {
        return data;
    }

    public void setData(final PushContents data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LcPushInfoData{" +
                "data=" + data +
                '}';
    }
}
