package cn.belvatix.be.model;

/**
 * One rebate of the report: who it is for, the amount (cents) and when it was made.
 */
public class RebateInfo {

    private int userId;
    /**
     * In cents, so 1999 is 19.99. An int tops out at 21,474,836.47.
     */
    private int amount;
    /**
     * An int: seconds since 1970 fit until 2038.
     */
    private int createTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
