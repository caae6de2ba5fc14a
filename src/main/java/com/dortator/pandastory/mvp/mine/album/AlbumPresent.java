/*
 * Handles the server calls for the album screen: it loads the user's photo paths, deletes the
 * ticked photos and uploads a new file, reporting each outcome to the IAlbumView. The user id is
 * read from SharedUtil under "user_id" and sent as memberId. photoList backs both the grid and the
 * selection checks: personalPhotos refills it and hands it to the view, the view's clicks set
 * selectState on its Photo items, and isSelectPhoto and deletePhoto read those states back. After
 * a successful delete or upload, the activity calls personalPhotos again.
 */
package com.dortator.pandastory.mvp.mine.album;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Photo;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:个人相册的presenter
 */

public class AlbumPresent extends BasePresenter<IAlbumView> {
    private RxAppCompatActivity activity;
    /**
     * Holds the Photo items last handed to the view; the selection checks rely on the adapter
     * holding these same objects.
     */
    private List<Photo> photoList = new ArrayList<Photo>();
    /**
     * Scratch list of the ticked paths, rebuilt on each deletePhoto call.
     */
    private List<String> photoPathList = new ArrayList<String>();

    public AlbumPresent(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void personalPhotos() {
        // Cleared first, so each reload reflects only the new response instead of adding to the
        // earlier photos.
        photoList.clear();
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.personalPhotos(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // Serializes datas back to JSON with Gson and parses it with org.json to read
                    // photosList; for example, ["a.jpg", "", "b.jpg"] yields two Photo items,
                    // because empty strings are skipped.
                    JSONObject object = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray audienceArray = object.getJSONArray("photosList");
                    for (int i = 0; i < audienceArray.length(); i++) {
                        String photoPath = audienceArray.get(i).toString();
                        if (!StringUtil.isEmpty(photoPath)) {
                            Photo photo = new Photo();
                            photo.setPhotoPath(photoPath);
                            photoList.add(photo);
                        }
                    }
                    // Passes its own list to the view, so the grid and the selection checks share
                    // the same items.
                    mView.setPhotoList(photoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("个人相册解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // A failure whose message contains 暂无数据 is treated as an empty album and passes
                // null to the view's empty-list check; any other failure is shown as a toast.
                if (baseBean.getMessage().contains("暂无数据")) {
                    mView.setPhotoList(null);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    public boolean isSelectPhoto() {
        // Stops at the first ticked photo; an empty list gives false.
        boolean result = false;
        if (!ArrayUtil.isEmpty(photoList)) {
            for (Photo photo : photoList) {
                if (photo.getSelectState() == 1) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void deletePhoto() {
        if (!ArrayUtil.isEmpty(photoList)) {
            // Collects the paths of the ticked photos; for example, three photos with the middle
            // one ticked send a photosList that holds only the middle path.
            photoPathList.clear();
            for (int i = 0; i < photoList.size(); i++) {
                Photo photo = photoList.get(i);
                if (photo.getSelectState() == 1) {
                    photoPathList.add(photo.getPhotoPath());
                }
            }
            // With nothing ticked, no request is sent and nothing is reported.
            if (!ArrayUtil.isEmpty(photoPathList)) {
                JSONObject panam = new JSONObject();
                try {
                    panam.put("memberId", SharedUtil.instance().getLong("user_id"));
                    JSONArray array = new JSONArray();
                    for (String photoPath : photoPathList) {
                        array.put(photoPath);
                    }
                    panam.put("photosList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OpickLoader.onPostBody(activity, RequestsURL.photosDelete(), panam.toString(), new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The view reloads from the server rather than removing the items locally.
                        mView.deleteSuccess();
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        ToastUtils.showToast(baseBean.getMessage());
                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
            }
        }
    }

    public void uploadPhoto(File photo) {
        // Sends the file under the name "photo", and each outcome is reported back through
        // uploadSuccess.
        OpickLoader.uploadPhoto(activity, RequestsURL.photosUpload(), photo, "photo", new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.uploadSuccess(true);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                mView.uploadSuccess(false);
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
                // An exception also reports false, so the loading is hidden even though no toast
                // is shown.
                mView.uploadSuccess(false);
            }
        });
    }

}
