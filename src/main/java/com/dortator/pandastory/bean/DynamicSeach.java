package com.dortator.pandastory.bean;

/**
 * A live search suggestion; type 0 story, 1 user, 2 other.
 */
public class DynamicSeach {

    private String name;
    /**
     * A string, so compare with "0", "1" or "2", not ints.
     */
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
