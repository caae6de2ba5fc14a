/*
 * Holds one trade's details behind getters only. Only reflection can set these private fields, and
 * any value left unset reads as null or 0.
 */
package com.dortator.pandastory.base;

/**
 * One trade's details; method 2 WeChat, else Alipay.
 */
public class RecordDetail {

    private String dealId;
    private String time;
    private String giftName;
    /**
     * Any value other than 2, including the default 0, counts as Alipay.
     */
    private int method;
    private String money;
    private int status;
    private String count;
    private String rewardCount;
    private String coins;

    public String getDealId() {
        return dealId;
    }

    public String getTime() {
        return time;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Money and coins are kept as text, so arithmetic on them needs parsing first.
     */
    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public String getCoins() {
        return coins;
    }
}
