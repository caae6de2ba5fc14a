/*
 * Carries both sides of a chat, the current user and the other user, each as an id, an image and a
 * name; it has only getters and setters.
 */
package com.dortator.pandastory.bean;

public class SendMessages {

    /**
     * selfId : 用户Id
     * selfImg : 用户头像
     * selfName : 用户昵称
     * friendId : 想要进入的聊天界面的用户Id
     * friendImg : 想要进入的聊天界面的用户头像
     * friendName : 想要进入的聊天界面的用户昵称
     */

    private long selfId;
    private String selfImg;
    private String selfName;
    /**
     * Both ids are longs and read 0 until set.
     */
    private long friendId;
    private String friendImg;
    private String friendName;

    public long getSelfId() {
        return selfId;
    }

    public void setSelfId(long selfId) {
        this.selfId = selfId;
    }

    public String getSelfImg() {
        return selfImg;
    }

    public void setSelfImg(String selfImg) {
        this.selfImg = selfImg;
    }

    public String getSelfName() {
        return selfName;
    }

    public void setSelfName(String selfName) {
        this.selfName = selfName;
    }

    public long getFriendId() {
        return friendId;
    }

    /**
     * Setting friendId does not update friendImg or friendName; each is set separately.
     */
    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public String getFriendImg() {
        return friendImg;
    }

    public void setFriendImg(String friendImg) {
        this.friendImg = friendImg;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }
}
