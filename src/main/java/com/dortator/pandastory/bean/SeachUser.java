/*
 * A read-only user result from a search.
 */
package com.dortator.pandastory.bean;

/**
 * A user found by search.
 */
public class SeachUser {

    private String memberId;
    private String nickname;
    private String headImg;
    /**
     * vip and level are both text here.
     */
    private String vip;
    private String level;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }
}
