/*
 * Shows the tracking map for one consignment in a WebView. onCreate builds the page URL from the
 * consignmentId extra, turns on JavaScript and loads the page, and further links stay inside the
 * same view.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;

/**
 * 
 * 类描述：运单跟踪WebView界面
 * 
 */
public class MyOrderPathActivity extends BaseActivity {

	WebView path;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_paht_ui);
		setTopTitle("运单跟踪", "", false);

		path = (WebView) findViewById(R.id.myorder_paht_webview);

		WebSettings webSettings = path.getSettings();
		// A wide viewport with overview mode scales the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// The page of the server UserConstants names, for the order the caller passes.
		String mapUrl = UserConstants.CHEYI_HTTP_HEAD + UserConstants.CHEYI_HTTP_IP
				+ "/sprint/outside/drawMap.jsp?consignmentId=" + getIntent().getStringExtra("consignmentId");
		
		path.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		path.getSettings().setJavaScriptEnabled(true);

		path.loadUrl(mapUrl);
		
		// Loading the link in this view and returning true keeps navigation in the app instead of
		// handing the URL to another application.
		path.setWebViewClient(new WebViewClient(){
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		        view.loadUrl(url);
		        return true;
		    }
		});
	}

}
