/*
 * Maps currency units to fixed int codes, with code 0 kept for an invalid unit.
 */
package cn.belvatix.be.model.mall;

public enum PriceUnit {

    INVALID(0),
    CNY(1),
    USD(2);

    private final int value;

    PriceUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
