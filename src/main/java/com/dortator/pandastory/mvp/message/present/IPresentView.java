/*
 * Callback the gift presenter uses to hand parsed gift records to the screen.
 */
package com.dortator.pandastory.mvp.message.present;

import com.dortator.pandastory.bean.Present;

import java.util.List;

public interface IPresentView {

    void setPresentList(List<Present> presentList);
}
