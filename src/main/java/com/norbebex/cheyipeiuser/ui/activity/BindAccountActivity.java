/*
 * Links another account to the logged-in user and keeps the form in step with static fields in
 * UserConstants. onCreate shows the login id and calls setBindStatus, which locks the name field
 * and hides the password row when isBindUser is set. The submit button builds a "bindB2BUser" JSON
 * command and posts it through makeJsonRequest. When the response has ret true, the callback
 * records the bound name in UserConstants and calls setBindStatus again, so the form switches to
 * its locked state without the screen being reopened.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity {
	@ViewInject(R.id.bind_account_cheyi_ed)
	EditText bind_account_cheyi_ed;
	@ViewInject(R.id.bind_account_pwd_ed)
	EditText bind_account_pwd_ed;
	@ViewInject(R.id.bind_account_pwd_ll)
	LinearLayout bind_account_pwd_ll;
	@ViewInject(R.id.bind_account_modi)
	TextView bind_account_modi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_ui);
		ViewUtils.inject(this);
		bind_account_modi.setText(UserConstants.USER_LOGIN_ID);
		setBindStatus();
	}

	/**
	 * Bound by xUtils to the top bar's right button.
	 */
	@OnClick(R.id.rigth_btn)
	private void commitClick(View view) {
		JSONObject json = new JSONObject();
		try {
			// The "code" field names the server operation, and the other fields are its arguments;
			// bindUserId ties the link to the current login.
			json.put("code", "bindB2BUser");
			json.put("roleType", "CONSIGNOR");
			json.put("b2bUserName", bind_account_cheyi_ed.getText().toString());
			json.put("b2bPassword", bind_account_pwd_ed.getText());
			json.put("bindUserId", UserConstants.USER_LOGIN_ONLY_ID);
			// requestType 0 selects the response handling in onSuccess; the hint message passed
			// here is empty.
			makeJsonRequest(BindAccountActivity.this, json + "", "", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setBindStatus() {
		// When an account is already bound, the stored name is shown read-only and the password
		// row is removed.
		if (UserConstants.isBindUser) {
			setTopTitle("车易安帐号绑定", "提交", false);
			bind_account_cheyi_ed.setText(UserConstants.bindUserLoginName);
			bind_account_cheyi_ed.setEnabled(false);
			bind_account_cheyi_ed.setFocusable(false);
			bind_account_pwd_ll.setVisibility(View.GONE);
		} else {
			setTopTitle("车易安帐号绑定", "提交", true);
		}
	}

	// 绑定账号请求
	public void makeJsonRequest(final Context context, String params, String hintMsg, final int requestType) {
		// A new LoadingDialog is stored in the inherited dialog field and shown before the request
		// starts.
		dialog = new LoadingDialog(BindAccountActivity.this);
		dialog.show();
		RequestParams rp = new RequestParams();
		StringEntity entity = null;
		try {
			// The body is the JSON text encoded as UTF-8 and labelled application/json.
			entity = new StringEntity(params, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		rp.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		// The request is posted to MakeUrls.makeCodeUrl(), and the body's "code" field chooses the
		// operation.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), rp, new CheyiRequestCallBack<String>(context, hintMsg) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// Message 1 is sent to baseHandler on failure as well as on success, so both
				// outcomes reach the same handler step.
				baseHandler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				baseHandler.sendEmptyMessage(1);
				if (requestType == 0) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// Only a true ret changes state; the name is read from the field at
						// response time, not at submit time.
						if (json.getBoolean("ret")) {
							UserConstants.isBindUser=true;
							UserConstants.bindUserLoginName = bind_account_cheyi_ed.getText().toString();
							setBindStatus();
						}
						// The server's msg is shown whether ret is true or false. A reply that
						// lacks ret or msg throws a JSONException, which is printed, and no toast
						// appears.
						CommonTools.showShortToast(BindAccountActivity.this, json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
