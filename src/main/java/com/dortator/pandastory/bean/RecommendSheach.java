package com.dortator.pandastory.bean;

/**
 * A suggested search word.
 */
public class RecommendSheach {

    /**
     * The suggested word itself, with no id.
     */
    private String name;

    public String getName() {
        return name;
    }
}
