/*
 * Holds one recording stored on the phone, with its title, cover, text, place and background-music
 * choice. Extending LitePal's DataSupport lets an instance be saved to and loaded from the local
 * SQLite database, with its fields as columns. Being Serializable lets it be put whole into an
 * Intent or Bundle as an extra.
 */
package com.dortator.pandastory.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A recording of mine, kept on the phone until it is published; comit is 1 once it was sent.
 * product is the MP3's file name in the converted-audio folder.
 */
public class SpeakOpus extends DataSupport implements Serializable {

    private String product;
    private String proName;
    private String cover;
    private String recordTime;
    private String proIntroduction;
    /**
     * Latitude and longitude are kept as text, not numbers, so any parsing is left to whoever
     * reads them.
     */
    private String latitude;
    private String longitude;
    private long readerId;
    /**
     * readerId and musicId are primitive longs, so an unset id reads 0 rather than null.
     */
    private long musicId;
    private int duration;
    private int comit;
    /**
     * On a new object playState starts at 0 and selectMusic at false. Only their setters change
     * them.
     */
    private int playState;
    private boolean selectMusic;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getProIntroduction() {
        return proIntroduction;
    }

    public void setProIntroduction(String proIntroduction) {
        this.proIntroduction = proIntroduction;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getReaderId() {
        return readerId;
    }

    public void setReaderId(long readerId) {
        this.readerId = readerId;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getComit() {
        return comit;
    }

    public void setComit(int comit) {
        this.comit = comit;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public boolean isSelectMusic() {
        return selectMusic;
    }

    public void setSelectMusic(boolean selectMusic) {
        this.selectMusic = selectMusic;
    }
}
