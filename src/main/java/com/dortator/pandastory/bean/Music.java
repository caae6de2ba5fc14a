/*
 * Background music. Serializable, so a track can be passed as a Serializable extra in an Intent or
 * Bundle.
 */
package com.dortator.pandastory.bean;

import java.io.Serializable;

/**
 * Background music; duration in seconds, audition the audio URL.
 */
public class Music implements Serializable {

    private long musicId;
    private String musicName;
    private String player;
    /**
     * Whole seconds, e.g. 95 splits into 1 minute 35 seconds for display.
     */
    private int duration;
    private String audition;
    /**
     * The only field with a setter; it defaults to 0 until set.
     */
    private int playState;

    public long getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getPlayer() {
        return player;
    }

    public int getDuration() {
        return duration;
    }

    public String getAudition() {
        return audition;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
