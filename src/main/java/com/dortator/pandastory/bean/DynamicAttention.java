/*
 * Pairs a feed author's fields with a nested object describing the work, all read-only.
 */
package com.dortator.pandastory.bean;

/**
 * A feed row: the author and the work.
 */
public class DynamicAttention {

    private String memberId;
    private String nickname;
    private String headImg;
    private String vip;
    private String level;
    /**
     * Null if the work object was never filled.
     */
    private DynamicAttentionInfo proInfo;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public DynamicAttentionInfo getProInfo() {
        return proInfo;
    }
}
