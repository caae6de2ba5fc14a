/*
 * Settings screen for the download switch, the push switch, the cache size and logout. The Wi-Fi
 * switch is stored locally under "wifiDownload". The push switch is kept on the server through
 * queryOrUpdateMsg, which init also calls in query mode to load the current value. The cache size
 * is summed once in init and held in cash, which gates the clear-cache dialog. onDismiss handles
 * both dialogs: label 1 logs out and label 2 clears the cached files.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.GlideCacheUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements MyDialog.IMyDialog {

    private TextView tv_tittle;
    private TextView tv_cash;
    /**
     * Cache size in whole megabytes, set in init and reset to 0 after a clear; it is not measured
     * again while the screen stays open.
     */
    private long cash = 0;
    private Switch st_isWifi, st_isPush;

    @Override
    protected int initViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_tittle.setText("设置");
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        st_isWifi = (Switch) findViewById(R.id.st_isWifi);
        st_isPush = (Switch) findViewById(R.id.st_isPush);
        // Both switches default to on when nothing is stored yet. The push value shown here is
        // then replaced by the server's answer to the query at the end of init.
        st_isWifi.setChecked(SharedUtil.instance().getBoolean("wifiDownload", true));
        st_isPush.setChecked(SharedUtil.instance().getBoolean("pushMsg", true));
        st_isWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.instance().saveBoolean("wifiDownload", isChecked);
            }
        });
        st_isPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends an update (type 1) with 1 for on and 0 for off; the switch is
                // not reverted if the request fails.
                if (isChecked) {
                    queryOrUpdateMsg(1, 1);
                } else {
                    queryOrUpdateMsg(1, 0);
                }
            }
        });
        // The parts are added before the sum is divided down to whole megabytes; e.g. 1.5 MB of
        // audio plus 0.9 MB of images shows "2M".
        cash = (FileManager.getFileSize(FileManager.getMusicFile()) + FileManager.getFileSize(FileManager.getDecodePcmFile()) + FileManager.getFileSize(FileManager.getComposeFile()) +
                FileManager.getFileSize(new File(getCacheDir() + "/image_manager_disk_cache"))) / 1024 / 1024;
        tv_cash.setText(cash + "M");
        queryOrUpdateMsg(0, 0);
    }

    @OnClick({R.id.iv_back, R.id.ll_account_number, R.id.ll_cleanCache, R.id.ll_feedback, R.id.ll_aboutPandaStory, R.id.ll_privacyAgreement, R.id.ll_outLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account_number:
                openActivity(AccountNumberActivity.class, null);
                break;
            case R.id.ll_cleanCache:
                // Because cash is truncated to whole megabytes, a cache under 1 MB reads "0M" and
                // tapping here opens no dialog.
                if (cash > 0) {
                    new MyDialog(this, this, 2).showDialog("确认删除缓存吗？");
                }
                break;
            case R.id.ll_feedback:
                openActivity(IssueActivity.class, null);
                break;
            case R.id.ll_aboutPandaStory:
                openActivity(AboutActivity.class, null);
                break;
            case R.id.ll_privacyAgreement:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                openActivity(AgreementActivity.class, bundle);
                break;
            case R.id.ll_outLogin:
                new MyDialog(this, this).showDialog("确认退出当前账号吗？");
                break;
        }
    }

    @Override
    public void onDismiss(int lable) {
        if (lable == 1) {
            // Logout writes 0 both to stored preferences and to the in-memory UserDatas, so later
            // requests that read "user_id" send 0.
            SharedUtil.instance().saveLong("user_id", 0L);
            UserDatas.getInstance().setUser_id(0L);
            finish();
        } else if (lable == 2) {
            // Removes the three FileManager files counted in init and asks GlideCacheUtil to clear
            // the image disk cache, then shows "0M" without measuring again.
            FileManager.deleteFile(FileManager.getMusicFile());
            FileManager.deleteFile(FileManager.getDecodePcmFile());
            FileManager.deleteFile(FileManager.getComposeFile());
            GlideCacheUtil.getInstance().clearImageDiskCache(this);
            tv_cash.setText("0M");
            cash = 0;
        }
    }

    /**
     * type 0 queries the stored push state and type 1 sets it to openOrClose. memberId comes from
     * the stored "user_id", which is 0 after logout.
     */
    public void queryOrUpdateMsg(final int type, int openOrClose) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("type", type);
            panam.put("openOrClose", openOrClose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(RequestsURL.queryOrUpdateMsg(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    boolean status = json.getBoolean("status");
                    // Only a query result is applied to the switch. If it differs from the current
                    // state, setChecked fires the listener above, which sends an update with the
                    // same value.
                    if (type == 0) {
                        st_isPush.setChecked(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
