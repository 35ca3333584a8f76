/*
 * Collects a user's written feedback and posts it to the server. A TextWatcher updates a counter
 * after each edit. The title-bar right button rejects blank text and builds a "suggest" JSON
 * containing the logged-in user id, the device number and the trimmed text. makeJsonRequest shows
 * a LoadingDialog, posts the JSON and sends message 1 to the inherited baseHandler on success and
 * on failure. It closes the screen when the reply's "ret" is true. doGet is a separate blocking
 * GET to a fixed place-search URL and returns the body or an error message.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRoposalActivity extends BaseActivity {

	@ViewInject(R.id.user_advise_ed)
	private EditText user_advise_ed;
	@ViewInject(R.id.advise_num_tv)
	private TextView advise_num_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_roposal_ui);
		ViewUtils.inject(this);
		setTopTitle("建议反馈", "提交", true);

		user_advise_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts untrimmed characters, so typing "abc " shows 4/500. The code here shows
				// the count against 500 but does not stop input beyond it.
				advise_num_tv.setText(s.toString().length() + "/500");
			}
		});
	}

	@OnClick(R.id.title_right_rl)
	private void rightBtnClick(View view) {
		// Trimmed, so feedback made only of whitespace is rejected.
		if (user_advise_ed.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(this, "建议不能为空！");
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("code", "suggest");
				// Taken from the static login id at send time.
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(this));
				// The sent text is trimmed and may be shorter than the counter showed.
				json.put("content", user_advise_ed.getText().toString().trim());
				makeJsonRequest(UserRoposalActivity.this, json + "", "提交中...",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void makeJsonRequest(Context context, String content, String msg,
			final int requestType) {
		// Logs the full request body, including the user id and device number, under the "login"
		// tag.
		Log.e("login", content);
		// A new dialog is created and shown on each submit; it is assigned to the inherited dialog
		// field.
		dialog = new LoadingDialog(UserRoposalActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, msg) {

					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						super.onFailure(exception, errorMsg);
						// Sending message 1 on failure as well means baseHandler is notified
						// whichever way the request ends.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Sent before the reply is parsed, so it happens even if parsing then
						// throws.
						baseHandler.sendEmptyMessage(1);
						if(requestType==0){
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								// The screen closes only when "ret" is true; the server's "msg" is
								// toasted either way.
								if(json.getBoolean("ret")){
									finish();
								}
								CommonTools.showShortToast(UserRoposalActivity.this, json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
	}
	
	
	/**
	 * Runs the network call synchronously, so it must be called off the main thread, where Android
	 * throws NetworkOnMainThreadException.
	 */
	public String doGet() {
		String uriAPI = "http://api.map.baidu.com/place/v2/search?ak=YOUR_BAIDU_AK&output=json&query=东亭&region=上海";
		String result = "";
		HttpGet httpRequst = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequst);
			// Only a 200 status reads the body; any other status aborts the request and returns
			// the empty string.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				result = EntityUtils.toString(httpEntity);
				// Removes carriage returns so the body keeps only newline line breaks.
				result = result.replaceAll("\r", "");

			} else {
				httpRequst.abort();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// On a protocol or I/O error, the exception message becomes the return value. The
			// caller therefore gets the body, that message, or an empty string.
			result = e.getMessage().toString();
		} catch (IOException e) {
			e.printStackTrace();
			result = e.getMessage().toString();
		}
		// Logs the result whether or not the call succeeded.
		Log.e("sjr", "Network-error1---" + result);
		return result;
	}

}
