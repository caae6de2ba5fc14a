/*
 * Makes sure a chosen music track is stored locally before the screen decodes it.
 */
package com.dortator.pandastory.mvp.speak.tospeack;

import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Music;
import com.dortator.pandastory.network.DownloadUtil;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.ThreadPoolUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;

public class ToSpeackPresenter extends BasePresenter<IToSpeackView> {

    private RxAppCompatActivity activity;

    public ToSpeackPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Skips the network when a file named from the audition URL already exists, calling the view's
     * setMusic on the caller's thread; otherwise it downloads into that same file on a pool thread
     * and lets the listener report progress, success and failure.
     */
    public void download(Music music, DownloadUtil.DownloadListener downloadListener) {
        String name = FileManager.getFileName(music.getAudition());
        if (FileManager.fileIsExists(FileManager.getMusicFile().getPath() + "/" + name)) {
            mView.setMusic();
        } else {
            File outputFile = new File(FileManager.getMusicFile().getPath(), name);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadUtil.get().download(music.getAudition(), outputFile, downloadListener);
                }
            });
        }
    }
}
