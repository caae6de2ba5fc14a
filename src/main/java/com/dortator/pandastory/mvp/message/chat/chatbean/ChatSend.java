/*
 * Holds one chat message's text, type and time, plus the ids, names and avatars of both sides.
 * Only msg, sendImg and type can be read back through getters. ChatRecetive reuses every field.
 */
package com.dortator.pandastory.mvp.message.chat.chatbean;

/**
 * A chat message I sent, as its row shows it.
 */
public class ChatSend {

    /**
     * id, the receiver fields, sendId, sendName and time have setters only, so within this class
     * they can be written but not read.
     */
    private String id;
    private String msg;
    private String recetiveId;
    private String recetiveImg;
    private String recetiveName;
    private String sendId;
    private String sendImg;
    private String sendName;
    private String time;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRecetiveId(String recetiveId) {
        this.recetiveId = recetiveId;
    }

    public void setRecetiveImg(String recetiveImg) {
        this.recetiveImg = recetiveImg;
    }

    public void setRecetiveName(String recetiveName) {
        this.recetiveName = recetiveName;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendImg() {
        return sendImg;
    }

    public void setSendImg(String sendImg) {
        this.sendImg = sendImg;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
