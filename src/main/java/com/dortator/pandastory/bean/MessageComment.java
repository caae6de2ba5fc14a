/*
 * A read-only row for a comment someone left on one of my works, naming the commenter and the
 * work.
 */
package com.dortator.pandastory.bean;

/**
 * A comment on one of my works.
 */
public class MessageComment {

    /**
     * The commenter id is a long and reads as 0 if never filled.
     */
    private long commentMemberId;
    private String commentMemberName;
    private String commentMemberImg;
    private String proName;
    private String content;
    private String time;
    /**
     * vip is numeric, level is text.
     */
    private int vip;
    private String level;

    public long getCommentMemberId() {
        return commentMemberId;
    }

    public String getCommentMemberName() {
        return commentMemberName;
    }

    public String getCommentMemberImg() {
        return commentMemberImg;
    }

    public String getProName() {
        return proName;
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
