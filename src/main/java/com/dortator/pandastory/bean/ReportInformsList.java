/*
 * One report reason. Only the chosen flag can change.
 */
package com.dortator.pandastory.bean;

/**
 * A report reason; show marks the chosen one.
 */
public class ReportInformsList {

    private String id;
    private String name;
    /**
     * Defaults to false; setting one reason does not clear the others, so the caller must reset
     * the rest.
     */
    private boolean show;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
