/*
 * Lets the logged-in user change the password. commitClick checks the three fields in order: all
 * must be non-empty after trimming, the new password must be at least 6 characters, and it must
 * match the confirmation. The first check that fails shows a toast and stops there. Only when all
 * checks pass is a "changePwd" JSON command with the user id, device id and the three passwords
 * posted through makeJsonRequest. When the response has ret true, the callback clears the saved
 * auto-login flag and closes every activity through AppManager, which forces a fresh login.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norbebex.cheyipeiuser.AppManager;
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

public class ChangePwdActivity extends BaseActivity {

	@ViewInject(R.id.last_pwd_ed)
	private EditText last_pwd_ed;
	@ViewInject(R.id.new_pwd_ed)
	private EditText new_pwd_ed;
	@ViewInject(R.id.again_new_pwd_ed)
	private EditText again_new_pwd_ed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_ui);
		ViewUtils.inject(this);
		initview();
	}

	private void initview() {
		setTopTitle("密码重置", "提交", true);
	}

	@OnClick(R.id.rigth_btn)
	private void commitClick(View v) {
		// Trimming makes a whitespace-only entry count as empty and drops leading and trailing
		// spaces from what is sent.
		String lastpwd = last_pwd_ed.getText().toString().trim();
		String newpwd = new_pwd_ed.getText().toString().trim();
		String againpwd = again_new_pwd_ed.getText().toString().trim();

		if (lastpwd.equals("") || newpwd.equals("") || againpwd.equals("")) {
			CommonTools.showShortToast(ChangePwdActivity.this, "请填写完整!");
		} else {
			// Only a lower bound is enforced here: "abc12" (5 characters) is rejected, while
			// "abc123" passes on to the match check.
			if (!(newpwd.length() >= 6)) {
				CommonTools.showShortToast(ChangePwdActivity.this, "密码长度为6-16.");
			} else {
				// The comparison uses the trimmed values, so "abc123 " and "abc123" count as
				// equal.
				if (!(newpwd.equals(againpwd))) {
					CommonTools.showShortToast(ChangePwdActivity.this, "两次输入的密码不一致");
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("code", "changePwd");
						json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
						// The device id goes with the request next to the user id taken from
						// UserConstants.
						json.put("deviceNo", CommonTools.getDeviceId(ChangePwdActivity.this));
						json.put("oldPassword", lastpwd);
						json.put("newPassword", newpwd);
						json.put("confirmPassword", againpwd);
						// requestType 0 selects the response handling in onSuccess; the hint text
						// is passed on to CheyiRequestCallBack.
						makeJsonRequest(ChangePwdActivity.this, json + "", "修改密码...", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 创建json提交请求
	 */
	public void makeJsonRequest(final Context context, String params, String hintMsg, final int requestType) {
		// The loading dialog is stored in the inherited field and shown before the request is
		// sent.
		dialog = new LoadingDialog(ChangePwdActivity.this);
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
		// The command is posted to MakeUrls.makeCodeUrl(), and the body's "code" field chooses the
		// operation.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), rp, new CheyiRequestCallBack<String>(context, hintMsg) {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// Message 1 is sent to baseHandler on both the failure and the success path.
				baseHandler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				baseHandler.sendEmptyMessage(1);
				if (requestType == 0) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getBoolean("ret")) {
							// On success, the stored auto-login flag that the launcher reads is
							// turned off before every activity is closed, so the next start needs a
							// login with the new password.
							getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE).edit()
									.putBoolean("cheyi_user_auto_login", false).commit();//修改密码后，退出重新登录
							AppManager.getInstance().killAllActivity();
						}
						// The server's msg is shown for both ret outcomes. A reply that lacks ret
						// or msg lands in the JSONException branch, and no toast appears.
						CommonTools.showShortToast(ChangePwdActivity.this, json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

}
