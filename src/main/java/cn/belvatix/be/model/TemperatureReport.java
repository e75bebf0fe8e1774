/*
 * Wraps a list of Temperature records. Both the constructor and the setter store the caller's list
 * itself, so later changes to that list show here.
 */
package cn.belvatix.be.model;

import java.util.List;

public class TemperatureReport
{
    private List<Temperature> reportData;

    public TemperatureReport() {    }

    public TemperatureReport(List<Temperature> reportData) {
        this.reportData = reportData;
    }

    public List<Temperature> getReportData() {
        return reportData;
    }

    public void setReportData(List<Temperature> reportData) {
        this.reportData = reportData;
    }


}
