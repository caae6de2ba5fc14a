/*
 * One read-only music category, an id and a name.
 */
package com.dortator.pandastory.bean;

/**
 * A class of background music.
 */
public class MusicClassify {

    private long classifyId;
    private String classifyName;

    public long getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }
}
