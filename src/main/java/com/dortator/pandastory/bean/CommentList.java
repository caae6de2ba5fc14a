/*
 * Read-only comment data, except for the like status and like count, which are the only fields
 * with setters so they can be changed on the object in place.
 */
package com.dortator.pandastory.bean;

/**
 * A comment on a listening list.
 */
public class CommentList {

    private String commentId;
    private String memberId;
    private String memberName;
    private String memberImg;
    private String content;
    /**
     * vip and level are both text here, unlike the int vip in some other beans.
     */
    private String vip;
    private String level;
    /**
     * Both like fields are strings, so raising the count after a like means parsing, changing and
     * writing the text back, e.g. "4" to "5".
     */
    private String thumbStatus;
    private String thumbsCount;

    public String getCommentId() {
        return commentId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public String getContent() {
        return content;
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

    public String getThumbsCount() {
        return thumbsCount;
    }

    public void setThumbsCount(String thumbsCount) {
        this.thumbsCount = thumbsCount;
    }
}
