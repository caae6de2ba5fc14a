/*
 * Data holder for the play screen of one work. It covers the work itself, its author, the
 * favourite, like and follow statuses, the counters and the gift list. Every member is a private
 * field with a matching getter and setter and no logic.
 */
package com.dortator.pandastory.bean;

import java.util.List;

public class PlayData {

    /**
     * proName : 作品名称
     * proIntroduction : 简介
     * proCover : 封面
     * proGaussCover : 毛玻璃封面
     * proPath : 作品路径
     * content : 作家说
     * enshrineStatus : 收藏状态
     * thumbStatus : 点赞状态
     * attentionStatus : 关注状态
     * publishTime : 发布时间
     * authorId :
     * author : 名称
     * vip : Vip
     * level : 级别
     * authorImg : 头像
     * playsCount : 播放量
     * coinsCount : 打赏量
     * commentsCount : 评论量
     * thumbsCount : 点赞量
     * giftsList : [{"giftId":57,"giftCover":3607,"giftName":"海绵","coins":1,"count":1}]
     */

    private String proId;
    private String proName;
    private String proIntroduction;
    private String proCover;
    private String proGaussCover;
    private String proPath;
    private String content;
    /**
     * The three statuses are strings, so callers compare them as text rather than as numbers; each
     * is null until set.
     */
    private String enshrineStatus;
    private String thumbStatus;
    private String attentionStatus;
    private String publishTime;
    private String authorId;
    private String author;
    /**
     * vip is the only int among the author fields and reads 0 when never set.
     */
    private int vip;
    private String level;
    private String authorImg;
    /**
     * All four counters are strings; arithmetic on them requires parsing and handling null.
     */
    private String playsCount;
    private String coinsCount;
    private String commentsCount;
    private String thumbsCount;
    /**
     * Not listed in the field comment above; it is an int and defaults to 0.
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getProId() {
        return proId;
    }

    /**
     * The id is stored as a string, unlike the long id in Opus.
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

    public String getProIntroduction() {
        return proIntroduction;
    }

    public void setProIntroduction(String proIntroduction) {
        this.proIntroduction = proIntroduction;
    }

    public String getProCover() {
        return proCover;
    }

    public void setProCover(String proCover) {
        this.proCover = proCover;
    }

    public String getProGaussCover() {
        return proGaussCover;
    }

    public void setProGaussCover(String proGaussCover) {
        this.proGaussCover = proGaussCover;
    }

    public String getProPath() {
        return proPath;
    }

    public void setProPath(String proPath) {
        this.proPath = proPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnshrineStatus() {
        return enshrineStatus;
    }

    public void setEnshrineStatus(String enshrineStatus) {
        this.enshrineStatus = enshrineStatus;
    }

    /**
     * This status is a String here, while DynamicAttentionInfo and ProsList hold thumbStatus as an
     * int, so values cannot be copied across without conversion.
     */
    public String getThumbStatus() {
        return thumbStatus;
    }

    public void setThumbStatus(String thumbStatus) {
        this.thumbStatus = thumbStatus;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * authorId and author are independent fields; setting one does not update the other.
     */
    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public String getPlaysCount() {
        return playsCount;
    }

    public void setPlaysCount(String playsCount) {
        this.playsCount = playsCount;
    }

    public String getCoinsCount() {
        return coinsCount;
    }

    public void setCoinsCount(String coinsCount) {
        this.coinsCount = coinsCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getThumbsCount() {
        return thumbsCount;
    }

    public void setThumbsCount(String thumbsCount) {
        this.thumbsCount = thumbsCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this object;
     * it is null until setGiftsList is called.
     */
    public List<GiftList> getGiftsList() {
        return giftsList;
    }

    /**
     * Stores the given reference directly; later changes to that list show through getGiftsList.
     */
    public void setGiftsList(List<GiftList> giftsList) {
        this.giftsList = giftsList;
    }

    /**
     * Declared after its accessors, but it is an ordinary field like the rest.
     */
    private List<GiftList> giftsList;


}
