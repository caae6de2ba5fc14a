/*
 * About screen that shows the app name followed by the installed version from
 * SystemUtils.getAppVerson, plus a back button that finishes the activity.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.utils.tools.SystemUtils;

public class AboutActivity extends BaseActivity {

    private TextView tv_version,tv_newVersion;
    @Override
    protected int initViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // These lookups need the activity_about layout to be in place by the time init runs.
        tv_version=(TextView)findViewById(R.id.tv_version);
        tv_newVersion=(TextView)findViewById(R.id.tv_newVersion);
        initData();
    }

    private void initData() {
        // Produces text such as "熊猫故事  v" followed by the version string returned for this
        // context.
        tv_version.setText("熊猫故事  v"+ SystemUtils.getAppVerson(this));
    }

    @OnClick({R.id.iv_back, R.id.tv_newVersion})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_newVersion:
                break;
        }
    }
}
