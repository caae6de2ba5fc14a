package com.dortator.pandastory.videoplay;

/**
 * What is known of a source: its url, its length in bytes and its mime type.
 */
public class SourceInfo {

    public final String url;
    public final int length;
    public final String mime;

    public SourceInfo(String url, int length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
