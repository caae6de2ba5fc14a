/*
 * One read-only sub-subject, an id and a name.
 */
package com.dortator.pandastory.bean;

/**
 * A sub-subject of scripts.
 */
public class SecondSubject {

    private long secondSubjectId;
    private String secondSubjectName;

    public long getSecondSubjectId() {
        return secondSubjectId;
    }

    public String getSecondSubjectName() {
        return secondSubjectName;
    }
}
