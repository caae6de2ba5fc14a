package com.dortator.pandastory.utils.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.view.other.MyWebView;

/**
 * Shows the web page given as "url" in the bundle (a home banner's link), with the page's title
 * and the app's script bridge.
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.wv_page)
    MyWebView webView;

    @Override
    protected int initViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        webView.addJavascriptInterface(new JsInteration(this), "android");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_tittle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getBundleExtra("bundle").getString("url"));
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
