package com.dortator.pandastory.mvp.message.chat.chatbean;

/**
 * A time row between chat messages.
 */
public class ChatTime {

    /**
     * Kept as the text to show; nothing here parses it.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
