/*
 * Holds a double rate together with an integer period stage detail type code, exposed through bean
 * accessors.
 */
package cn.belvatix.be.model;

public class ConceptionRate {
    private double rate;
    private int periodStageDetailType;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getPeriodStageDetailType() {
        return periodStageDetailType;
    }

    public void setPeriodStageDetailType(int periodStageDetailType) {
        this.periodStageDetailType = periodStageDetailType;
    }

    /**
     * Both constructors leave periodStageDetailType at 0; only its setter changes it.
     */
    public ConceptionRate(double rate) {
        this.rate = rate;
    }

    public ConceptionRate() {
        this.rate = 0.0;
    }

    @Override
    public String toString() {
        return "ConceptionRate{" +
                "rate=" + rate +
                ", periodStageDetailType=" + periodStageDetailType +
                '}';
    }
}
