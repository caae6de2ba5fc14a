/*
 * Callbacks from CommentPresenter: the loaded comment list, a confirmed like toggle and a posted
 * comment.
 */
package com.dortator.pandastory.mvp.homepage.comment;

import com.dortator.pandastory.bean.SingCommentList;

import java.util.List;

public interface CommentView {
    /**
     * 数据
     *
     * @param data
     */
    void setData(List<SingCommentList> data);

    void thumbOK();

    void commentOK();

}
