/*
 * A fully mutable ranking row: every field has a getter and a setter.
 */
package com.dortator.pandastory.bean;

/**
 * A fan in a gift ranking, with the coins given.
 */
public class FansGift {

    private String nickname;
    private String headImg;
    /**
     * An int here, so rows can be sorted or summed directly; a sum past Integer.MAX_VALUE would
     * overflow.
     */
    private int donationCoins;
    /**
     * vip is an int while level is text.
     */
    private int vip;
    private String level;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getDonationCoins() {
        return donationCoins;
    }

    public void setDonationCoins(int donationCoins) {
        this.donationCoins = donationCoins;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
