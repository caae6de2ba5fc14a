/*
 * Holds one VIP purchase option: an id, its duration as text and its price as a double. Being
 * Serializable, it can be passed whole between screens.
 */
package com.dortator.pandastory.bean;

import java.io.Serializable;

/**
 * A VIP offer: days and price.
 */
public class VIP implements Serializable {

    private long id;
    private String duration;
    private double money;

    public long getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public double getMoney() {
        return money;
    }
}
