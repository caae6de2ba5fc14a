/*
 * Shows the current user's photo album as a four-column grid. The user can tick photos and delete
 * them after a confirmation dialog, or add a photo taken with the camera or picked from the
 * gallery. Every server call goes through AlbumPresent, and the results come back through the
 * IAlbumView callbacks. A load fills the grid or shows the empty layout, while a delete or an
 * upload posts the integer 2 on the default EventBus and then reloads the list. The selection
 * lives in each Photo's selectState: the grid's item click sets it, and the presenter reads it
 * when checking and deleting.
 */
package com.dortator.pandastory.mvp.mine.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Photo;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.dialog.SelectPicPopupwindow;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.utils.view.WindowUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:个人相册
 */

public class AlbumActivity extends BaseMvpActivity<IAlbumView, AlbumPresent> implements IAlbumView, SelectPicPopupwindow.ISelectPic, MyDialog.IMyDialog {
    @BindView(R.id.rcv_pic)
    RecyclerView rcv_pic;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    private BaseRecyclerAdapter<Photo> photoAdapter;
    /**
     * These two codes must stay different, because onActivityResult tells the gallery result from
     * the camera result only by comparing requestCode with them.
     */
    private int RESULT_ALBUM_IMAGE = 100;//从相册中选择图片的请求码
    private int RESULT_CAMERA_IMAGE = 200;//从拍照中返回图片的请求码
    /**
     * Measured once in init and read by every grid cell when it sets its height.
     */
    private int screenWidth;

    private SelectPicPopupwindow selectPicPopupwindow;
    private PermissionsUtils permissionsUtils;

    @Override
    protected int initViewId() {
        return R.layout.activity_album;
    }

