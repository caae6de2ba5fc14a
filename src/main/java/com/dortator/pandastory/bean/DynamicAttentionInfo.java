/*
 * Plain data holder for an entry in the followed-users activity feed, with one getter and setter
 * per field and no other logic.
 */
package com.dortator.pandastory.bean;

/**
 * 我关注的人动态数据实体类
 */
public class DynamicAttentionInfo {

    /**
     * proId : 47ad855592ee464f843b85a7d8cc1ad2
     * proName : string
     * proCover : string
     * listensNum : 0
     * giftsNum : 0
     * thumbsNum : 0
     * commentsNum : 0
     * publishTime : string
     */

    private String proIntroduction ;
    private String proId;
    private String proName;
    private String proCover;
    /**
     * The four counts are kept as strings, so numeric use needs parsing, and a null or non-numeric
     * value must be handled by the caller.
     */
    private String listensNum;
    private String giftsNum;
    private String thumbsNum;
    private String commentsNum;
    private String publishTime;
    /**
     * Unlike the counts, the like status is an int and reads 0 when it was never set.
     */
    private int thumbStatus;
    /**
     * Kept as given; nothing here validates or builds the path.
     */
    private String priviewPath;

    public int getThumbStatus() {
        return thumbStatus;
    }

    /**
     * Setters only assign; no range check is made on the status value.
     */
    public void setThumbStatus(int thumbStatus) {
        this.thumbStatus = thumbStatus;
    }

    public String getProIntroduction() {
        return proIntroduction;
    }

    public void setProIntroduction(String proIntroduction) {
        this.proIntroduction = proIntroduction;
    }

    public String getProId() {
        return proId;
    }

    /**
     * The id is a string here, while Opus stores its id as a long.
     */
    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProCover() {
        return proCover;
    }

    public void setProCover(String proCover) {
        this.proCover = proCover;
    }

    public String getListensNum() {
        return listensNum;
    }

    /**
     * Accepts any string, including null, without conversion.
     */
    public void setListensNum(String listensNum) {
        this.listensNum = listensNum;
    }

    public String getGiftsNum() {
        return giftsNum;
    }

    public void setGiftsNum(String giftsNum) {
        this.giftsNum = giftsNum;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPriviewPath() {
        return priviewPath;
    }

    public void setPriviewPath(String priviewPath) {
        this.priviewPath = priviewPath;
    }


}
