/*
 * Lets the presenter hand a comment list, or null for no data, to the screen.
 */
package com.dortator.pandastory.mvp.message.comment;

import com.dortator.pandastory.bean.MessageComment;

import java.util.List;

public interface ICommentView {
    void setCommentList(List<MessageComment> commentList);
}
