/*
 * Shows one of four agreement or rule pages in a web view, chosen by an integer type passed in the
 * launching intent; that type sets both the title text and the loaded address.
 */
package com.dortator.pandastory.mvp.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.view.other.MyWebView;

public class AgreementActivity extends BaseActivity {

    private TextView tv_tittle;
    private MyWebView webView;

    @Override
    protected int initViewId() {
        return R.layout.activity_agreement;
    }
    @Override
    public void init(Bundle savedInstanceState) {
        // The intent must carry a Bundle under the key "bundle", or getInt is called on null. A
        // missing type reads as 0, which matches no branch below and leaves the page blank.
        int type = getIntent().getBundleExtra("bundle").getInt("type", 0);
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        webView = (MyWebView) findViewById(R.id.wv_page);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Alpha 0 makes the web view transparent, so the layout behind it shows through until the
        // page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0,0));
        inits();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if(type==1){
            tv_tittle.setText("注册协议");
            webView.loadUrl("http://api.example/manage/protocol/app/register/load");
        }else if(type==2){
            tv_tittle.setText("会员服务协议");
            webView.loadUrl("http://api.example/manage/protocol/app/member/load");
        }else if(type==3){
            tv_tittle.setText("等级规则");
            webView.loadUrl("http://api.example/manage/protocol/app/grade/load");
        }else if(type==4){
            tv_tittle.setText("隐私协议");
            webView.loadUrl("http://api.example/manage/protocol/app/privacy/load");
        }

    }

    @OnClick({R.id.iv_back})
    public void onClick(View view){

        switch (view.getId()) {

            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    private void inits(){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 隐藏页面底部的广告栏
                view.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
                // Returning true cancels every link navigation, so the view never leaves the
                // loaded agreement; a clicked link only reruns the footer-hiding script on the
                // current page.
                return true ;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }


}
