/*
 * Carries one integer code, set at construction and read with getCode.
 */
package cn.belvatix.android.thermometer.network.basic;

public class NetworkEvent {

    private int code;

    public NetworkEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
