/*
 * Callbacks the reply presenter uses for loaded data, deletion and posted replies.
 */
package com.dortator.pandastory.mvp.homepage.commentreply;

import com.dortator.pandastory.bean.CommentReplyData;

public interface CommentReplayView {
    void setData(CommentReplyData data);

    void deletOK();

    void replyOK();
}
