/*
 * The main presenter uses this contract to show or hide the unread-message dot.
 */
package com.dortator.pandastory.mvp.main;

public interface IMainView {

    void setMessagePoint(boolean readMessage);
}
