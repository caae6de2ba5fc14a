/*
 * Holds one star from the star-column list as read from the server reply, with the play and song
 * counts kept as text.
 */
package com.dortator.pandastory.bean;

/**
 * A star in the star column; play is the list's own mark.
 */
public class StarList {

    private String id;
    private String nickname;
    private String headImg;
    private String playCount;
    private String songCount;
    /**
     * play is the only field with a setter, so it is the one value changed after the reply is
     * read. It starts false.
     */
    private boolean play;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPlayCount() {
        return playCount;
    }

    public String getSongCount() {
        return songCount;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
