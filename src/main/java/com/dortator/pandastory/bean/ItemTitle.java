package com.dortator.pandastory.bean;

/**
 * A section title in the search results; show tells whether the section has a "more" link.
 */
public class ItemTitle {

    private String str;
    /**
     * Fixed at construction, since there are no setters.
     */
    private boolean show;

    public ItemTitle(String str, boolean show) {
        this.str = str;
        this.show = show;
    }

    public String getStr() {
        return str;
    }

    public boolean isShow() {
        return show;
    }
}
