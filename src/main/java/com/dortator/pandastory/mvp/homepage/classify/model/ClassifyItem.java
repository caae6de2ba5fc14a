/*
 * Holds one category tag: id and name are read-only, while clik can be changed and starts false.
 */
package com.dortator.pandastory.mvp.homepage.classify.model;

/**
 * A category tag; clik marks a chosen one.
 */
public class ClassifyItem {

    private String id;
    private String name;
    private boolean clik;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isClik() {
        return clik;
    }

    public void setClik(boolean clik) {
        this.clik = clik;
    }
}
