/*
 * WebView pay screen: loads the server's pay page with the order and product ids as URL-encoded
 * query parameters, with JavaScript enabled and PayCommonWebClient handling navigation.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.calrenor.base.entity.AppConfig;

/**
 * Web pay: shows the SDK server's pay page for the order. Leaving the screen hands PayOrder
 * (request 1000) a cancel with a "message"; the server settles a paid order on its own.
 */
public class PayCommonActivity extends BaseActivity {
    public static final String TAG = PayCommonActivity.class.getName();
    WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayCommonWebClient(this));
        setContentView(webView);
        // Set before loading, so any way of leaving, the back button included, returns code 4 with
        // this message unless setResult is called again later.
        setResult(4, new Intent().putExtra("message", getString(R.string.sdk_pay_web_closed)));
        webView.loadUrl(AppConfig.getInstance().serverUrl("https://api.sdk-service.example/sdk/1.1/pay/web") + "?order_id=" + Uri.encode(getIntent().getStringExtra("order_id"))
                + "&product_id=" + Uri.encode(getIntent().getStringExtra("product_id")));
    }
}
