/*
 * A read-only row for one received gift, naming the giver and the work it was given to.
 */
package com.dortator.pandastory.bean;

/**
 * A gift I received.
 */
public class Present {

    /**
     * The giver id is a long and reads as 0 if never filled.
     */
    private long memberId;
    private String memberName;
    private String memberImg;
    private String proName;
    private String time;
    private int vip;
    private String level;

    public long getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public String getProName() {
        return proName;
    }

    public String getTime() {
        return time;
    }

    public int getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }
}
