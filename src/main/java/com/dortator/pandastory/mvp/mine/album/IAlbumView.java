/*
 * Callbacks the album presenter uses to return the photo list and the delete and upload results.
 */
package com.dortator.pandastory.mvp.mine.album;

import com.dortator.pandastory.bean.Photo;

import java.util.List;

public interface IAlbumView {
    void setPhotoList(List<Photo> photoList);

    void deleteSuccess();

    void uploadSuccess(boolean isSuccess);
}
