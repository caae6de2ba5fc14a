/*
 * View callback through which UploadPresenter reports whether a publish request succeeded.
 */
package com.dortator.pandastory.mvp.speak.upload;

public interface IUploadView {
    void onUploadState(boolean state);
}
