/*
 * A read-only script. Serializable, so it can be passed whole as a Serializable extra.
 */
package com.dortator.pandastory.bean;

import java.io.Serializable;

/**
 * A script to read aloud.
 */
public class Reader implements Serializable {

    private long readerId;
    private String readerName;
    private String author;
    private String content;
    /**
     * The read count and word count are text, not numbers.
     */
    private String reads;
    private String words;

    public long getReaderId() {
        return readerId;
    }

    public String getReaderName() {
        return readerName;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getReads() {
        return reads;
    }

    public String getWords() {
        return words;
    }
}
