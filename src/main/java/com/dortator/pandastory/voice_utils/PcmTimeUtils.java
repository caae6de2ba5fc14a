/*
 * Turns PCM file sizes or byte counts into whole seconds and formats seconds as mm:ss.
 */
package com.dortator.pandastory.voice_utils;

import java.io.File;

/**
 * 计算PCM文件的时间
 */

public class PcmTimeUtils {

    public static int getPcmTime(File pcmFile){
        // 176400 equals 44100 × 2 channels × 2 bytes, the byte rate of the stereo 16-bit format
        // PlayPCM plays. The fraction is dropped, so 352799 bytes gives 1.
        return (int)(pcmFile.length() / 176400);
    }

    public static int getPcmTime(String pcmFilePath){
        return (int)(new File(pcmFilePath).length() / 176400);
    }

    public static int getPcmPlayTime(int pcmPlayTime){
        return pcmPlayTime / 176400;
    }

    /**
     * For example, 125 gives "02:05", and minutes of 10 or more print in full.
     */
    public static String getMinute(int time){
        String minute;
        int min = time / 60;
        if (min >= 10){
            minute = "" + time / 60;
        } else {
            minute = "0" + time / 60;
        }
        int second = time % 60;
        minute += ":" + (second >= 10 ? "" + second % 60 : "0" + second % 60);
        return minute;
    }
}
