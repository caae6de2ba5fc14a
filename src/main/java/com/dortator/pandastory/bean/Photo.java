/*
 * Pairs an image path with an int selection flag, which stays 0 until setSelectState is called.
 */
package com.dortator.pandastory.bean;

public class Photo {

    private String photoPath;
    private int selectState;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
