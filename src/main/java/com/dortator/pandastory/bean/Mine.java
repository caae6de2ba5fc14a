/*
 * The logged-in user's profile. It is read-only except for nickname and signature, which can be
 * changed in place.
 */
package com.dortator.pandastory.bean;

/**
 * The logged-in user's own page.
 */
public class Mine {

    private String memberId;
    private String nickname;
    private String signature;
    private String headImg;
    private String cover;
    private int vip;
    private String level;
    /**
     * Fan, follow and works counts are text.
     */
    private String fansNum;
    private String attentionsNum;
    private String productsNum;
    /**
     * Coins are an int here, unlike the text amounts in trade records.
     */
    private int coins;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCover() {
        return cover;
    }

    public int getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getAttentionsNum() {
        return attentionsNum;
    }

    public String getProductsNum() {
        return productsNum;
    }

    public int getCoins() {
        return coins;
    }
}
