/*
 * Pairs each verification state with the int code getState returns; DEFAULT is 0 and MASK holds
 * 0xFF.
 */
package cn.belvatix.be.model;

public enum VerifyState {
    DEFAULT(0),
    PHONE_VERIFIED(1),
    EMAIL_VERIFIED(2),
    MASK(0xFF);

    private final int state;

    VerifyState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
