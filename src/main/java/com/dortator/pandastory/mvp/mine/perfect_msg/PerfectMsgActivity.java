/*
 * Lets the user edit their nickname, signature, avatar and up to two children's names, genders and
 * birthdays, then hands the edits to the presenter. On start it runs the camera and storage
 * permission checks, binds its views, presets the gender radio groups and asks the presenter to
 * load the profile, which comes back through setInfo. Edits from the text dialogs, date picker and
 * radio groups are copied into the held mine, baby1 and baby2 objects, so the save button sends
 * those objects as they stand. A picked or captured photo is kept only as the local path
 * imagePath, which the presenter uploads after the text fields are saved.
 */
package com.dortator.pandastory.mvp.mine.perfect_msg;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Baby;
import com.dortator.pandastory.bean.Mine;
import com.dortator.pandastory.dialog.InpuMsgDialog;
import com.dortator.pandastory.dialog.InputDialog;
import com.dortator.pandastory.dialog.SelectPicPopupwindow;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.DateUtils;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view and as the listener for the name dialog, the signature dialog and
 * the photo popup, so all their results arrive in this class.
 */
public class PerfectMsgActivity extends BaseMvpActivity<IPerfectMsgView, PerfectMsgPresenter> implements IPerfectMsgView, InputDialog.IInputDialog, SelectPicPopupwindow.ISelectPic, InpuMsgDialog.IInputMsgDialog {

    @Override
    protected int initViewId() {
        return R.layout.activity_perfect_msg;
    }

    private ImageView iv_mine, iv_mine_circle;
    private TextView tv_petName, tv_signature, tv_babyName, tv_babyBirthday, tv_addBaby, tv_babyName2, tv_babyBirthday2;
    private RadioGroup rg_babySex, rg_babySex2;
    private RadioButton rb_girl, rb_boy, rb_girl2, rb_boy2;
    private LinearLayout ll_baby2;
    private SelectPicPopupwindow selectPicPopupwindow;//选择照片弹窗
    private PermissionsUtils permissionsUtils;//权限工具类
    private Mine mine;
    private Baby baby1, baby2;

    /**
     * dateLable tells the shared date listener which birthday to fill: 0 for the first child, 1
     * for the second. The two request codes tell album and camera results apart in
     * onActivityResult.
     */
    private int dateLable=0,RESULT_ALBUM_IMAGE=100,RESULT_CAMERA_IMAGE=200;

    /**
     * Stays null until onActivityResult sets it from a picked or captured photo; the presenter
     * uploads it only after the profile fields are saved.
     */
    private String imagePath=null;

    @Override
    public PerfectMsgPresenter initPresenter() {
        return new PerfectMsgPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The same checks run again in onSelectPic, where their boolean results decide whether the
        // camera or album may open.
        permissionsUtils=new PermissionsUtils(this);
        permissionsUtils.camera();
        permissionsUtils.storage();

        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        iv_mine_circle = (ImageView) findViewById(R.id.iv_mine_circle);
        tv_petName = (TextView) findViewById(R.id.tv_petName);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_babyName = (TextView) findViewById(R.id.tv_babyName);
        tv_babyBirthday = (TextView) findViewById(R.id.tv_babyBirthday);
        tv_addBaby = (TextView) findViewById(R.id.tv_addBaby);
        tv_babyName2 = (TextView) findViewById(R.id.tv_babyName2);
        tv_babyBirthday2 = (TextView) findViewById(R.id.tv_babyBirthday2);

        rg_babySex = (RadioGroup) findViewById(R.id.rg_babySex);
        rg_babySex2 = (RadioGroup) findViewById(R.id.rg_babySex2);
        rb_girl = (RadioButton) findViewById(R.id.rb_girl);
        rb_girl2 = (RadioButton) findViewById(R.id.rb_girl2);
        rb_boy = (RadioButton) findViewById(R.id.rb_boy);
        rb_boy2 = (RadioButton) findViewById(R.id.rb_boy2);
        ll_baby2 = (LinearLayout) findViewById(R.id.ll_baby2);

        // The second argument registers this activity as the listener, so the user's choice
        // arrives in onSelectPic with 1 for camera and 2 for album.
        selectPicPopupwindow = new SelectPicPopupwindow(this, this);//弹窗点击

        // setSex runs before the load is requested, so the defaults and listeners are in place
        // when setInfo later checks buttons from server data.
        setSex();
        presenter.personalInfo();
    }

