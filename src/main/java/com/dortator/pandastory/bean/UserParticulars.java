/*
 * Holds another user's profile page as read from the server: profile text, VIP flag and level,
 * follow state, counters, photo addresses and a list of works.
 */
package com.dortator.pandastory.bean;

import java.util.List;

/**
 * Another user's page.
 */
public class UserParticulars {

    private String nickname;
    private String headImg;
    private String gaussPath;
    private String signature;
    /**
     * vip and attentionStatus are ints and default to 0 when absent. level and the three counts
     * are text.
     */
    private int vip;
    private String level;
    private int attentionStatus;
    private String fansNum;
    private String attentionsNum;
    private String giftsNum;
    /**
     * photosList holds plain strings and prosList holds ProsList entries. Neither has an
     * initializer, so either may be null.
     */
    private List<String> photosList;
    private List<ProsList> prosList;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getGaussPath() {
        return gaussPath;
    }

    public String getSignature() {
        return signature;
    }

    public int getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getAttentionsNum() {
        return attentionsNum;
    }

    public String getGiftsNum() {
        return giftsNum;
    }

    public List<String> getPhotosList() {
        return photosList;
    }

    public List<ProsList> getProsList() {
        return prosList;
    }
}
