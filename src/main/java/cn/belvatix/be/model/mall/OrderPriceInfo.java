/*
 * Carries an order's price breakdown as plain ints: goods price, express fee, total and a price
 * unit code, all set and read through bean accessors with no checks or derivation.
 */
package cn.belvatix.be.model.mall;

public class OrderPriceInfo {

    private int goodsPrice;
    private int expressFee;
    /**
     * Stored as given; nothing here computes it from goodsPrice and expressFee, so any relation
     * between the three amounts is kept by whatever code sets them.
     */
    private int totalPrice;
    /**
     * Held as an int rather than a PriceUnit, so no range check applies; the zero default equals
     * the code of PriceUnit.INVALID.
     */
    private int priceUnit;

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(int expressFee) {
        this.expressFee = expressFee;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    @Override
    public String toString() {
        return "OrderPriceInfo{" +
                "goodsPrice=" + goodsPrice +
                ", expressFee=" + expressFee +
                ", totalPrice=" + totalPrice +
                ", priceUnit=" + priceUnit +
                '}';
    }
}
