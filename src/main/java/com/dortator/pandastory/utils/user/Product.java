package com.dortator.pandastory.utils.user;

/**
 * A search word kept in the history.
 */
public class Product {

    private String name;

    public String getName() {
        return name;
    }

    /**
     * The name may be null: getAL returns a Product whose name was never set.
     */
    public void setName(String name) {
        this.name = name;
    }
}
