/*
 * Mutable holder for one boolean report flag, which is false until set.
 */
package com.galmebex.feast.launcher.ui.bean;

public class Report {
    private boolean report;

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}
