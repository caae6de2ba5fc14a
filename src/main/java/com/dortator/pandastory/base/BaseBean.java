package com.dortator.pandastory.base;

import com.dortator.pandastory.utils.tools.Tools;

/**
 * The server's envelope: a code ("200000" is success), a message and the data, whose type varies.
 */
public class BaseBean {

    private String code;
    private String message;
    private Object datas;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getDatas() {
        return datas;
    }

    @Override
    public String toString() {
        // Writes the whole envelope as JSON with the shared Gson, datas included.
        return Tools.getGson().toJson(this);
    }
}
