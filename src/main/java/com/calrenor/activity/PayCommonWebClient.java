/*
 * Routes navigation inside PayCommonActivity's payment WebView. Both shouldOverrideUrlLoading
 * overloads feed resolveUrl: the request-based one used from Lollipop on and the string-based one
 * for older releases. resolveUrl hands sms links, web-pay.line.me pages and alipays links to
 * outside apps and reloads every other URL in the same WebView. Page start and finish turn the
 * activity's loading indicator on and off.
 */
package com.calrenor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrenor.base.utils.SdkUtils;

final class PayCommonWebClient extends WebViewClient {
	private PayCommonActivity activity;

	PayCommonWebClient(PayCommonActivity activity){
		this.activity = activity;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest request) {
		return resolveUrl(wv, request.getUrl());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView wv, String url) {
		return resolveUrl(wv, Uri.parse(url));
	}

	/**
	 * Always returns true, so the WebView never loads a URL by itself; ordinary URLs are loaded
	 * explicitly by the final loadUrl.
	 */
	private boolean resolveUrl(WebView wv, Uri uri){
	    //这个地方处理下返回的url
		SdkUtils.logDebug(activity.TAG, "Uri ="+uri);
	    String host = uri.getHost();
	    String scheme = uri.getScheme();
		//调起手机短信处理链接
		if (!TextUtils.isEmpty(scheme) && scheme.startsWith("sms")) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			// The vnd.android-dir/mms-sms type aims the intent at a messaging app.
			sendIntent.setDataAndType(uri, "vnd.android-dir/mms-sms");
			wv.getContext().startActivity(sendIntent);
			return true;
		}
		else if (!TextUtils.isEmpty(host) && host.startsWith("web-pay.line.me")) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(uri);
			wv.getContext().startActivity(sendIntent);
			return true;
		} else if(!TextUtils.isEmpty(scheme) && scheme.startsWith("alipays")){//重定向支付宝
			try {
				Intent sendIntent = new Intent("android.intent.action.VIEW", uri);
				// If no app handles the alipays link, startActivity throws
				// ActivityNotFoundException, which is caught and logged; the URL still counts as
				// handled.
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		wv.loadUrl(uri.toString());
		return true;
	}

	@Override
	public void onPageFinished(WebView wv, String url) {
		activity.showLoading(false);
	}

	@Override
	public void onPageStarted(WebView wv, String url, Bitmap favicon) {
		activity.showLoading(true);
		super.onPageStarted(wv, url, favicon);
	}

	@Override
	public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
	}

}
