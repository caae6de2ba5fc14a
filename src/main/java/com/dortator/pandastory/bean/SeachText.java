/*
 * A read-only script result from a search.
 */
package com.dortator.pandastory.bean;

/**
 * A script found by search.
 */
public class SeachText {

    private String id;
    private String title;
    private String author;
    private String content;
    /**
     * Word count and reader count are text, not numbers.
     */
    private String words;
    private String readers;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getWords() {
        return words;
    }

    public String getReaders() {
        return readers;
    }
}
