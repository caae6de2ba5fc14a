/*
 * Read-only share content: a title, a link, a summary and an image URL.
 */
package com.dortator.pandastory.bean;

/**
 * What a share shows and links to.
 */
public class ShareData {

    private String title;
    private String url;
    private String summary;
    private String imgurl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgurl() {
        return imgurl;
    }
}
