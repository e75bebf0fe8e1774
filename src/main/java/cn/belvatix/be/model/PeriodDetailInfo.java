/*
 * Container for a period detail response: a list of period entries, one conception rate and a list
 * of smart interactions, all set and read through plain accessors.
 */
package cn.belvatix.be.model;

import java.util.List;

public class PeriodDetailInfo {
    /**
     * The two lists start null rather than empty, while conceptionRate starts as a new object.
     * Callers must null-check the lists, but the rate only needs a check if
     * setConceptionRate(null) was called.
     */
    private List<PeriodInfo> periodInfoList = null;
    private ConceptionRate conceptionRate = new ConceptionRate();
    private List<SmartInteraction> smartInteractionList = null;

    /**
     * Returns the stored list itself, so any changes a caller makes to it are visible through this
     * object.
     */
    public List<PeriodInfo> getPeriodInfoList() {
        return periodInfoList;
    }

    public void setPeriodInfoList(final List<PeriodInfo> periodInfoList) {
        this.periodInfoList = periodInfoList;
    }

    public ConceptionRate getConceptionRate() {
        return conceptionRate;
    }

    public void setConceptionRate(final ConceptionRate conceptionRate) {
        this.conceptionRate = conceptionRate;
    }

    public List<SmartInteraction> getSmartInteractionList() {
        return smartInteractionList;
    }

    public void setSmartInteractionList(final List<SmartInteraction> smartInteractionList) {
        this.smartInteractionList = smartInteractionList;
    }

    @Override
    public String toString() {
        return "PeriodDetailInfo{" +
                "periodInfoList=" + periodInfoList +
                ", conceptionRate=" + conceptionRate +
                ", smartInteractionList=" + smartInteractionList +
                '}';
    }
}
