/*
 * Shows the member's level, the progress toward the next level and the VIP state. Every onStart
 * posts the member id to the grade endpoint, so the data refreshes each time the screen becomes
 * visible, for example after returning from the VIP screen. On success initDate turns the response
 * into a list of Level thresholds and fills a disabled SeekBar with the experience earned inside
 * the current level band. Any parse or index error in initDate stops it at that point and is only
 * logged by the caller, which leaves the remaining views unchanged.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.Level;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLevelActivity extends BaseActivity {

    private TextView tv_startLV, tv_endLV;
    private TextView tv_openVIP;
    private TextView tv_vip;
    private TextView tv_nowCount, tv_startCount, tv_endCount;
    private RelativeLayout rl_progress, rl_experience;
    private ImageView iv_lv;
    private SeekBar sb_lv;

    @Override
    protected int initViewId() {
        return R.layout.activity_mylevel;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_startLV = (TextView) findViewById(R.id.tv_startLV);
        tv_endLV = (TextView) findViewById(R.id.tv_endLV);
        tv_startCount = (TextView) findViewById(R.id.tv_startCount);
        tv_nowCount = (TextView) findViewById(R.id.tv_nowCount);
        tv_endCount = (TextView) findViewById(R.id.tv_endCount);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        tv_openVIP = (TextView) findViewById(R.id.tv_openVIP);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_experience = (RelativeLayout) findViewById(R.id.rl_experience);
        iv_lv = (ImageView) findViewById(R.id.iv_lv);
        sb_lv = (SeekBar) findViewById(R.id.sb_lv);
        // Disabled so the bar only displays progress and cannot be dragged by the user.
        sb_lv.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placing the request here rather than in init refetches the data on every return to the
        // screen.
        personalGrade();
    }

    private void initDate(BaseBean bean) throws Exception {
        // The Gson round trip turns the untyped datas object into a JSONObject so its fields can
        // be read by key.
        JSONObject json = new JSONObject(Tools.getGson().toJson(bean.getDatas()));
        List<Level> levelList = new ArrayList<>();
        JSONArray leveArray = json.getJSONArray("gradesList");
        // levelList keeps server order, and the branches below index it by grade, so entry n must
        // be the threshold of level n.
        for (int i = 0; i < leveArray.length(); i++) {
            Level level = Tools.getGson().fromJson(leveArray.getJSONObject(i).toString(), Level.class);
            levelList.add(level);
        }
        // level arrives as a string and is compared with 0 through 5; any other value matches no
        // branch and leaves the level views as they were.
        String grade = json.getString("level");
        int experience = json.getInt("empireValue");
        // Each branch for grade g reads entries g and g+1, so gradesList needs at least g+2
        // entries or get throws. Example: grade 1, entry 1 at 100, entry 2 at 300 and 180
        // experience give max 200, progress 80, labels 100点 and 300点, and 差120点.
        if ("0".equals(grade)) {
            iv_lv.setImageResource(R.mipmap.lv0);
            tv_startLV.setText("LV" + grade);
            tv_endLV.setText("LV" + levelList.get(1).getGradeName());
            // Progress is measured from the start of the band, so the bar runs from 0 to the band
            // width; ProgressBar clamps any value outside that range.
            sb_lv.setMax(levelList.get(1).getGradeExpire() - levelList.get(0).getGradeExpire());
            sb_lv.setProgress(experience - levelList.get(0).getGradeExpire());
            tv_startCount.setText(levelList.get(0).getGradeExpire() + "点");
            tv_endCount.setText(levelList.get(1).getGradeExpire() + "点");
            tv_nowCount.setText("差" + (levelList.get(1).getGradeExpire() - experience) + "点");
        } else if ("1".equals(grade)) {
            iv_lv.setImageResource(R.mipmap.lv1);
            tv_startLV.setText("LV" + grade);
            tv_endLV.setText("LV" + levelList.get(2).getGradeName());
            sb_lv.setMax(levelList.get(2).getGradeExpire() - levelList.get(1).getGradeExpire());
            sb_lv.setProgress(experience - levelList.get(1).getGradeExpire());
            tv_startCount.setText(levelList.get(1).getGradeExpire() + "点");
            tv_endCount.setText(levelList.get(2).getGradeExpire() + "点");
            tv_nowCount.setText("差" + (levelList.get(2).getGradeExpire() - experience) + "点");
        } else if ("2".equals(grade)) {
            iv_lv.setImageResource(R.mipmap.lv2);
            tv_startLV.setText("LV" + grade);
            tv_endLV.setText("LV" + levelList.get(3).getGradeName());
            sb_lv.setMax(levelList.get(3).getGradeExpire() - levelList.get(2).getGradeExpire());
            sb_lv.setProgress(experience - levelList.get(2).getGradeExpire());
            tv_startCount.setText(levelList.get(2).getGradeExpire() + "点");
            tv_endCount.setText(levelList.get(3).getGradeExpire() + "点");
            tv_nowCount.setText("差" + (levelList.get(3).getGradeExpire() - experience) + "点");
        } else if ("3".equals(grade)) {
            iv_lv.setImageResource(R.mipmap.lv3);
            tv_startLV.setText("LV" + grade);
            tv_endLV.setText("LV" + levelList.get(4).getGradeName());
            sb_lv.setMax(levelList.get(4).getGradeExpire() - levelList.get(3).getGradeExpire());
            sb_lv.setProgress(experience - levelList.get(3).getGradeExpire());
            tv_startCount.setText(levelList.get(3).getGradeExpire() + "点");
            tv_endCount.setText(levelList.get(4).getGradeExpire() + "点");
            tv_nowCount.setText("差" + (levelList.get(4).getGradeExpire() - experience) + "点");
        } else if ("4".equals(grade)) {
            iv_lv.setImageResource(R.mipmap.lv4);
            tv_startLV.setText("LV" + grade);
            tv_endLV.setText("LV" + levelList.get(5).getGradeName());
            sb_lv.setMax(levelList.get(5).getGradeExpire() - levelList.get(4).getGradeExpire());
            sb_lv.setProgress(experience - levelList.get(4).getGradeExpire());
            tv_startCount.setText(levelList.get(4).getGradeExpire() + "点");
            tv_endCount.setText(levelList.get(5).getGradeExpire() + "点");
            tv_nowCount.setText("差" + (levelList.get(5).getGradeExpire() - experience) + "点");
        } else if ("5".equals(grade)) {
            iv_lv.setImageResource(R.mipmap.lv5);
            rl_progress.setVisibility(View.GONE);
            rl_experience.setVisibility(View.GONE);
        }
        // A vip of 1 shows the renewal labels and any other value the open labels; a missing key
        // throws and skips both labels.
        if (json.getInt("vip") == 1) {
            tv_vip.setText("到期时间:" + json.getInt("empireValue") + "天");
            tv_openVIP.setText("立即续费");
        } else {
            tv_vip.setText("开通VIP");
            tv_openVIP.setText("立即开通");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_topRight, R.id.tv_openVIP})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_topRight://协议点击事件
                Bundle bundle = new Bundle();
                // AgreementActivity receives type 3 in its bundle.
                bundle.putInt("type", 3);
                openActivity(AgreementActivity.class, bundle);
                break;
            case R.id.tv_openVIP://开通VIP点击事件
                openActivity(OpenVIPActivity.class, null);
                break;
        }
    }

    private void personalGrade() {
        JSONObject panam = new JSONObject();
        try {
            // memberId is sent as a number here, while the check-code screen sends the same stored
            // id as a string.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (Exception e) {
        }
        OpickLoader.onPostBody(this, RequestsURL.personalGrade(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // initDate declares Exception, so this catch also absorbs the index and
                    // parsing errors caused by a short or malformed response.
                    initDate(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMessage());
            }

            @Override
            public void onException(int error, String msg) {

            }

        });
    }
}
