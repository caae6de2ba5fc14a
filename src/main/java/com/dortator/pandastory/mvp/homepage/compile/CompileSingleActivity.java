/*
 * Lets the user edit one listening list (听单), whose id comes from the intent bundle. It shows the
 * list's blurred and plain covers and its name, renames it through an InputDialog, and replaces
 * the cover with a camera photo or a gallery image. Requests go through CompileSinglePresenter,
 * which answers through setData, updateOK and uploadSuccess. The status field, filled by setData,
 * decides whether the dialog shows its check box and which status value a rename sends. After each
 * successful update the details are reloaded and a CHANGE_DATA_single broadcast is sent.
 */
package com.dortator.pandastory.mvp.homepage.compile;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.broadrecerver.MPBroadcastReceiver;
import com.dortator.pandastory.dialog.InputDialog;
import com.dortator.pandastory.dialog.SelectPicPopupwindow;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CompileSingleActivity extends BaseMvpActivity<CompileSingleView, CompileSinglePresenter> implements CompileSingleView, SelectPicPopupwindow.ISelectPic {

    private SelectPicPopupwindow selectPicPopupwindow;

    private PermissionsUtils permissionsUtils;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    /**
     * Stays "" when the intent has no bundle, and that value is sent to the presenter.
     */
    private String id = "";
    /**
     * Stays "" until setData has run, so before the details load neither check-box branch in
     * onClick applies.
     */
    private String status = "";
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private int RESULT_ALBUM_IMAGE = 100;
    private int RESULT_CAMERA_IMAGE = 200;

    @BindView(R.id.iv_gauss_pic)
    ImageView iv_gauss_pic;
    @BindView(R.id.iv_pic)
    RoundedImageView iv_pic;
    @BindView(R.id.tv_single_name)
    TextView tv_single_name;
    @BindView(R.id.rl_name_all)
    View rl_name_all;
    private InputDialog inputDialog;


    @Override
    protected int initViewId() {

        return R.layout.activity_compile_single;
    }

    @Override
    public CompileSinglePresenter initPresenter() {
        return new CompileSinglePresenter(this);
    }


    @Override
    protected void init(Bundle savedInstanceState) {


        if (tv_tittle != null) {
            tv_tittle.setText("编辑听单");
        }
        // The id is read from a Bundle stored under the "bundle" extra, not from a direct extra.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        if (bundle != null) {
            id = bundle.getString("id");
        }
        // The return values of camera() and storage() are ignored here; onSelectPic checks them
        // again before opening the camera or gallery.
        permissionsUtils = new PermissionsUtils(this);
        permissionsUtils.camera();
        permissionsUtils.storage();

        selectPicPopupwindow = new SelectPicPopupwindow(this, this);


        // First load; the answer arrives in setData, which fills the views and status.
        presenter.httpParticularsSingleList(id);
    }


    @OnClick({R.id.iv_back, R.id.iv_pic, R.id.rl_name_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.iv_pic:
                selectPicPopupwindow.showSelectPicPopup(v);
                break;

            case R.id.rl_name_all:
                // The dialog is built once and reused; its callback reads the check box through
                // the inputDialog field, so the field must already hold the dialog.
                if (inputDialog == null) {
                    inputDialog = new InputDialog(this, new InputDialog.IInputDialog() {
                        @Override
                        public void onSure(String content, int lable) {

                            if (StringUtil.isEmpty(content)) {
                                ToastUtils.showToast("听单名称不能为空");
                            } else {
                                boolean is = inputDialog.getCb_check().isChecked();

                                // When status is "0", a checked box sends "0" and an unchecked one
                                // sends "1"; any other status sends "1".
                                if ("0".equals(status)) {
                                    //如果听单还未推荐
                                    if (is) {
                                        //如果需要申请推荐义务
                                        presenter.httpUpdateSingle(id, content, "0");
                                    } else {
                                        presenter.httpUpdateSingle(id, content, "1");
                                    }

                                } else {
                                    presenter.httpUpdateSingle(id, content, "1");
                                }
                            }
                        }
                    });
                }
                // The field opens filled with the name now on screen.
                inputDialog.showDialog("听单名称", tv_single_name.getText().toString());

                // The check box is shown for status "0" and hidden for "1"; for any other value,
                // such as "" before the details load, it keeps whatever state it had last time.
                if ("0".equals(status)) {
                    inputDialog.showCheck();
                } else if ("1".equals(status)) {
                    inputDialog.hideCheck();
                }
                break;


        }
    }


    @Override
    public void setData(JSONObject data) {

        try {
            // getString throws JSONException when a key is missing, so a missing "cover" skips
            // every step after it, including setting status.
            String gauss_pic = data.getString("gaussCover");
            String pic = data.getString("cover");


            // An empty blurred-cover URL leaves the current image in place.
            if (gauss_pic != null && !"".equals(gauss_pic)) {

                Glide.with(this).load(gauss_pic).into(iv_gauss_pic);

            }

            if (pic != null && !"".equals(pic)) {
                Glide.with(this).load(pic).error(R.mipmap.fengmian2).into(iv_pic);
            }

            tv_single_name.setText(data.getString("name"));
            status = data.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter passes 0 after a rename and 1 after a cover upload; both lead to a reload and
     * a broadcast.
     */
    @Override
    public void updateOK(int type) {
        presenter.httpParticularsSingleList(id);

        Intent i = new Intent();
        i.setAction(MPBroadcastReceiver.CHANGE_DATA_single);
        sendBroadcast(i);
    }



    @Override
    public void uploadSuccess(boolean isSuccess) {
        // Hides the loader that onActivityResult showed before the upload started.
        bHideLoading();

        if (isSuccess) {


            ToastUtil.ToastMessage(this, "上传成功", R.mipmap.dialog_add2b);
        } else {
            Toast.makeText(this , "上传失败!", Toast.LENGTH_LONG).show();
        }
    }




    @Override
    public void onSelectPic(int lable) {
        Intent intent;
        // lable 1 opens the camera and 2 the gallery; any other value does nothing.
        if (lable == 1) {
// 1 位拍照开启相机权限
            if (permissionsUtils.camera() && permissionsUtils.storage()) {

                //启动相机程序
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Lets the camera app write to the URI passed to it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imgPath;
                // Up to API 23 a plain file URI is passed; newer versions use FileProvider, whose
                // authority string must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT <= 23) {
                    imgPath = Uri.fromFile(FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                } else {
                    imgPath = FileProvider.getUriForFile(activity, "com.dortator.pandastory.fileprovider", FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                }

                // 将拍照结果保存至photo_file的Uri中，不保留在相册中
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgPath);
                // The photo is written to the temporary image.jpg rather than returned in the
                // result intent, so onActivityResult rebuilds that path.
                startActivityForResult(intent, RESULT_CAMERA_IMAGE);
            } else {
                ToastUtils.showToast("权限未打开，无法打开相机");
            }
        } else if (lable == 2) {

            if (permissionsUtils.storage()) {
                //选择本地相册图片
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_ALBUM_IMAGE);
            } else {
                ToastUtils.showToast("权限未打开，无法打开相册");
            }
        }
    }


    /**
     * 其他界面获取图片返回，这里统一处理
     *
     * @param requestCode 获取方式标识
     * @param resultCode  是否获取成功
     * @param data        选择的图片信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回码为OK
        if (resultCode == RESULT_OK) {

            //图片的绝对路径
            String ImagePath = null;

            // A gallery pick returns a content URI, which is turned into a file path by querying
            // the DATA column.
            if (requestCode == RESULT_ALBUM_IMAGE && data != null) {
                //通过Uri和selection来获取真实的图片路径
                //选择的图片
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) {
                    // A null cursor ends here without a toast or an upload.
                    return;
                }
                // An empty cursor or a missing column leaves the path empty, which the toast below
                // reports.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    ImagePath = cursor.getString(columnIndex);
                }
                cursor.close();


            } else if (requestCode == RESULT_CAMERA_IMAGE) {

                // Rebuilds the same temporary directory and file name that onSelectPic gave the
                // camera.
                ImagePath = FileManager.getFilePath(FileManager.getTemporaryFile(), "/image.jpg");

            }

            // An empty path, from a failed query or an empty cursor, shows an error; otherwise the
            // loader shows and the upload starts.
            if (StringUtil.isEmpty(ImagePath)) {
                ToastUtils.showToast("图片获取错误");
            } else {

                bShowLoading(false, "正在上传...");
                // uploadSuccess hides the loader whether the upload works or not.
                presenter.httpUpdateSingleCover(id, new File(ImagePath));

            }
        }
    }
}
