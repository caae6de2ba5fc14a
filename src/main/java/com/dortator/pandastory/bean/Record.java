package com.dortator.pandastory.bean;

/**
 * A trade record; type recharge, reward, receive or tixian.
 */
public class Record {

    private long id;
    /**
     * A string, compared as text against recharge, reward, receive or tixian.
     */
    private String type;
    private String coins;
    private String time;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCoins() {
        return coins;
    }

    public String getTime() {
        return time;
    }
}
