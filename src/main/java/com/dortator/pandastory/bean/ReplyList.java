/*
 * A reply to a comment. Every field but id has a setter, so a reply can be built locally and shown
 * in a list alongside filled ones.
 */
package com.dortator.pandastory.bean;

/**
 * A reply to a comment.
 */
public class ReplyList {

    /**
     * id has no setter, so a reply made with new keeps a null id.
     */
    private String id;
    private String commentId;
    private String memberId;
    private String memberName;
    private String memberImg;
    private String content;
    private String replyTime;
    /**
     * vip and level are both text here.
     */
    private String vip;
    private String level;

    public String getId() {
        return id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
