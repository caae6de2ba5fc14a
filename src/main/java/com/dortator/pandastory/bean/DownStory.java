/*
 * Persistable record of a downloaded story that links its network URL to a local file path. The
 * local path is the download directory plus the file name taken from netUrl. When no name can be
 * taken, the current time in milliseconds is used as the name instead.
 */
package com.dortator.pandastory.bean;

import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.StringUtil;

import org.litepal.crud.DataSupport;

public class DownStory extends DataSupport {


    /**
     * netUrl : 网络资源路径
     * localUrl : 本地资源路径
     * storyName : 资源名称
     * storyAuthor : 作者
     * imgUrl : 资源图片
     * stroyId : 资源Id
     */


    private String netUrl;
    private String localUrl;
    private String storyName;
    private String storyAuthor;
    private String imgUrl;
    private long stroyId;

    public String getNetUrl() {
        return netUrl;
    }

    /**
     * Leaves localUrl null until setNetUrl or setLocalUrl is called.
     */
    public DownStory() {
    }

    public DownStory(String netUrl, String storyName, String storyAuthor, String imgUrl,long stroyId) {
        this.netUrl = netUrl;
        this.storyName = storyName;
        this.storyAuthor = storyAuthor;
        this.imgUrl = imgUrl;
        this.stroyId=stroyId;
        String fileName = FileManager.getFileName(netUrl);
        if (StringUtil.isEmpty(fileName)){
            // The timestamp fallback keeps the path from ending in a bare slash; two calls in the
            // same millisecond get the same name.
            fileName=System.currentTimeMillis()+"";
        }
        this.localUrl = FileManager.getDownloadFile().getPath()+"/"+fileName;
    }

    /**
     * Recomputes localUrl every time, so a path set earlier through setLocalUrl is overwritten;
     * call setLocalUrl afterwards to keep a custom path.
     */
    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
        String fileName = FileManager.getFileName(netUrl);
        if (StringUtil.isEmpty(fileName)){
            fileName=System.currentTimeMillis()+"";
        }
        this.localUrl = FileManager.getDownloadFile().getPath()+"/"+fileName;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getStoryAuthor() {
        return storyAuthor;
    }

    public void setStoryAuthor(String storyAuthor) {
        this.storyAuthor = storyAuthor;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getStroyId() {
        return stroyId;
    }

    public void setStroyId(long stroyId) {
        this.stroyId = stroyId;
    }
}
