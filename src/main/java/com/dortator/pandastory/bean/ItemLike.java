/*
 * Describes one listening list. Id, name and cover are read-only, the play count has a setter, and
 * three booleans hold selection and playback state for the list that shows it.
 */
package com.dortator.pandastory.bean;

/**
 * A listening list; check, showCheck and play are the list's own marks.
 */
public class ItemLike {

    private String id;
    private String name;
    private String cover;
    /**
     * Counts are text; the setter lets the play count be replaced in place.
     */
    private String playsCount;
    private String songCount;
    /**
     * All three flags default to false, so a new item starts unchecked, with no checkbox shown and
     * not playing.
     */
    private boolean check;
    private boolean showCheck;
    private boolean play;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPlaysCount() {
        return playsCount;
    }

    public void setPlaysCount(String playsCount) {
        this.playsCount = playsCount;
    }

    public String getSongCount() {
        return songCount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
