/*
 * A read-only row for one gift on a work, with the giver's name, picture and status.
 */
package com.dortator.pandastory.bean;

/**
 * A gift given to a work, with the giver.
 */
public class GiftList {

    private String memberName;
    private String memberImg;
    /**
     * The coin amount arrives as text rather than a number.
     */
    private String coins;
    private String vip;
    private String level;

    public String getMemberName() {
        return memberName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public String getCoins() {
        return coins;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }
}
