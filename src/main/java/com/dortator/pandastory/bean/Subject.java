/*
 * Holds one script subject: its id, name and icon. Being Serializable, it can be put whole into an
 * Intent or Bundle.
 */
package com.dortator.pandastory.bean;

import java.io.Serializable;

/**
 * A subject of scripts.
 */
public class Subject implements Serializable {

    private long subjectId;
    private String subjectName;
    /**
     * icon can only be read, while id and name can also be set.
     */
    private String icon;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getIcon() {
        return icon;
    }
}