    /**
     * Presets the first child's group to boy and the second's to girl, then installs listeners
     * that copy a change into the matching Baby: a button labelled 男 (boy) gives gender 0, any
     * other gives 1.
     */
    private void setSex() {
        // Checking before the listener is attached means this default does not create or change
        // baby1.
        rg_babySex.check(rb_boy.getId());
        rg_babySex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                RadioButton rb = (RadioButton) findViewById(i);
                // A gender change made before any first child exists creates one, so a later save
                // sends this child even without a name or birthday.
                if (baby1 == null)
                    baby1 = new Baby();
                baby1.setGender("男".equals(rb.getText().toString()) ? 0 : 1);
            }
        });
        // This default is also set before its listener, so the add-second-child action reads the
        // checked button directly to seed baby2's gender.
        rg_babySex2.check(rb_girl2.getId());
        rg_babySex2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                RadioButton rb = (RadioButton) findViewById(i);
                baby2.setGender("男".equals(rb.getText().toString()) ? 0 : 1);
            }
        });
    }

    /**
     * Shows the loaded profile: cover and avatar through Glide with logo fallbacks, nickname,
     * signature, and the first one or two children from the list. Checking a radio button that was
     * not already checked fires its gender listener, which writes the same value back into the
     * Baby assigned just before.
     */
    @Override
    public void setInfo(Mine mine, List<Baby> baby) {
        // Kept so later edits and the save act on this same object.
        this.mine = mine;
        Glide.with(this)
                .load(mine.getCover())
                .error(R.mipmap.logo_vague)
                .into(iv_mine);
        Glide.with(this)
                .load(mine.getHeadImg())
                .asBitmap()
                .error(R.mipmap.logo)
                .into(iv_mine_circle);
        tv_petName.setText(mine.getNickname());
        tv_signature.setText(mine.getSignature());
        // An empty list leaves baby1 as it was, so a first child then exists only once the user
        // edits one of its fields.
        if (baby.size() > 0) {
            baby1 = baby.get(0);
            tv_babyName.setText(baby1.getName());
            if (baby1.getGender() == 0) {
                rb_boy.setChecked(true);
                rb_girl.setChecked(false);
            } else {
                rb_boy.setChecked(false);
                rb_girl.setChecked(true);
            }
            tv_babyBirthday.setText(baby1.getBirth());
        }
        // Exactly two children reveal the second row and hide the add button, the same state the
        // add-second-child action produces.
        if (baby.size() == 2) {
            tv_addBaby.setVisibility(View.GONE);
            ll_baby2.setVisibility(View.VISIBLE);
            baby2 = baby.get(1);
            tv_babyName2.setText(baby2.getName());
            if (baby2.getGender() == 0) {
                rb_boy2.setChecked(true);
                rb_girl2.setChecked(false);
            } else {
                rb_boy2.setChecked(false);
                rb_girl2.setChecked(true);
            }
            tv_babyBirthday2.setText(baby2.getBirth());
        }
    }

    /**
     * Called by the presenter once the text fields and, if a photo was chosen, the avatar are
     * saved; shows a success toast and posts the integer 1 on the default EventBus for its
     * subscribers.
     */
    @Override
    public void updataSuccess() {
        ToastUtil.ToastMessage(this, "修改成功", R.mipmap.dialog_add2b);
        EventBus.getDefault().post(1);//发送成功信息
    }

    /**
     * Butter Knife binds every listed view id to this one handler, which branches on the clicked
     * id.
     */
    @OnClick({R.id.iv_back, R.id.iv_mine_circle, R.id.tv_save, R.id.rl_petName, R.id.rl_signature, R.id.rl_babyName, R.id.rl_babyBirthday, R.id.tv_addBaby, R.id.rl_babyName2, R.id.rl_babyBirthday2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                /**
                 * 返回
                 */
                finish();
                break;
            case R.id.iv_mine_circle:
                /**
                 * 修改头像
                 */
                selectPicPopupwindow.showSelectPicPopup(v);
                break;
            case R.id.tv_save:
                /**
                 * 保存
                 */
                presenter.upDatePersonalInfo(mine, baby1, baby2,imagePath);
                break;
            case R.id.rl_petName:
                /**
                 * 修改昵称
                 */
                new InputDialog(this, this, 1).showDialog("修改昵称", tv_petName.getText().toString());
                break;
            case R.id.rl_signature:
                /**
                 * 修改签名
                 */
                new InpuMsgDialog(this, this).showDialog("修改个性签名", tv_signature.getText().toString());
                break;
            case R.id.rl_babyName:
                /**
                 * 修改宝贝名字
                 */
                new InputDialog(this, this, 3).showDialog("修改宝贝名字", tv_babyName.getText().toString());
                break;
            case R.id.rl_babyBirthday:
                /**
                 * 修改宝贝生日
                 */
                dateLable=0;
                new DatePickerDialog(this, 0, mOnDateSetListener, Calendar.getInstance().get(Calendar.YEAR)
                        , Calendar.getInstance().get(Calendar.MONTH)
                        , Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_addBaby:
                /**
                 * 添加二宝
                 */
                tv_addBaby.setVisibility(View.GONE);
                ll_baby2.setVisibility(View.VISIBLE);
                // Creates a fresh second child seeded with the gender its radio group shows; until
                // this runs, baby2 stays null after a load with fewer than two children.
                baby2=new Baby();
                baby2.setGender(rb_girl2.isChecked() ? 1 : 0);
                break;
            case R.id.rl_babyName2:
                new InputDialog(this, this, 4).showDialog("修改二宝名字", tv_babyName2.getText().toString());
                break;
            case R.id.rl_babyBirthday2:
                dateLable=1;
                new DatePickerDialog(this, 0, mOnDateSetListener, Calendar.getInstance().get(Calendar.YEAR)
                        , Calendar.getInstance().get(Calendar.MONTH)
                        , Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * Receives text from an InputDialog; text that StringUtil.isEmpty rejects only shows a toast,
     * otherwise the label picks which view and object to update.
     */
    @Override
    public void onSure(String content, int lable) {
        if (StringUtil.isEmpty(content)) {
            ToastUtils.showToast("名称不能为空");
        } else if (lable == 1) {
            /**
             * 昵称
             */
            tv_petName.setText(content);
            mine.setNickname(content);
        } else if (lable == 3) {
            /**
             * 宝贝名称
             */
            tv_babyName.setText(content);
            // As with the gender listener, naming a first child that does not exist yet creates
            // it.
            if(baby1==null)
                baby1=new Baby();
            baby1.setName(content);
        } else if (lable == 4) {
            /**
             * 二宝名称
             */
            tv_babyName2.setText(content);
            baby2.setName(content);
        }
    }

    /**
     * Opens the camera for label 1 or the media-store image picker for label 2, each only if the
     * permission checks pass, otherwise a toast explains why nothing opened; the result returns to
     * onActivityResult under the matching request code.
     */
    @Override
    public void onSelectPic(int lable) {
        if (lable == 1)//拍照
        {
            if (permissionsUtils.camera() && permissionsUtils.storage()){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//激活摄像头
                // Grants the receiving camera app read access to the Uri passed below.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageUri;
                // Up to Android M (API 23) a plain file Uri is passed; later versions use a
                // content Uri from the app's FileProvider, since handing file Uris to other apps
                // throws on Android 7 and above when the app targets it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    imageUri = Uri.fromFile(FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                } else {
                    //通过FileProvider创建一个content类型的Uri
                    imageUri = FileProvider.getUriForFile(activity, "com.dortator.pandastory.fileprovider", FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                }
                // The camera writes the picture to this temporary image.jpg, and onActivityResult
                // rebuilds the same path to find it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, RESULT_CAMERA_IMAGE);
            }else
                ToastUtils.showToast("权限未打开，无法打开相机");
        } else if (lable == 2){
            if(permissionsUtils.storage()){
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_ALBUM_IMAGE);
            }else
                ToastUtils.showToast("权限未打开，无法打开相册");
        }
    }

    /**
     * Only a successful result changes anything: it resolves the new avatar's local path and
     * previews it, while a cancelled one leaves imagePath and the avatar as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The picked content Uri is looked up in the media store's DATA column to get a file
            // path; a missing cursor, empty result or absent column returns early with imagePath
            // unchanged and no preview.
            if (requestCode == RESULT_ALBUM_IMAGE && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                try {
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex < 0) {
                        return;
                    }
                    imagePath = cursor.getString(columnIndex);
                } finally {
                    // Runs on the early returns too, so the cursor is closed on every path once it
                    // was obtained.
                    cursor.close();
                }
            } else if (requestCode == RESULT_CAMERA_IMAGE){
                // The intent data is not read here; the path is rebuilt from the same temporary
                // folder and file name that were given as EXTRA_OUTPUT.
                imagePath = FileManager.getFilePath(FileManager.getTemporaryFile(), "/image.jpg");
            }
            // Runs after either request code and previews imagePath in the circular avatar,
            // falling back to the logo if it cannot load.
            Glide.with(this)
                    .load(imagePath)
                    .asBitmap()
                    .error(R.mipmap.logo)
                    .into(iv_mine_circle);
        }
    }

    /**
     * Receives the new signature from InpuMsgDialog; unlike onSure it applies the text with no
     * emptiness check.
     */
    @Override
    public void onGetMsg(String content) {
        tv_signature.setText(content);
        mine.setSignature(content);
    }

    /**
     * 日期回调
     */
    DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, so 1 is added, and parts are not zero-padded:
            // month index 2 and day 5 give the suffix -3-5 after the year.
            String date = year + "-" + (month + 1) + "-" + dayOfMonth;
            long lDate= DateUtils.getTimestamp(date, "yyyy-MM-dd");
            // Today is built and parsed with the same pattern, so the two timestamps compare by
            // calendar day and choosing today itself passes.
            long nDate=DateUtils.getTimestamp(Calendar.getInstance().get(Calendar.YEAR)+"-"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"-"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH), "yyyy-MM-dd");
            if(lDate>nDate)
                ToastUtils.showToast("设置无效，生日不能超过今天");
            else{
                // dateLable, set when the picker was opened, picks which child's birthday is
                // filled; the first child is created if needed, as in onSure.
                if(dateLable==0){
                    tv_babyBirthday.setText(date);
                    if(baby1==null)
                        baby1=new Baby();
                    baby1.setBirth(date);
                }else if(dateLable==1){
                    tv_babyBirthday2.setText(date);
                    baby2.setBirth(date);
                }

            }
        }
    };
}
