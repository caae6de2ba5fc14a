package com.dortator.pandastory.service;

/**
 * Playback controls for a music player; seekTo takes its position in milliseconds, as the seek
 * bar gives it.
 */
public interface MusicInterface {

    void play(String path);
    void stopPlay();
    void pausePlay();
    void continuePlay();
    void seekTo(int sec);
}
