/*
 * Data holder for one item in a list of works, with id, nickname, name, cover and stream path, all
 * strings with plain getters and setters.
 */
package com.dortator.pandastory.bean;

public class StarparticularsitemList {


    /**
     * nickname : 昵称
     * proCover : 封面
     * proPath : 流地址
     */

    private String proId;
    /**
     * Every field is null until set; nothing here checks or converts the values.
     */
    private String nickname;
    private String proName;
    private String proCover;
    private String proPath;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProCover() {
        return proCover;
    }

    public void setProCover(String proCover) {
        this.proCover = proCover;
    }

    public String getProPath() {
        return proPath;
    }

    public void setProPath(String proPath) {
        this.proPath = proPath;
    }
}
