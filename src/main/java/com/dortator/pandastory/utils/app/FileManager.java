/*
 * Static helpers that create and return the app's working folders, build paths inside them, total
 * or clear their contents, test whether a path exists, take the name from a URL and ask for
 * storage permission. Each folder getter picks its location from the external storage state and
 * calls mkdirs on every call, so a caller can write into the result straight away when creation
 * succeeds.
 */
package com.dortator.pandastory.utils.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.dortator.pandastory.base.MyApplication;
import com.dortator.pandastory.utils.tools.StringUtil;

import java.io.File;

/**
 * Helpers for the app's folders, which go under /pandastory on external storage when it is mounted
 * and under pandastory in the app's own files folder otherwise.
 */
public class FileManager {
    /**
     * Each name starts with a slash because getFilePath joins it to a folder path without adding a
     * separator, e.g. ".../pandastory/music" plus "/music.pcm".
     */
    public static final String image = "/image.jpg";
    public static final String recordPcm = "/record.pcm";
    public static final String decodePcm = "/music.pcm";
    public static final String compose = "/compose.pcm";

    /**
     * listFiles returns null when the file is not a directory or cannot be read.
     */
    public static File[] getChildFile(File file){
        File[] files = file.listFiles();
        return files;
    }

    /**
     * Recursively adds up the lengths of every file below f. Folders themselves add nothing. For
     * example, a.mp3 of 1000 bytes plus sub/b.pcm of 500 bytes gives 1500. A null listing throws
     * inside the try and is swallowed, so a non-directory counts as 0, and a deeper failure only
     * drops that subtree.
     */
    public static long getFileSize(File f){
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++){
                if (flist[i].isDirectory()){
                    size = size + getFileSize(flist[i]);
                }else {
                    size = size + flist[i].length();
                }
            }
        }catch (Exception e){

        }
        return size;
    }

    /**
     * Deletes every file below f recursively but leaves f and all subfolders in place, now empty.
     * Failed deletes and listing errors are ignored.
     */
    public static void deleteFile(File f){
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++){
                if (flist[i].isDirectory()){
                    deleteFile(flist[i]);
                }else {
                    flist[i].delete();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Uses external storage only when its state is exactly MEDIA_MOUNTED. Otherwise it falls back
     * to the app's files folder, which needs MyApplication.instance to be set. The mkdirs result
     * is not checked, so the returned folder may still not exist.
     */
    public static File getBaseFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Returns null when either argument is null or the name is empty.
     */
    public static File getFile(File file,String str){
        File fil = null;
        if (file != null && !StringUtil.isEmpty(str)){
            fil = new File(file, str);
        }
        return fil;
    }

    /**
     * Joins by plain string concatenation, so str must carry its own leading separator. It returns
     * null on the same inputs as getFile.
     */
    public static String getFilePath(File file,String str){
        String path = null;
        if (file != null && !StringUtil.isEmpty(str)){
            path = file.getPath() + str;
        }
        return path;
    }

    /**
     * Same storage choice as getBaseFile, one level deeper in audiorecord. The folder getters
     * below differ only in the subfolder name.
     */
    public static File getRecordFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/audiorecord");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/audiorecord");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getDecodePcmFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/decodepcm");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/decodepcm");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getComposeFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/compose");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/compose");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getDecodeMp3File(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/decodemp3");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/decodemp3");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getTemporaryFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/temporary");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/temporary");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getMusicFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/music");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/music");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getDownloadFile(){
        File file;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            File sdcardPath = android.os.Environment.getExternalStorageDirectory();
            file = new File(sdcardPath + "/pandastory/download");
            if (!file.exists()) {
                file.mkdirs();
            }
        }else { // 如果SD卡不存在或无法使用
            file = new File(MyApplication.instance.getFilesDir() + "/pandastory/download");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * A null path makes the File constructor throw, which is caught and reported as false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.mp3" gives "c.mp3". A string with no
     * slash gives "", and a trailing slash also gives "".
     */
    public static String getFileName(String url) {
        String name = "";
        int start = url.lastIndexOf("/");
        if (start != -1) {
            name = url.substring(start + 1, url.length());
        }
        return name;
    }

    /**
     * The request code under which the result of the permission request below reaches the
     * activity.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only write permission is checked, but both read and write are requested. The request does
     * nothing when write is already granted, and the user's answer arrives later through the
     * activity's permission result callback.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
