/*
 * Carries one comment and its replies, read-only, with the replies held in a nested list.
 */
package com.dortator.pandastory.bean;

import java.util.List;

/**
 * A comment with the replies under it.
 */
public class CommentReplyData {

    private String commentId;
    private String memberId;
    private String nickname;
    private String headImg;
    private String content;
    private String commentTime;
    private String vip;
    private String level;
    /**
     * Null if never filled, so callers should check before iterating.
     */
    private List<ReplyList> replyList;

    public String getCommentId() {
        return commentId;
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

    /**
     * Returns the held list itself, not a copy, so a caller's changes show up in this object.
     */
    public List<ReplyList> getReplyList() {
        return replyList;
    }
}
