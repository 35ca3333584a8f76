/*
 * Implements the forgotten-password flow as two JSON POSTs to the same endpoint, told apart by
 * their "code" field. The get-code button checks the phone number and sends sendCode (requestType
 * 0). A successful reply sets isGetPhoneNum and starts a Timer that posts message 1002 to mHandler
 * every second, which counts the button label down and re-enables the button at zero. The commit
 * button does nothing until isGetPhoneNum is true. It then checks both password fields and sends
 * forgetPwd (requestType 1), and a successful reply closes the screen. In both cases the server's
 * "msg" is shown as a toast.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserResetPwdActivity extends BaseActivity {

	/**
	 * The timer thread only posts messages; mHandler does the actual button updates.
	 */
	TimerTask task;
	Timer timer;
	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.right_tv)
	private TextView titleRightTv;

	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;
	@ViewInject(R.id.user_reset_pwd_ed)
	private EditText user_reset_pwd_ed;
	@ViewInject(R.id.user_reset_yanzheng_ed)
	private EditText user_reset_yanzheng_ed;
	@ViewInject(R.id.user_reset_pwd)
	private EditText user_reset_pwd;
	@ViewInject(R.id.user_reset_pwd_again)
	private EditText user_reset_pwd_again;
	@ViewInject(R.id.user_reset_get_pwd_btn)
	private Button user_reset_get_pwd_btn;
	@ViewInject(R.id.user_reset_pwd_commit_btn)
	private Button user_reset_pwd_commit_btn;
	/**
	 * Seconds left before another code can be requested; mHandler decrements it and resets it to
	 * 60.
	 */
	private int register_seconds = 60;
	
	/**
	 * Set only by a successful sendCode reply; commitClick requires it.
	 */
	private boolean isGetPhoneNum=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reset_pwd_activity);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		setTopTitle("忘记密码", "注册", false);

	}
	
	@OnClick(R.id.title_right_rl)
	private void topRightClick(View view) {
		Intent rintent = new Intent(UserResetPwdActivity.this,
				UserRegisterActivity.class);
		// "1" makes UserRegisterActivity open on the UserRegisterFragment tab.
		rintent.putExtra("type", "1");
		startActivity(rintent);
	}
	@OnClick(R.id.title_left_rl)
	private void backClick(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before finishing so it does not stay on screen over the previous
		// activity.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		finish();
	}
	@OnClick(R.id.user_reset_get_pwd_btn)
	private void getResetPwdBtn(View view) {
		// Trimmed, so a number made only of spaces is treated as empty.
		if (user_reset_pwd_ed.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(UserResetPwdActivity.this,
					"手机号码不能为空.");
		} else if (CommonTools.isMobile(user_reset_pwd_ed.getText().toString()
				.trim())) {
			JSONObject codeJson = new JSONObject();
			try {
				codeJson.put("code", "sendCode");
				codeJson.put("mobile", user_reset_pwd_ed.getText().toString().trim());
				codeJson.put("deviceNo", CommonTools.getDeviceId(this));
				codeJson.put("codeType", "BACKPASSWORD");
				// requestType 0 tells the shared callback to start the countdown on success.
				makeJsonRequest(UserResetPwdActivity.this, codeJson + "", "发送验证码...",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CommonTools.showShortToast(UserResetPwdActivity.this,
					"手机号码格式错误.");
		}
	}

	@OnClick(R.id.user_reset_pwd_commit_btn)
	private void commitClick(View view) {
		// Before a code has been sent successfully, a tap on commit is ignored with no message.
		if(isGetPhoneNum){
			String password = user_reset_pwd.getText().toString().trim();
			String passwordAgain = user_reset_pwd_again.getText().toString().trim();
			// Both fields are trimmed before comparison, so passwords that differ only in edge
			// spaces count as equal.
			if (password.equals("") || passwordAgain.equals("")) {
				CommonTools.showShortToast(this, "密码不能为空.");
			} else if (password.equals(passwordAgain)) {
				
				JSONObject json=new JSONObject();
				try {
					json.put("code", "forgetPwd");
					json.put("mobile", user_reset_pwd_ed.getText().toString().trim());
					json.put("deviceNo", CommonTools.getDeviceId(this));
					json.put("validateCode", user_reset_yanzheng_ed.getText().toString().trim());
					json.put("newPassword", password);
					json.put("confirmPassword", passwordAgain);
					// requestType 1 makes the callback close the screen when the server reports
					// success.
					makeJsonRequest(UserResetPwdActivity.this, json+"", "修改密码...", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				CommonTools.showShortToast(this, "两次输入的密码不一致.");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so it no longer posts ticks to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views, which the Timer thread may not.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				// The label starts at "60s" on success, and the first tick after one second shows
				// 59s. After 60 ticks it shows 0s, and the 61st tick finds 0 and restores the
				// button.
				if (register_seconds > 0) {
					register_seconds--;
					user_reset_get_pwd_btn.setText(register_seconds + "s重新获取");
				} else {
					user_reset_get_pwd_btn.setClickable(true);
					user_reset_get_pwd_btn
							.setTextColor(getResources().getColor(R.color.black_light));
					register_seconds = 60;
					// Cancels the timer created by the latest successful sendCode reply.
					timer.cancel();
					user_reset_get_pwd_btn.setText("获取验证码");
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void makeJsonRequest(Context context, String content, String msg,
			final int requestType) {
		// Sends the JSON string as a UTF-8 application/json request body.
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
		// Both request types post to the same URL; only the "code" field in the body distinguishes
		// them.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, msg) {

					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						super.onFailure(exception, errorMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if(requestType==0){
							try {
								
								JSONObject json = new JSONObject(responseInfo.result);
								// A missing "ret" or "msg" raises JSONException, which is caught
								// here, so no toast is shown in that case.
								if(json.getBoolean("ret")){
									
									isGetPhoneNum=true;
									// Cancels an earlier countdown task so that only the new one
									// posts ticks.
									if (task != null) {
										task.cancel();
									}
									task = new TimerTask() {
										@Override
										public void run() {
											Message message = new Message();
											message.what = 1002;
											mHandler.sendMessage(message);
										}
									};
									// A daemon Timer, scheduled for a first tick after 1000 ms and
									// then one tick every 1000 ms.
									timer = new Timer(true);
									timer.schedule(task, 1000, 1000);
									user_reset_get_pwd_btn.setText("60s重新获取");
									user_reset_get_pwd_btn.setTextColor(UserResetPwdActivity.this.getResources().getColor(R.color.gray));
									// Keeps the button from sending another request until
									// mHandler's countdown reaches zero.
									user_reset_get_pwd_btn.setClickable(false);
								}
								// Shown whether "ret" is true or false, so the server decides the
								// wording of both success and failure.
								CommonTools.showShortToast(UserResetPwdActivity.this, json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(requestType==1){
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								if(json.getBoolean("ret")){
									
									// finish runs before the toast is queued; the toast still uses
									// the activity context.
									finish();
								}
								CommonTools.showShortToast(UserResetPwdActivity.this, json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
	}
}
