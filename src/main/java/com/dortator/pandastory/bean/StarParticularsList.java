/*
 * Holds a star's detail page as read from the server: the profile text fields, plus the star's
 * works in prosList.
 */
package com.dortator.pandastory.bean;

import java.util.List;

/**
 * A star's page; attentionStatus 1 when followed.
 */
public class StarParticularsList {

    private String nickname;
    private String cover;
    private String fansNum;
    private String intro;
    /**
     * attentionStatus is a String here, so compare it as text, not as an int.
     */
    private String attentionStatus;
    /**
     * It has no initializer or setter, so it stays null until something fills the field. Check it
     * before iterating.
     */
    private List<StarparticularsitemList> prosList;

    public String getNickname() {
        return nickname;
    }

    public String getCover() {
        return cover;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getIntro() {
        return intro;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public List<StarparticularsitemList> getProsList() {
        return prosList;
    }
}
