/*
 * Fetches a chosen piece of music for the recording screen. If a file of the same name is already
 * in the music directory, the view is told at once through setMusic. Otherwise the download runs
 * on the thread pool and reports through the given listener.
 */
package com.dortator.pandastory.mvp.speak.free_deduction;

import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Music;
import com.dortator.pandastory.network.DownloadUtil;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.ThreadPoolUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;

public class FreeDeductionPresenter extends BasePresenter<IFreeDeductionView>{

    private RxAppCompatActivity activity;

    public FreeDeductionPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }
    /**
     * 下载音乐
     *
     * @param music
     */
    public void download(final Music music, final DownloadUtil.DownloadListener downloadListener) {
        // The name is derived from the audition URL, so a piece downloaded once is reused on later
        // picks.
        String fileName = FileManager.getFileName(music.getAudition());
        if (FileManager.fileIsExists(FileManager.getMusicFile().getPath() + "/" + fileName)) {
            mView.setMusic();
        } else {
            final File outputFile = new File(FileManager.getMusicFile().getPath(), fileName);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadUtil.get().download(music.getAudition(), outputFile, downloadListener);
                }
            });
        }

    }
}
