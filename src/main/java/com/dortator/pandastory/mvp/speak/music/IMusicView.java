/*
 * Callbacks the music presenter uses to hand the view category lists and track lists.
 */
package com.dortator.pandastory.mvp.speak.music;

import com.dortator.pandastory.bean.Music;
import com.dortator.pandastory.bean.MusicClassify;

import java.util.List;

public interface IMusicView {
    void setMusicClassify(List<MusicClassify> musicClassifyList);

    void setMusic(List<Music> musicList);
}
