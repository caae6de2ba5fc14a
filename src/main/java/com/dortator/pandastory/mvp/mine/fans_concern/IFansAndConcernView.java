/*
 * Callbacks through which the presenter delivers loaded lists and follow results.
 */
package com.dortator.pandastory.mvp.mine.fans_concern;

import com.dortator.pandastory.bean.Fans;

import java.util.List;

public interface IFansAndConcernView {
    void setFansList(List<Fans> fansList);

    void onAttention(int attentionStatus, long fansId);
}
