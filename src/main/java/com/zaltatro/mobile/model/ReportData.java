/*
 * Report response whose result carries only the report id, exposed both as a public field and
 * through a getter and setter.
 */
package com.zaltatro.mobile.model;

public class ReportData extends BaseData{

    public ReportResult result;

    public static class ReportResult {
        public String reportId;

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }
    }
}
