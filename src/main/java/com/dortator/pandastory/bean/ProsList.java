/*
 * Data holder for one liked work, with its id, name, cover, publish time, counters and an int like
 * status; it has only getters and setters.
 */
package com.dortator.pandastory.bean;

/**
 * 点赞数据实体类
 */
public class ProsList {

    /**
     * proId : d55e56d32bc343a39dd3d68c2d85e225
     * proName : 我的将进酒作品
     * proCover : 我的将进酒封面
     * publishTime : 1536310857449
     * listensNum : 1
     * thumbsNum : 2
     * commentsNum : 3
     * giftsNum : 6
     */

    private String proId;
    private String proName;
    private String proCover;
    private String publishTime;
    /**
     * The counters are strings, including giftsNum declared last, so callers must parse them and
     * handle null.
     */
    private String listensNum;
    private String thumbsNum;
    private String commentsNum;
    private String giftsNum;
    /**
     * The like status is an int defaulting to 0, unlike the string thumbStatus in PlayData.
     */
    private int thumbStatus;

    public int getThumbStatus() {
        return thumbStatus;
    }

    /**
     * Assigns without checking the value's range.
     */
    public void setThumbStatus(int thumbStatus) {
        this.thumbStatus = thumbStatus;
    }

    public String getGiftsNum() {
        return giftsNum;
    }

    /**
     * Accepts any string, numeric or not.
     */
    public void setGiftsNum(String giftsNum) {
        this.giftsNum = giftsNum;
    }

    public String getProId() {
        return proId;
    }

    /**
     * The id is a string, as in DynamicAttentionInfo.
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getListensNum() {
        return listensNum;
    }

    public void setListensNum(String listensNum) {
        this.listensNum = listensNum;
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
}
