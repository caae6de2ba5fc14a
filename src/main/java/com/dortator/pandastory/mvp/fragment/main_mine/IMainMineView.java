/*
 * View callbacks for the mine screen that receive share data for a share dialog, user info, and a
 * list of photo path strings.
 */
package com.dortator.pandastory.mvp.fragment.main_mine;

import com.dortator.pandastory.bean.Mine;
import com.dortator.pandastory.bean.ShareData;

import java.util.List;

/**
 * 我界面接口
 */

public interface IMainMineView {
    /**生成分享信息,弹出对话框*/
    void toShare(ShareData shareData);
    /**设置用户信息*/
    void setMine(Mine mine);

    void setPhotoList(List<String> mSelectPath);
}
