/*
 * Shows the logged-in user's name and, once in onCreate, fetches that user's score with a
 * "getScoreByB2BUser" request. A successful reply sets tv_number to a "￥"-prefixed amount; a
 * rejected reply shows its "msg" as a toast. A network failure only logs, and nothing retries.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送金查询
 */
public class MoneySearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_search_activity);
		setTopTitle("配送金查询", "ceshi", false);
	    // Views are injected before tv_name is used; setTopTitle runs before this step.
	    ViewUtils.inject(this);
	    
	    tv_name.setText(UserConstants.USER_NAME);
	    getScoreByB2BUser();
	}
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;

	//配送金查询
	private void getScoreByB2BUser() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "getScoreByB2BUser");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		Log.e("hhhhhhhhhhhhhhh", json.toString());
		// The content type is set on the params here, whereas the evaluation screens set it on the
		// entity.
		params.setContentType("application/json;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		// This posts to UserConstants.BASE_URL, not to MakeUrls.makeCodeUrl() as the evaluation
		// screens do.
		http.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params,
				new CheyiRequestCallBack<String>(this, "正在获取用户信息...") {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);

						// On failure tv_number keeps its layout text.
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Log.e("cccccccccccccccc", responseInfo.result);
						// CommonTools.getServerResult decides whether the reply counts as success
						// before any field is read.
						if (CommonTools.getServerResult(responseInfo.result)) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								//配送金
								tv_number.setText("￥"+CommonTools.getDoubleString(MoneySearchActivity.this, json.optDouble("score")));

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// On a rejected reply the toast shows the reply's "msg" value.
							CommonTools.showShortToast(
									MoneySearchActivity.this, CommonTools
											.getServerResultValue(responseInfo.result,
													"msg"));
						}

					}
				});
	}
}
