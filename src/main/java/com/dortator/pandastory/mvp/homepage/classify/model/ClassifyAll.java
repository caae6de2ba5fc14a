/*
 * Holds one category section: a type string used as the section title and the list of ClassifyItem
 * entries shown under it. After the no-argument constructor, both are null until set.
 */
package com.dortator.pandastory.mvp.homepage.classify.model;

import java.util.List;

public class ClassifyAll {

    private String type;

    private List<ClassifyItem> item;

    public ClassifyAll(String type, List<ClassifyItem> item) {
        this.type = type;
        this.item = item;
    }

    public ClassifyAll() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ClassifyItem> getItem() {
        return item;
    }

    public void setItem(List<ClassifyItem> item) {
        this.item = item;
    }
}
