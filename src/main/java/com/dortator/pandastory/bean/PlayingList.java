/*
 * Persistable entry in a list of played items, saved through LitePal. toSave replaces any stored
 * rows that have the same path. It then saves this entry with a fresh timestamp.
 */
package com.dortator.pandastory.bean;

import org.litepal.crud.DataSupport;

public class PlayingList extends DataSupport {


    /**
     * imag : 我的将进酒专辑封面
     * path : 我的将进酒
     * songName : 我的将进酒作品
     * userName : 我的将进酒用户名称
     * time : 1536310857449
     * playState: 播放状态
     */

    private String imag;
    private String path;
   private String songName;
    private String userName;
    private  String id_prod;
    private long time;
    /**
     * select and playState are ints that stay 0 until set.
     */
    private int select;
    private int  playState;

    /**
     * The parameter order differs from the field order: path, song name, user name, image, then
     * id.
     */
    public  PlayingList(String path,String songName,String userName,String imag,String id){
        this.imag=imag;
        this.path=path;
        this.songName=songName;
        this.userName=userName;
        this.id_prod = id;

    }

    public void toSave(){
        // Deleting first keeps the new row from being removed; reversing the steps would delete
        // the row just saved.
        DataSupport.deleteAll(PlayingList.class,"path = ? ",path);

        // The time is set only here, so an entry that is not saved through toSave keeps time 0.
        this.time=System.currentTimeMillis();
        this.save();
    }
    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getId_prod() {
        return id_prod;
    }

    public void setId_prod(String id_prod) {
        this.id_prod = id_prod;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
