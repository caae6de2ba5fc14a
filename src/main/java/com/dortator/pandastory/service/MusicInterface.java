package com.dortator.pandastory.service;

/**
 * Playback controls for a music player; seekTo takes its position in seconds.
 */
public interface MusicInterface {

    void play(String path);
    void stopPlay();
    void pausePlay();
    void continuePlay();
    void seekTo(int sec);
}
