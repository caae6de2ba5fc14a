package com.dortator.pandastory.bean;

/**
 * A level and the experience it takes.
 */
public class Level {

    private String gradeName;
    /**
     * An int, so a missing value reads as 0.
     */
    private int gradeExpire;

    public String getGradeName() {
        return gradeName;
    }

    public int getGradeExpire() {
        return gradeExpire;
    }
}
