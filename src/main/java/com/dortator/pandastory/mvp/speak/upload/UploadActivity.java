/*
 * Lets the user write an introduction for a recorded work, attach a location and pick categories,
 * then publish it. The SpeakOpus from the launching intent is the shared state: the text watcher,
 * the Baidu location listener, the location picker result and the clear button all write into it.
 * The publish button hands it, with the three category lists, to UploadPresenter. The presenter
 * reports back through onUploadState, which on success replaces the locally stored copy with one
 * marked committed. Leaving by the back key or the back icon goes through a confirm dialog whose
 * onDismiss saves the draft locally.
 */
package com.dortator.pandastory.mvp.speak.upload;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.base.MyApplication;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.MyOpusActivity;
import com.dortator.pandastory.mvp.speak.locaiton.LocationActivity;
import com.dortator.pandastory.mvp.speak.upload_classfy.UploadClassfyActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 描述：作品简介和分类
 */
public class UploadActivity extends BaseMvpActivity<IUploadView, UploadPresenter> implements IUploadView, MyDialog.IMyDialog {

    /**
     * Work being published, read from the intent's "bundle" extra under "speakOpus"; the launching
     * screen must supply it, because init dereferences it at once.
     */
    private SpeakOpus speakOpus;

    private TextView tv_tittle;
    private TextView tv_topRight;
    private EditText et_content;
    private TextView tv_count;
    private TextView tv_location;
    private ImageView iv_clear;
    private TextView tv_uploadClassfy;

    /**
     * Category lists stay null until UploadClassfyActivity returns result code 200. They are sent
     * back to that screen on each open, so earlier choices go along with it.
     */
    private List<ClassifyItem> ageList;
    private List<ClassifyItem> subjectList;
    private List<ClassifyItem> functionList;

    @Override
    protected int initViewId() {
        return R.layout.activity_upload;
    }

    @Override
    public UploadPresenter initPresenter() {
        return new UploadPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        speakOpus = (SpeakOpus) getIntent().getBundleExtra("bundle").getSerializable("speakOpus");
        initStatusBar(true, R.color.themeCorlor);

        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_topRight = (TextView) findViewById(R.id.tv_topRight);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_uploadClassfy = (TextView) findViewById(R.id.tv_uploadClassfy);
        tv_location = (TextView) findViewById(R.id.tv_location);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);

        tv_tittle.setText("作品简介");
        tv_topRight.setVisibility(View.VISIBLE);
        tv_topRight.setText("发布");

        // A work with a positive reader id skips categories: both rows are hidden here, and the
        // publish check below does not require the lists for it.
        if (speakOpus.getReaderId() > 0) {
            findViewById(R.id.v_classify).setVisibility(View.GONE);
            findViewById(R.id.ll_uploadClassfy).setVisibility(View.GONE);
        }

        // Copies the initial text so the introduction is set even if the user never types; later
        // edits are copied by the watcher.
        speakOpus.setProIntroduction(et_content.getText().toString());
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only displays the length against 140, e.g. 23 characters shows "23/140"; the
                // watcher itself does not cut the text.
                tv_count.setText(s.length() + "/140");
                speakOpus.setProIntroduction(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Location starts only when the permission check passes, so mLocClient can stay null for
        // the whole screen.
        PermissionsUtils permission = new PermissionsUtils(this);
        if (permission.location()) {
            initLocation();
        }

    }

    /**
     * 定位方法
     */
    private LocationClient mLocClient;

    public void initLocation() {
        try {
            // Any exception while building or starting the client ends in a "定位失败" toast instead
            // of a crash.
            mLocClient = new LocationClient(MyApplication.instance);     //声明LocationClient类
            mLocClient.registerLocationListener(new MyLocationListenner());    //注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // With a 1000 ms scan span the client would report repeatedly, but the listener stops
            // it on its first callback.
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            ToastUtils.showToast("定位失败");
        }
    }

