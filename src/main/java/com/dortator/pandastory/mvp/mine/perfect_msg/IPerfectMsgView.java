/*
 * Callbacks the presenter uses to hand loaded profile data to the screen and to report a finished
 * save.
 */
package com.dortator.pandastory.mvp.mine.perfect_msg;

import com.dortator.pandastory.bean.Baby;
import com.dortator.pandastory.bean.Mine;

import java.util.List;

public interface IPerfectMsgView {
    void  setInfo(Mine mine, List<Baby> baby);
    void  updataSuccess();
}
