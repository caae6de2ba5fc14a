/*
 * Callbacks through which PlaySongPresenter reports results to the play screen, each invoked from
 * the success or failure handler of the matching request.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong;

import com.dortator.pandastory.bean.CommentList;
import com.dortator.pandastory.bean.Give;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.PlayData;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.ShareData;

import java.util.List;

public interface PlaySongView {
    void setSpeack(Reader reader);

    void setList(List<CommentList> list);

    void shendGiftOK();

    void commentAtt();

    void setList_give(List<Give> list);

    void noMomney();

    void praiseOK(int type);

    void attOK(String attentionStatus);

    /**
     * Receives null when the other-works request fails, and an empty list when it succeeds with no
     * items.
     */
    void setHomeList(List<HomeList> list);

    void setPlayData(PlayData data);

    void commentOK();

    void toShare(ShareData shareData);

    /**
     * 设置用户紫竹币数量
     * @param bambooCount 紫竹币数量
     */
    void setBambooCount(int bambooCount);

    void addOK();
}
