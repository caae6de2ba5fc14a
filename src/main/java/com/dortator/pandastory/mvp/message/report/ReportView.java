/*
 * Callbacks the report presenter uses for loaded report options and submission confirmation.
 */
package com.dortator.pandastory.mvp.message.report;

import com.dortator.pandastory.bean.ReportData;

public interface ReportView {
    void setData(ReportData data);

    void reportOK();
}
