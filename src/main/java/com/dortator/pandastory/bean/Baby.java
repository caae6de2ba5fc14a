/*
 * A mutable child record whose three fields each have a getter and a setter.
 */
package com.dortator.pandastory.bean;

/**
 * A child on the user's profile; gender 0 boy, 1 girl.
 */
public class Baby {

    private String name;
    /**
     * Defaults to 0, so a Baby whose gender was never set reads as a boy.
     */
    private int gender;
    private String birth;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    /**
     * birth is plain text; no format is checked here.
     */
    public void setBirth(String birth) {
        this.birth = birth;
    }
}
