/*
 * One MediaPlayer lasts as long as the service. Binding starts a poll on the main looper, and the
 * poll runs until onDestroy. It reschedules itself every half second but sends a message only
 * while a file is playing.
 */
package com.dortator.pandastory.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.dortator.pandastory.mvp.homepage.classification.BenPlayActivity;

import java.io.IOException;

/**
 * Plays my local recordings for BenPlayActivity: its binder is the MusicInterface the screen
 * controls, and while a file plays its duration and position go to the screen's handler twice a
 * second.
 */
public class MusicService extends Service {

    private static final int PROGRESS_INTERVAL = 500;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task reposts itself even while paused, so updates resume by themselves after
     * continuePlay. Times are in milliseconds under the keys "duration" and "currentPosition",
     * which the screen's handler must read.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                Message message = BenPlayActivity.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("duration", player.getDuration());
                bundle.putInt("currentPosition", player.getCurrentPosition());
                message.setData(bundle);
                BenPlayActivity.handler.sendMessage(message);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        handler.post(progress);
        return binder;
    }

    @Override
    public void onDestroy() {
        // The poll is removed before release because the poll calls isPlaying, which throws on a
        // released MediaPlayer.
        handler.removeCallbacks(progress);
        player.release();
        super.onDestroy();
    }

    private class MyBinder extends Binder implements MusicInterface {

        @Override
        public void play(String path) {
            try {
                // reset returns the player to idle, so a new source can be set from any state.
                // prepare blocks the calling thread until the file is ready. On an IOException the
                // stack trace is printed and nothing plays.
                player.reset();
                player.setDataSource(path);
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stopPlay() {
            if (player.isPlaying()) {
                player.stop();
            }
        }

        @Override
        public void pausePlay() {
            if (player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void continuePlay() {
            // start resumes from the position where pause left off.
            player.start();
        }

        @Override
        public void seekTo(int position) {
            // The position is in milliseconds.
            player.seekTo(position);
        }
    }
}
