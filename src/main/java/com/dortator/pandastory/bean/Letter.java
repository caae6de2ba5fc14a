/*
 * A read-only row for one private-letter thread, showing the friend and the latest message.
 */
package com.dortator.pandastory.bean;

/**
 * A private-letter thread: the friend and the last message.
 */
public class Letter {

    /**
     * friendId is a long; it is 0 if never filled.
     */
    private long friendId;
    private String friendName;
    private String friendImg;
    private String content;
    private String time;
    /**
     * vip is an int while level is text.
     */
    private int vip;
    private String level;

    public long getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendImg() {
        return friendImg;
    }

    public String getContent() {
        return content;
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
