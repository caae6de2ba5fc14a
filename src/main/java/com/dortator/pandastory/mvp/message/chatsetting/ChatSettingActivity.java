/*
 * Screen of chat settings for one friend. On start it reads the friend id from the intent, asks
 * the presenter for that chat's settings, and fills the name, VIP badge, avatar and three switches
 * from the reply. isChik becomes true only after setData has filled the switches, so setChecked
 * calls made while loading send no requests; later toggles by the user do call the presenter.
 * Receiving and clearing first ask for confirmation in a MyDialog. A successful clear removes the
 * local chat record and makes back navigation return result code 520 to the caller.
 */
package com.dortator.pandastory.mvp.message.chatsetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.message.chat.help.ChatDBHelper;
import com.dortator.pandastory.mvp.message.report.ReportActivity;
import com.dortator.pandastory.utils.user.UserDatas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天设置
 */
public class ChatSettingActivity extends BaseMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {


    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.iv_vip_grade)
    ImageView iv_vip_grade;
    @BindView(R.id.st_isSend)
    Switch st_isSend;
    @BindView(R.id.st_isClean)
    Switch st_isClean;
    @BindView(R.id.st_isReception)
    Switch st_isReception;
    @BindView(R.id.rl_report)
    View rl_report;
    @BindView(R.id.iv_mine_circle)
    ImageView iv_mine_circle;
    /**
     * Gate for the switch listeners: false until setData finishes, and briefly false while a
     * cancelled toggle is put back, so those setChecked calls send nothing.
     */
    private boolean isChik = false;//限制switch联网不执行
    private long id;
    private String pic;//图片
    /**
     * Set once the server and local clear both succeed; read by both back paths to return result
     * 520.
     */
    private boolean isClearMsg = false;
    private MyDialog dialog;

    @Override
    protected int initViewId() {
        return R.layout.activity_chat_setting;
    }


    @Override
    public ChatSettingPresenter initPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null) {
            tv_tittle.setText("聊天设置");
        }
        // Without the "bundle" extra, id stays 0 and the settings request goes out with friendId
        // 0.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            id = bundle.getLong("id");
            pic = bundle.getString("pic");
        }
        setListener();
        presenter.httpChatSetting(id);
    }

    /**
     * 配置
     */
    private void setListener() {
        // Every toggle of this switch by the user, in either direction, posts to the same endpoint
        // with no confirmation dialog.
        st_isSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChik) {
                    presenter.httpSettingM(id);
                }
            }
        });
        st_isReception.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChik) {
                    // Turning receiving on or off calls the same endpoint, once 确定 closes the
                    // dialog; 取消 (label 0) sends nothing and puts the switch back.
                    dialog = new MyDialog(ChatSettingActivity.this, new MyDialog.IMyDialog() {
                        @Override
                        public void onDismiss(int lable) {
                            if (lable != 0) {
                                presenter.httpSettingA(id);
                            } else {
                                isChik = false;
                                st_isReception.setChecked(!isChecked);
                                isChik = true;
                            }
                        }
                    });
                    dialog.showDialog(isChecked ? "设置接收消息?" : "拒绝接收对方消息?");
                }
            }
        });
        st_isClean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch on asks for confirmation. Turning it off, including the
                // revert on cancel, does nothing. After a confirmed clear the switch stays on.
                if (isChecked){
                    dialog = new MyDialog(ChatSettingActivity.this, new MyDialog.IMyDialog() {
                        @Override
                        public void onDismiss(int lable) {
                            if (lable!=0) {
                                presenter.priletterDelete(id);
                            }else{
                                st_isClean.setChecked(false);
                            }
                        }
                    });
                    dialog.showDialog("确定清空该聊天信息？");

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so a back press that finishes the screen
        // carries 520.
        if (isClearMsg) setResult(520);
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.iv_back, R.id.rl_report})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                if (isClearMsg) setResult(520);
                finish();
                break;
            case R.id.rl_report://举报
                // A user id of 0 sends the user to LoginActivity instead of the report screen;
                // otherwise the friend id goes to ReportActivity under the key frendid.
                Long user_id = UserDatas.getInstance().getUser_id();
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("frendid", id);
                openActivity(ReportActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {

        }
    }


    /**
     * 设置数据
     *
     * @param starLists
     */
    @Override
    public void setData(JSONObject starLists) {
        try {
            tv_name.setText(starLists.getString("friendName"));
            // The VIP icon is only made visible here and never hidden, so its layout default
            // applies when vip is not 1.
            if (starLists.getLong("vip") == 1) iv_vip.setVisibility(View.VISIBLE);
            // Levels "0" to "5" each pick a badge; any other value leaves the image as it was.
            String viep_grade = starLists.getString("level");
            if ("1".equals(viep_grade)) {
                iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
            } else if ("2".equals(viep_grade)) {
                iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
            } else if ("3".equals(viep_grade)) {
                iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
            } else if ("4".equals(viep_grade)) {
                iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
            } else if ("5".equals(viep_grade)) {
                iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
            } else if ("0".equals(viep_grade)) {
                iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
            }
            // The server flags are inverted on the switches: status 1 turns the switch off, 0
            // turns it on, and other values leave it unchanged. For example, refuseStatus 1 shows
            // receiving as off.
            int noremindStatus = starLists.getInt("noremindStatus");
            if (noremindStatus == 1) {
                st_isSend.setChecked(false);
            } else if (noremindStatus == 0) {
                st_isSend.setChecked(true);
            }
            int refuseStatus = starLists.getInt("refuseStatus");
            if (refuseStatus == 1) {
                st_isReception.setChecked(false);
            } else if (refuseStatus == 0) {
                st_isReception.setChecked(true);
            }
            // A null or empty friendImg skips loading and leaves the view as it is; otherwise the
            // logo serves as both placeholder and error image.
            String imag = starLists.getString("friendImg");
            if (imag != null && !"".equals(imag)) {
                Glide.with(this).load(imag).asBitmap().error(R.mipmap.logo).placeholder(R.mipmap.logo).into(iv_mine_circle);
            }
            // A missing key throws before this line, which skips the remaining fields and leaves
            // isChik false, so the switches then send no requests.
            isChik = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void settingMOk() {
        Toast.makeText(this, "设置成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void settingAOk() {
        Toast.makeText(this, "设置成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void priletterDelete() {
        // Runs only after the server confirms the clear; it removes the local chat record by the
        // current user id and the friend id, both as strings.
        ChatDBHelper.getInstance(this).deleteLamp(String.valueOf(UserDatas.getInstance().getUser_id()),String.valueOf(id));
        isClearMsg = true;
    }
}
