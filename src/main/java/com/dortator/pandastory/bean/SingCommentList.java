/*
 * A comment on a story. It is read-only except for the like status and count, which have setters
 * for in-place updates.
 */
package com.dortator.pandastory.bean;

/**
 * A comment on a story.
 */
public class SingCommentList {

    private String id;
    private String memberId;
    private String nickname;
    private String headImg;
    private String content;
    private String commentTime;
    private String vip;
    private String level;
    /**
     * Both like fields are text, so the count must be parsed and rewritten, e.g. "0" to "1" after
     * a like.
     */
    private String thumbStatus;
    private String thumbNum;

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getThumbStatus() {
        return thumbStatus;
    }

    public void setThumbStatus(String thumbStatus) {
        this.thumbStatus = thumbStatus;
    }

    public String getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(String thumbNum) {
        this.thumbNum = thumbNum;
    }
}
