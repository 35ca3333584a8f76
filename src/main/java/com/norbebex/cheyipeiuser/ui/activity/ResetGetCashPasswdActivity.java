/*
 * Lets the user change an existing withdrawal password or set a first one, on one screen. On
 * creation it posts getWithdrawPasswordStatus; a reply status of "SETTING" makes the field status
 * true, and any other status switches the page to set mode and hides the old-password field. On
 * commit, checkText validates the fields, then status chooses between changeWithdrawPassword (old,
 * new and confirmation) and setWithdrawPassword (new and confirmation). All three requests post a
 * JSON body to MakeUrls.makeCodeUrl(), then finish on a server success or toast the server's "msg"
 * otherwise.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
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

/**
 * 提现密码重置页面
 */
public class ResetGetCashPasswdActivity extends BaseActivity {

	/**
	 * Read only while status is true; hidden when the server reports no password yet.
	 */
	@ViewInject(R.id.old_passwd_et)
	private EditText old_passwd_et;

	@ViewInject(R.id.new_passwd_et)
	private EditText new_passwd_et;

	@ViewInject(R.id.confirm_new_passwd_et)
	private EditText confirm_new_passwd_et;
	
	@ViewInject(R.id.info_tv)
	private TextView info_tv;

	/**
	 * True once the status reply says "SETTING"; it picks the change or set request and decides
	 * whether the old password is required. Until that reply arrives it stays false, so a commit
	 * made before then takes the set path.
	 */
	private boolean status = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_getcash_passwd_activity_ui);
		ViewUtils.inject(this);
		initView();
		setTopTitle("提现密码重置", "", false);
		// Runs after ViewUtils.inject so its callback can hide old_passwd_et and write info_tv.
		checkGetCashPasswdSet();
	}

	@OnClick(R.id.commit_btn)
	private void commit(View v){
		// checkText toasts the first rule that fails and returns false, so no request is sent
		// then.
		if (checkText()) {
			// code: "changeWithdrawPassword", userId:"xxx", password:"xxx",
			// newPassword:"xxx", confirmPassword: "xxx"
			// code: "setWithdrawPassword", userId:"xxx",
			// password:"xxx",confirmPassword: "xxx"
			if(status){
				JSONObject json = new JSONObject();
				try {
					json.put("code", "changeWithdrawPassword");
					json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
					json.put("deviceNo", CommonTools.getDeviceId(this));
					// Trimmed the same way checkText trims them, so " abc" and "abc" are treated
					// as one value.
					json.put("password", old_passwd_et.getText().toString().trim());
					json.put("newPassword", new_passwd_et.getText().toString().trim());
					json.put("confirmPassword", confirm_new_passwd_et.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("name", "value");
				params.setContentType("application/json;charset=UTF-8");
				try {
					// If UTF-8 were unsupported, the exception is only printed and the params
					// carry no JSON body.
					params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				final HttpUtils httpUtils = new HttpUtils();

				httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new CheyiRequestCallBack<String>(this, "重置密码中...") {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						super.onFailure(error, msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);

						Log.e("cccccccccccccccc", responseInfo.result);

						// A server success closes the page without a toast here, unlike the set
						// path below.
						if (CommonTools
								.getServerResult(responseInfo.result)) {
							finish();
						} else {
							CommonTools.showShortToast(
									ResetGetCashPasswdActivity.this,
									CommonTools.getServerResultValue(
											responseInfo.result, "msg"));
						}
					}
				});	
			}else{
				JSONObject json = new JSONObject();
				try {
					json.put("code", "setWithdrawPassword");
					json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
					json.put("deviceNo", CommonTools.getDeviceId(this));
					// The set request sends the new password under "password" and has no
					// old-password field.
					json.put("password", new_passwd_et.getText().toString().trim());
					json.put("confirmPassword", confirm_new_passwd_et.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RequestParams params = new RequestParams();
				params.setContentType("application/json;charset=UTF-8");
				try {
					params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				final HttpUtils httpUtils = new HttpUtils();

				httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new CheyiRequestCallBack<String>(this, "设置密码中...") {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						super.onFailure(error, msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);

						Log.e("cccccccccccccccc", responseInfo.result);
						if (CommonTools
								.getServerResult(responseInfo.result)) {
							CommonTools.showShortToast(
									ResetGetCashPasswdActivity.this,
									"提现密码设置成功");
							finish();
						} else {
							CommonTools.showShortToast(
									ResetGetCashPasswdActivity.this,
									CommonTools.getServerResultValue(
											responseInfo.result, "msg"));
						}
					}
				});	
			}
		}
	}
	
	private void initView() {
		
	}

	/**
	 * Rules are checked in order: old password (only while status is true), new password,
	 * confirmation, then equality. For example, new "abc" with confirmation "abd" passes the
	 * emptiness checks but fails the comparison, so the mismatch toast shows and false is
	 * returned.
	 */
	private boolean checkText(){
		boolean result = false;
		//输入完整性验证
		if (status&&old_passwd_et.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(this, "原密码不能为空.");
		}else if (new_passwd_et.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(this, "请输入新密码.");
		}else if(confirm_new_passwd_et.getText().toString().trim().equals("")){
			CommonTools.showShortToast(this, "请输入确认密码.");
		}else{
			//检查两次输入的密码是否一致
			String passwd = new_passwd_et.getText().toString().trim();
			String passwdagain = confirm_new_passwd_et.getText().toString().trim();

			// compareTo returns 0 only for equal strings, so this is a plain inequality test.
			if (passwd.compareTo(passwdagain)!=0) {
				CommonTools.showShortToast(this, "密码和重置密码不一致,请重新输入.");
			}else{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Asks the server whether a withdrawal password exists, and reshapes the page from the answer.
	 */
	private void checkGetCashPasswdSet(){
		//code: "getWithdrawPasswordStatus", userId:"xxx"
		JSONObject json = new JSONObject();
		try {
			json.put("code", "getWithdrawPasswordStatus");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.setContentType("application/json;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json.toString(),
					"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST,
				MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(this,
						"正在获取用户信息...") {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Log.e("cccccccccccccccc", responseInfo.result);
						if (CommonTools.getServerResult(responseInfo.result)) {// status=SETTING(已设置提现密码)
							// This local name shadows the field, hence the qualified
							// ResetGetCashPasswdActivity.this.status on the assignments below.
							String status = CommonTools.getServerResultValue(responseInfo.result, "status");
							if(status.equals("SETTING")){
								ResetGetCashPasswdActivity.this.status = true;
							}else{
								//无提现密码
								ResetGetCashPasswdActivity.this.status = false;
								// Any status other than "SETTING" turns the page into first-time
								// setup: new title, no old-password field, explanatory text.
								setTopTitle("提现密码设置", "", false);
								old_passwd_et.setVisibility(View.GONE);
								info_tv.setText("您还没有设置提现密码，现在可以设置");
							}
						} else {
							// A refused status request leaves status false, so the reset title and
							// the old-password field stay, while commit sends setWithdrawPassword.
							CommonTools.showShortToast(
									ResetGetCashPasswdActivity.this,
									CommonTools.getServerResultValue(
											responseInfo.result, "msg"));
						}
					}
				});
	}
}
