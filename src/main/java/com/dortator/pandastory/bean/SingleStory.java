/*
 * A story entry in a listening list. It is read-only except for the checked flag.
 */
package com.dortator.pandastory.bean;

/**
 * A story in a listening list; check is the list's own mark.
 */
public class SingleStory {

    private String id;
    private String name;
    private String author;
    private String priviewPath;
    private String coverPriview;
    /**
     * Defaults to false, so each story starts unchecked until the list sets it.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPriviewPath() {
        return priviewPath;
    }

    public String getCoverPriview() {
        return coverPriview;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
