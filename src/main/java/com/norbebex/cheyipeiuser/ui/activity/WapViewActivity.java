/*
 * Displays a web page in a ProgressWebView with the screen forced to full brightness. onCreate
 * reads the "url" and "name" extras and uses the name as the title. It enables JavaScript and
 * wide-viewport overview scaling, then loads the url. The WebViewClient loads every followed link
 * in the same view instead of handing it to another app. onStart turns off automatic brightness
 * and sets brightness to 255; onDestroy turns automatic brightness back on.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.view.ProgressWebView;
import com.norbebex.cheyipeiuser.utils.BrightnessTools;

public class WapViewActivity extends BaseActivity {

	private ProgressWebView path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_view_activity);

		path = (ProgressWebView) findViewById(R.id.webView);
		WebSettings webSettings = path.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		String url = getIntent().getStringExtra("url");
		String name = getIntent().getStringExtra("name");
		setTopTitle(name, "刷新", false);
		path.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		path.getSettings().setJavaScriptEnabled(true);
		path.loadUrl(url);
		// Installing the client after loadUrl still takes effect, because the client is consulted
		// on later navigations such as link taps.
		path.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the url here keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (BrightnessTools.isAutoBrightness(getContentResolver())) {
			BrightnessTools.stopAutoBrightness(this);
		}
		// 255 is the top of Android's 0–255 brightness range, which gives full brightness each
		// time the screen starts.
		BrightnessTools.setBrightness(this, 255);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时关闭屏幕全亮. 恢复自动亮度调节.
		BrightnessTools.startAutoBrightness(this);
	}
}
