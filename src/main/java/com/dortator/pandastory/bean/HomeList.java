/*
 * Carries one work with its author and counters. Most fields are read-only; the like status and
 * count have setters so a like can be shown on the card in place, and isplay is set by the list
 * rather than filled with the data.
 */
package com.dortator.pandastory.bean;

/**
 * A story card; isplay is the list's own playing mark.
 */
public class HomeList {

    private String proId;
    private String proName;
    private String proIntroduction;
    private String proCover;
    private String proPath;
    private String publishTime;
    private String nickname;
    private String headImg;
    private String memberId;
    private String vip;
    private String level;
    /**
     * All counters here are text, so incrementing one needs parsing, e.g. "12" to 12, adding 1,
     * then back to "13".
     */
    private String playsCount;
    private String giftsCount;
    private String thumbsCount;
    private String commentsCount;
    /**
     * An int, while thumbsCount is text; a like toggle must update both or the icon and the number
     * will disagree.
     */
    private int thumbStatus;
    /**
     * Defaults to false, so each card starts as not playing until the list sets it.
     */
    private boolean isplay;

    public String getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public String getProIntroduction() {
        return proIntroduction;
    }

    public String getProCover() {
        return proCover;
    }

    public String getProPath() {
        return proPath;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getPlaysCount() {
        return playsCount;
    }

    public String getGiftsCount() {
        return giftsCount;
    }

    public String getThumbsCount() {
        return thumbsCount;
    }

    public void setThumbsCount(String thumbsCount) {
        this.thumbsCount = thumbsCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public int getThumbStatus() {
        return thumbStatus;
    }

    public void setThumbStatus(int thumbStatus) {
        this.thumbStatus = thumbStatus;
    }

    public boolean isIsplay() {
        return isplay;
    }

    public void setIsplay(boolean isplay) {
        this.isplay = isplay;
    }
}
