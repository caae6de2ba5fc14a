/*
 * Lets the user type feedback and posts it, with the stored user id, to the suggestSave endpoint.
 * onClick trims the text and passes it to suggestSave unless StringUtil.isEmpty rejects it.
 * suggestSave closes the screen on success. Otherwise it shows the server's or the network's
 * message in a toast and stays open.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback screen: the text the user writes is sent to the server; an empty text is not sent.
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.et_content)
    EditText et_content;

    @Override
    protected int initViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("意见反馈");
    }

    @OnClick({R.id.iv_back, R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Trimming first means an entry of only spaces or newlines reaches the check as an
                // empty string.
                String content = et_content.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.showToast("请输入反馈内容");
                } else {
                    suggestSave(content);
                }
                break;
        }
    }

    private void suggestSave(String content) {
        JSONObject panam = new JSONObject();
        try {
            // memberId is the long stored under "user_id". The catch only logs, so the request
            // still goes out as built.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.suggestSave(), panam.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                ToastUtils.showToast("提交成功，感谢您的反馈");
                // finish runs only once the server accepts the feedback.
                finish();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // On failure the text stays in the box, so the user can send it again.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int errorCode, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }
}
