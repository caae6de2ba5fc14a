/*
 * A user row for fan or follow lists; every field is read-only except the follow status.
 */
package com.dortator.pandastory.bean;

/**
 * A fan or a followed user; attentionStatus 1 when I follow them.
 */
public class Fans {

    private long id;
    private String nickname;
    private String headImg;
    /**
     * The works count is text, not a number.
     */
    private String productsNum;
    private int vip;
    private String level;
    private int attentionStatus;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getProductsNum() {
        return productsNum;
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

    /**
     * The only setter, so a follow or unfollow can be shown by changing this value on the row in
     * place.
     */
    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }
}
