/*
 * Carries a list of RebateInfo entries; the reference is stored and returned as given, and stays
 * null after the no-arg constructor.
 */
package cn.belvatix.be.model;

import java.util.List;

public class RebateInfoReport {

    private List<RebateInfo> reportData;

    public RebateInfoReport() {
    }

    public RebateInfoReport(List<RebateInfo> reportData) {
        this.reportData = reportData;
    }

    public List<RebateInfo> getReportData() {
        return reportData;
    }

    public void setReportData(List<RebateInfo> reportData) {
        this.reportData = reportData;
    }

}
