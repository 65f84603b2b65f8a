package com.norvefen.mobileglucose.view.base.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

/**
 * 网页
 * Shows the page at the given url; callers put the session token in the url themselves. The
 * toolbar shows the page's own title once it has loaded.
 */
public class WebViewActivity extends BaseActivity2 {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links and redirects stay in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getToolbar().setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected int getTitleResId() {
        return R.string.web_loading;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
