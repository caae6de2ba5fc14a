/*
 * Declares no methods; DownloadPresenter uses it only as its view type.
 */
package com.dortator.pandastory.mvp.mine.download;

public interface IDownloadView {
}
