/*
 * A fully mutable chat message: every field has a setter, so a message can be assembled field by
 * field, not only filled by reflection.
 */
package com.dortator.pandastory.bean;

/**
 * A chat message; type 0 normal, 1 refused by the receiver.
 */
public class Messages {

    /**
     * The message id is text while the sender and receiver ids are longs.
     */
    private String id;
    private long sendId;
    private String sendName;
    private String sendImg;
    /**
     * Receiver fields mirror the sender fields one for one.
     */
    private long recetiveId;
    private String recetiveName;
    private String recetiveImg;
    private String msg;
    private String time;
    /**
     * Text, so compare with "1", not the number 1, to detect a refused message; null when unset.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSendId() {
        return sendId;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendImg() {
        return sendImg;
    }

    public void setSendImg(String sendImg) {
        this.sendImg = sendImg;
    }

    public long getRecetiveId() {
        return recetiveId;
    }

    public void setRecetiveId(long recetiveId) {
        this.recetiveId = recetiveId;
    }

    public String getRecetiveName() {
        return recetiveName;
    }

    public void setRecetiveName(String recetiveName) {
        this.recetiveName = recetiveName;
    }

    public String getRecetiveImg() {
        return recetiveImg;
    }

    public void setRecetiveImg(String recetiveImg) {
        this.recetiveImg = recetiveImg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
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
