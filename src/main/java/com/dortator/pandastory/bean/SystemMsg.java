package com.dortator.pandastory.bean;

import org.litepal.crud.DataSupport;

/**
 * A system message, kept in the local database; createTime in epoch milliseconds.
 */
public class SystemMsg extends DataSupport {

    private String title;
    private String content;
    /**
     * A long, since epoch milliseconds overflow an int; stored as a LitePal column.
     */
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
