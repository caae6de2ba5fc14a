/*
 * Data holder for a single work with name, cover, publish time, preview path, duration and play
 * state; it has no logic beyond getters and setters.
 */
package com.dortator.pandastory.bean;

public class Opus {

    /**
     * The id is a long, so ids kept as strings elsewhere must be parsed before being stored here.
     */
    private long proId;
    private String proName;
    private String coverPriview;
    private String publishTime;
    private String priviewPath;
    private int duration;
    /**
     * Defaults to 0 until set; duration and playState are plain ints with no range check.
     */
    private int playState;

    public long getProId() {
        return proId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getCoverPriview() {
        return coverPriview;
    }

    public void setCoverPriview(String coverPriview) {
        this.coverPriview = coverPriview;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