    /**
     * Filled by the location listener; city is passed to LocationActivity and is null until a fix
     * arrives.
     */
    private String city;
    private String x;
    private String y;

    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            city = location.getCity();
            String mLocation;
            String detailAdress;
            String Province = location.getProvince();
            String street = location.getStreet();
            String District = location.getDistrict();
            String StreetNumber = location.getStreetNumber();
            int locType = location.getLocType();
            // Coordinates are stored only for GPS, network or offline fix types; any other result
            // keeps the earlier values, but the address text is still shown.
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation) {
                x = location.getLatitude() + "";
                y = location.getLongitude() + "";
                speakOpus.setLatitude(x);
                speakOpus.setLongitude(y);
            }

            // Empty parts become "" so the joined strings hold no gaps; mLocation is only logged.
            Province = StringUtil.isEmpty(Province) ? "" : Province;
            city = StringUtil.isEmpty(city) ? "" : city;
            District = StringUtil.isEmpty(District) ? "" : District;
            //市区
            mLocation = Province + city + District;
            street = StringUtil.isEmpty(street) ? "" : street;
            StreetNumber = StringUtil.isEmpty(StreetNumber) ? "" : StreetNumber;
            detailAdress = street
                    + StreetNumber;
            MyLogUtils.i("mLocation: " + mLocation + "   detailAdress: " + detailAdress);
            // Removes any literal "null" text before showing the street and number.
            tv_location.setText(detailAdress.replace("null", ""));
            mLocClient.stop();
        }
    }

    @Override
    public void onUploadState(boolean state) {
        // Loading is hidden on both outcomes. On failure the screen stays open so the user can
        // publish again; the presenter has already shown the message.
        bHideLoading();
        if (state) {
            // Removes every local SpeakOpus row with the same product, then saves this one with
            // the committed flag, so one local copy remains.
            DataSupport.deleteAll(SpeakOpus.class, "product = ?", speakOpus.getProduct());
            speakOpus.setComit(1);
            speakOpus.save();
            ToastUtil.ToastMessage(this, "上传成功, 审核成功后发布", R.mipmap.dialog_save);
            openActivity(MyOpusActivity.class, null);
            finish();
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_location, R.id.iv_clear, R.id.tv_topRight, R.id.ll_uploadClassfy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                new MyDialog(this, this).showDialog("确定放弃发布吗？");
                break;
            case R.id.ll_uploadClassfy:
                Bundle bundle = new Bundle();
                // Passes the current lists, possibly null, so the category screen can show the
                // previous selection.
                bundle.putSerializable("ageList", (Serializable) ageList);
                bundle.putSerializable("subjectList", (Serializable) subjectList);
                bundle.putSerializable("functionList", (Serializable) functionList);
                openActivityResout(UploadClassfyActivity.class, bundle, 200);
                break;
            case R.id.ll_location:
                Bundle bundle1 = new Bundle();
                bundle1.putString("city", city);
                openActivityResout(LocationActivity.class, bundle1, 100);
                break;
            case R.id.iv_clear:
                // Clearing resets both coordinates to null, so the work is published without a
                // location unless one is picked again.
                tv_location.setText("");
                speakOpus.setLatitude(null);
                speakOpus.setLongitude(null);
                iv_clear.setVisibility(View.GONE);
                break;
            case R.id.tv_topRight:
                // Works without a reader id need all three lists non-empty before the request is
                // sent.
                if (speakOpus.getReaderId() <= 0 && (ArrayUtil.isEmpty(ageList) || ArrayUtil.isEmpty(subjectList) || ArrayUtil.isEmpty(functionList))) {
                    ToastUtil.ToastMessage(activity, "请选择分类", R.mipmap.dialog_report);
                } else {
                    presenter.upload(speakOpus, ageList, subjectList, functionList);
                    // The loading state is shown right after the request is handed off and is
                    // hidden again in onUploadState.
                    bShowLoading(false, "正在上传...");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 100 carries a PoiInfo from the location picker,
        // 200 carries the three category lists.
        if (resultCode == 100) {
            PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
            if (poiInfo != null) {
                speakOpus.setLatitude(poiInfo.location.latitude + "");
                speakOpus.setLongitude(poiInfo.location.longitude + "");
                tv_location.setText(poiInfo.name);
            }
        } else if (resultCode == 200) {
            // Replaces the stored lists with the returned ones, which are cast back from
            // Serializable.
            ageList = (List<ClassifyItem>) data.getSerializableExtra("ageList");
            subjectList = (List<ClassifyItem>) data.getSerializableExtra("subjectList");
            functionList = (List<ClassifyItem>) data.getSerializableExtra("functionList");
            // Only items marked isClik are joined, each followed by "、" across all three lists.
            StringBuffer sb = new StringBuffer();
            if (!ArrayUtil.isEmpty(ageList)) {
                for (ClassifyItem item : ageList) {
                    if (item.isClik()) {
                        sb.append(item.getName() + "、");
                    }
                }
            }
            if (!ArrayUtil.isEmpty(subjectList)) {
                for (ClassifyItem item : subjectList) {
                    if (item.isClik()) {
                        sb.append(item.getName() + "、");
                    }
                }
            }
            if (!ArrayUtil.isEmpty(functionList)) {
                for (ClassifyItem item : functionList) {
                    if (item.isClik()) {
                        sb.append(item.getName() + "、");
                    }
                }
            }
            if (!StringUtil.isEmpty(sb.toString())) {
                String classify = sb.toString();
                // Drops the trailing separator, e.g. "A、B、" becomes "A、B"; with nothing selected
                // the label reverts to "选择分类".
                tv_uploadClassfy.setText(classify.substring(0, classify.length() - 1));
            } else {
                tv_uploadClassfy.setText("选择分类");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press so leaving always goes through the confirm dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            new MyDialog(this, this).showDialog("确定放弃发布吗？");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers the case where the permission was refused and initLocation never
        // ran.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    public void onDismiss(int lable) {
        // When the dialog reports label 1, the draft replaces any local row with the same product,
        // without the committed flag, and the main screen opens.
        if (lable == 1) {
            DataSupport.deleteAll(SpeakOpus.class, "product = ?", speakOpus.getProduct());
            speakOpus.save();
            openActivity(MainActivity.class, null);
        }
    }
}