    @Override
    public AlbumPresent initPresenter() {
        return new AlbumPresent(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        screenWidth = WindowUtil.getScreenWidth(this);
        permissionsUtils = new PermissionsUtils(this);
        permissionsUtils.camera();
        permissionsUtils.storage();
        // The adapter is built before the first load, so setPhotoList always has an adapter to
        // fill when the presenter's reply arrives.
        initRecyclerView();
        // This activity is passed as the ISelectPic listener, so the user's camera or gallery
        // choice comes back through onSelectPic.
        selectPicPopupwindow = new SelectPicPopupwindow(this, this);
        presenter.personalPhotos();
    }

    private void initRecyclerView() {
        // The grid gets four columns, and the cell height below divides the screen width by the
        // same 4.
        RecyManager.setGridBase(this, rcv_pic, 0, 4);
        photoAdapter = new BaseRecyclerAdapter<Photo>(this, R.layout.item_photo) {
            @Override
            public void convert(BaseRecyclerHolder holder, Photo photo, int position,
                                boolean isScrolling) {
                // Each bind restores the tick from the Photo itself, so a recycled view shows the
                // right state after scrolling.
                if (photo.getSelectState() == 1) {
                    holder.setViewVisible(R.id.iv_checked, View.VISIBLE);
                } else {
                    holder.setViewVisible(R.id.iv_checked, View.GONE);
                }
                ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(AlbumActivity.this).load(photo.getPhotoPath())
                        .placeholder(R.mipmap.loading).error(R.mipmap.logo).into(iv_photo);
                RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);
                ViewGroup.LayoutParams layoutParams = rl_item.getLayoutParams();
                // Makes each cell a quarter of the screen width tall; for example, a screen 1080
                // px wide gives rows 270 px high.
                layoutParams.height = screenWidth / 4;
                rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the bound Photo's state and its tick in place without refreshing
                        // the adapter; isSelectPhoto and deletePhoto in the presenter later read
                        // this state.
                        if (photo.getSelectState() == 1) {
                            photo.setSelectState(0);
                            holder.setViewVisible(R.id.iv_checked, View.GONE);
                        } else {
                            photo.setSelectState(1);
                            holder.setViewVisible(R.id.iv_checked, View.VISIBLE);
                        }
                    }
                });
            }

        };
        rcv_pic.setAdapter(photoAdapter);
    }

    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_upload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // The dialog opens only when at least one photo is ticked, and the deletion itself
                // waits for onDismiss.
                if (presenter.isSelectPhoto()) {
                    new MyDialog(this, this).showDialog("删除照片后将不可恢复，确认删除吗？");
                } else {
                    ToastUtils.showToast("请先选择图片");
                }
                break;
            case R.id.tv_upload:
                // The popup is anchored to the tapped view, and the user's choice returns in
                // onSelectPic.
                selectPicPopupwindow.showSelectPicPopup(v);
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 相机相册选择回调
     */
    @Override
    public void onSelectPic(int lable) {
        if (lable == 1) {//相机
            // The permission results are checked again here, at the moment of use, and their
            // boolean results decide whether the camera opens.
            if (permissionsUtils.camera() && permissionsUtils.storage()) {
                final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri;
                if (Build.VERSION.SDK_INT <= 23) {
                    //低版本
                    uri = Uri.fromFile(FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                } else {
                    //适配android 7.0
                    uri = FileProvider.getUriForFile(activity, "com.dortator.pandastory.fileprovider",//与清单文件中的provider中的authorities一致
                            FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                }
                //设置拍照所得照片的输出地
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The camera writes to the temporary image.jpg, and onActivityResult rebuilds that
                // same directory and name, so the two must change together.
                startActivityForResult(intent, RESULT_CAMERA_IMAGE);
            } else {
                ToastUtils.showToast("权限未打开，无法打开相机");
            }
        } else if (lable == 2) {//相册
            if (permissionsUtils.storage()) {
                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_ALBUM_IMAGE);
            } else {
                ToastUtils.showToast("权限未打开，无法打开相册");
            }
        }
    }

    @Override
    public void setPhotoList(List<Photo> photoList) {
        // An empty or null list shows the empty layout and hides the delete button, so delete
        // cannot be tapped when there is nothing to delete.
        if (ArrayUtil.isEmpty(photoList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_pic.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.GONE);
            rcv_pic.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            photoAdapter.setData(photoList);
        }
    }

    @Override
    public void deleteSuccess() {
        // Posts the integer 2 to the default EventBus for other subscribers, then reloads; the
        // reload rebuilds photoList from new Photo objects, which drops the ticks.
        EventBus.getDefault().post(2);
        presenter.personalPhotos();
    }

    @Override
    public void uploadSuccess(boolean isSuccess) {
        // Hides the loading shown before the upload on every outcome, because the presenter calls
        // this on success, failure and exception alike.
        bHideLoading();
        if (isSuccess) {
            EventBus.getDefault().post(2);
            presenter.personalPhotos();
            ToastUtil.ToastMessage(this, "上传成功", R.mipmap.dialog_add2b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker produces nothing to upload, so it is ignored.
        if (resultCode == RESULT_OK) {
            String imagePath = null;
            if (requestCode == RESULT_ALBUM_IMAGE && null != data) {
                // 此处为相册选择返回的图片路径
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Queries the MediaStore DATA column of the returned Uri to get the image's file
                // path on disk.
                Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (c == null) {
                    // A null cursor returns quietly, with no toast.
                    return;
                }
                // An empty cursor or a missing column leaves the path null, which falls through
                // to the empty-path toast.
                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                if (c.moveToFirst() && columnIndex >= 0) {
                    imagePath = c.getString(columnIndex);
                }
                c.close();
            } else if (requestCode == RESULT_CAMERA_IMAGE) {
                // 此处为相机拍照后的图片路径
                imagePath = FileManager.getFilePath(FileManager.getTemporaryFile(), "/image.jpg");
            }
            if (StringUtil.isEmpty(imagePath)) {
                ToastUtils.showToast("图片获取错误");
            } else {
                bShowLoading(false,"正在上传...");
                presenter.uploadPhoto(new File(imagePath));
            }
        }
    }

    @Override
    public void onDismiss(int lable) {
        // Only lable 1 starts the deletion; any other value closes the dialog without a request.
        if (lable == 1) {
            presenter.deletePhoto();
        }
    }
}
