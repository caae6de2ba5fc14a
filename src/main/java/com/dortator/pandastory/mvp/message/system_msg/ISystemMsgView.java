/*
 * The presenter calls this to make the view reload system messages from local storage.
 */
package com.dortator.pandastory.mvp.message.system_msg;

public interface ISystemMsgView {
    void setSystemMsgList();
}
