/*
 * Holds the report-reason list plus my refuse-messages status for one user.
 */
package com.dortator.pandastory.bean;

import java.util.List;

/**
 * Report reasons, and whether I refuse this user's messages.
 */
public class ReportData {

    /**
     * Text with a setter, so the status can be flipped in place after the user changes it.
     */
    private String refuseStatus;
    private List<ReportInformsList> informsList;

    public String getRefuseStatus() {
        return refuseStatus;
    }

    public void setRefuseStatus(String refuseStatus) {
        this.refuseStatus = refuseStatus;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<ReportInformsList> getInformsList() {
        return informsList;
    }
}
