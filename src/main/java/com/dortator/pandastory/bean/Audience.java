/*
 * A read-only row for the recent-listener list; with no setters, unset fields read as null or 0.
 */
package com.dortator.pandastory.bean;

/**
 * A listener who recently played one of my works.
 */
public class Audience {

    private long id;
    private String nickname;
    private String headImg;
    private String time;
    /**
     * vip is numeric here while level is text.
     */
    private int vip;
    private String level;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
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
