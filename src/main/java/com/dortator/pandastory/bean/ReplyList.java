package com.dortator.pandastory.bean;

/**
 * A reply to a comment.
 */
public class ReplyList {

    private String id;
    private String commentId;
    private String memberId;
    private String memberName;
    private String memberImg;
    private String content;
    private String replyTime;
    private String vip;
    private String level;

    public String getId() {
        return id;
    }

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

    public String getReplyTime() {
        return replyTime;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }
}
