/*
 * Maps the two ways of redeeming, cash or points, to the int codes 0 and 1.
 */
package cn.belvatix.be.model.mall;

public enum RedeemMethod {

    CASH(0), POINTS(1);

    private int value;

    RedeemMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
