/*
 * Runs the account sign-up screen: the user enters a phone number, asks for an SMS verification
 * code, then fills in a name, a title, a password twice and the agreement box before submitting.
 * Both actions build a JSON body and go through makeJsonRequest, which posts to one URL and
 * branches on requestType: 0 for the code request, 1 for registration. A successful code request
 * sets isGetPhoneNum and starts a one-second Timer whose ticks reach mHandler, which counts the
 * button label down and then re-enables it. A successful registration stores the credentials in
 * UserConstants and shared preferences, opens the login screen and finishes the host activity.
 */
package com.norbebex.cheyipeiuser.ui.mfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.UserAgreeActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLoginActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Title sent with the registration; it starts as "Mr" and changes only when the radio group
	 * reports a different checked button.
	 */
	private String manOrwoman = "Mr";
	@ViewInject(R.id.register_phone_no_ed)
	private EditText register_phone_no_ed;

	@ViewInject(R.id.register_get_phone_no_btn)
	private Button register_get_phone_no_btn;

	@ViewInject(R.id.register_code_no_ed)
	private EditText register_code_no_ed;

	@ViewInject(R.id.register_name_ed)
	private EditText register_name_ed;

	@ViewInject(R.id.register_pwd_ed)
	private EditText register_pwd_ed;

	@ViewInject(R.id.register_pwd_ed_again)
	private EditText register_pwd_ed_again;

	@ViewInject(R.id.register_info)
	private TextView register_info;

	@ViewInject(R.id.register_commit_btn)
	private Button register_commit_btn;

	@ViewInject(R.id.register_radiogroup)
	private RadioGroup register_radiogroup;

	@ViewInject(R.id.register_man_btn)
	private RadioButton register_man_btn;

	@ViewInject(R.id.register_woman_btn)
	private RadioButton register_woman_btn;
	@ViewInject(R.id.register_checkbox)
	private CheckBox register_checkbox;

	/**
	 * Mirrors the agreement checkbox and starts true, so submitting without touching the box
	 * counts as agreed.
	 */
	private boolean isCheckAgreement = true;

	/**
	 * Set only when a send-code reply has "ret" true and never cleared afterwards; submission is
	 * refused until it is set.
	 */
	private boolean isGetPhoneNum = false;
	
	/**
	 * Cached JPush registration id; it is looked up at most once per successful fetch and reused
	 * on later submits.
	 */
	private String registrationId;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_fragment_layout,
				container, false);
		// Cleared whenever the view is built and set back to true only after a successful
		// registration.
		UserConstants.auto_login = false;
		initViews(view);

		return view;
	}

	/**
	 * Assigns every widget field by findViewById and wires the listeners, so it must run before
	 * any click or the countdown touches these fields.
	 */
	public void initViews(View view) {
		register_phone_no_ed = (EditText) view
				.findViewById(R.id.register_phone_no_ed);
		register_get_phone_no_btn = (Button) view
				.findViewById(R.id.register_get_phone_no_btn);
		register_get_phone_no_btn.setOnClickListener(this);
		register_code_no_ed = (EditText) view
				.findViewById(R.id.register_code_no_ed);
		register_name_ed = (EditText) view.findViewById(R.id.register_name_ed);
		register_pwd_ed = (EditText) view.findViewById(R.id.register_pwd_ed);
		register_pwd_ed_again = (EditText) view
				.findViewById(R.id.register_pwd_ed_again);
		register_info = (TextView) view.findViewById(R.id.register_info);
		register_info.setOnClickListener(this);
		register_commit_btn = (Button) view
				.findViewById(R.id.register_commit_btn);
		register_commit_btn.setOnClickListener(this);

		register_radiogroup = (RadioGroup) view
				.findViewById(R.id.register_radiogroup);
		register_man_btn = (RadioButton) view
				.findViewById(R.id.register_man_btn);
		register_woman_btn = (RadioButton) view
				.findViewById(R.id.register_woman_btn);
		register_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkid) {
						if (checkid == register_man_btn.getId()) {
							manOrwoman = "Mr";
						}
						if (checkid == register_woman_btn.getId()) {
							manOrwoman = "Miss";
						}
					}
				});

		register_checkbox = (CheckBox) view
				.findViewById(R.id.register_checkbox);
		register_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isCheckAgreement = isChecked;
			}
		});

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.register_get_phone_no_btn:
			// The empty check comes first so a blank number gets its own message rather than the
			// format error.
			if (register_phone_no_ed.getText().toString().trim().equals("")) {

				CommonTools.showShortToast(getActivity(), "手机号不能为空。");

			} else {
				if (CommonTools.isMobile(register_phone_no_ed.getText()
						.toString().trim())) {
					JSONObject json = new JSONObject();
					try {
						// The "code" value tells the server which action is wanted, since both
						// requests are posted to the same URL.
						json.put("code", "sendCode");
						json.put("mobile", register_phone_no_ed
								.getText().toString().trim());
						json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
						json.put("codeType", "REGISTER");

						// requestType 0 makes the callback treat the reply as a send-code result
						// and start the countdown.
						makeJsonRequest(getActivity(), json + "", "发送验证码...",
								0);


					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CommonTools.showShortToast(getActivity(), "手机号码格式有误。");
				}
			}
			break;

		case R.id.register_info:
			Intent intent = new Intent(getActivity(), UserAgreeActivity.class);
			startActivity(intent);
			break;
		case R.id.register_commit_btn:
			boolean codeRequested = isGetPhoneNum;
			boolean codeAndPhoneGiven = !register_code_no_ed.getText().toString().trim()
					.equals("")
					&& CommonTools.isMobile(register_phone_no_ed.getText()
							.toString().trim());
			boolean nameGiven = !register_name_ed.getText().toString().trim()
					.equals("");
			// A password needs a trimmed length above 5, so "abc12" (5 characters) fails and
			// "abc123" (6) passes.
			boolean passwordValid = !register_pwd_ed.getText().toString().trim()
					.equals("")
					&& register_pwd_ed.getText().toString().trim().length() > 5;
			boolean passwordAgainValid = !register_pwd_ed_again.getText().toString().trim()
					.equals("")
					&& register_pwd_ed_again.getText().toString().trim()
							.length() > 5;
			// Matching is only reported when both fields are already valid, so two equal short
			// passwords still count as a mismatch.
			boolean passwordsMatch = passwordValid
					&& passwordAgainValid
					&& register_pwd_ed.getText().toString().trim()
							.equals(register_pwd_ed_again.getText().toString()
									.trim());
			boolean agreementChecked = isCheckAgreement;
			
			
			Log.e("user", "123。"+codeRequested+codeAndPhoneGiven+nameGiven+passwordValid+passwordAgainValid+passwordsMatch+agreementChecked);
			if (codeRequested && codeAndPhoneGiven && nameGiven && passwordValid && passwordAgainValid && passwordsMatch&&agreementChecked) {
				JSONObject json = new JSONObject();
				try {
					json.put("code", "register");
					json.put("userLoginName", register_phone_no_ed
							.getText().toString().trim());
					// An empty device id from CommonTools falls back to the fixed
					// UserConstants._DEVICE_ID.
					if (CommonTools.getDeviceId(getActivity()).equals("")) {
						json.put("deviceNo", UserConstants._DEVICE_ID);
					} else {
						json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
					}
					
					json.put("validateCode", register_code_no_ed.getText()
							.toString().trim());
					json.put("lastName", register_name_ed.getText().toString()
							.trim());
					json.put("title", manOrwoman);
					
					// When no id is cached, JPush is asked once; if it still has none, the break
					// leaves the switch and no request is sent.
					if(TextUtils.isEmpty(registrationId)){
						registrationId = JPushInterface.getRegistrationID(getActivity());
						if(TextUtils.isEmpty(registrationId)){
							Toast.makeText(getActivity(), "服务器繁忙或网络异常，请稍后再试。", Toast.LENGTH_SHORT).show();
							break;
						}
					}
					json.put("registrationId",registrationId );
					
					json.put("password", register_pwd_ed.getText().toString()
							.trim());
					json.put("confirmPwd", register_pwd_ed_again.getText()
							.toString().trim());
					json.put("userType", UserConstants._CONSIGNOR);
					// requestType 1 makes the callback handle the reply as a registration result.
					makeJsonRequest(getActivity(), json + "", "正在注册...", 1);

				} catch (JSONException e) {
					// The toast is shown only if building the JSON body throws.
					Toast.makeText(getActivity(), "世界上最遥远的距离就是没网", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {

				// Messages follow the order of the checks, so a missing code request is reported
				// only after every other field is fine. A malformed phone number also lands on the
				// first branch, because codeAndPhoneGiven includes the format check.
				if (!codeAndPhoneGiven) {
					CommonTools.showShortToast(getActivity(), "请输入验证码");
				} else if (!nameGiven) {
					CommonTools.showShortToast(getActivity(), "请输入称呼");
				} else if (!passwordValid) {
					CommonTools.showShortToast(getActivity(), "码输入不为空而且大于等于6位");

				} else if (!passwordAgainValid) {
					CommonTools.showShortToast(getActivity(), "再次输入密码不为空而且大于等于6位");

				} else if (!passwordsMatch) {
					CommonTools.showShortToast(getActivity(), "两次输入的密码不一致");

				} else if (!agreementChecked) {
					CommonTools.showShortToast(getActivity(), "请选择注册协议");
				} else if (!codeRequested) {
					CommonTools.showShortToast(getActivity(), "请先获取验证码");
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Set to true by the listener from textWatcher after any later edit of the watched field.
	 */
	boolean isEtChanged = false;

	/**
	 * Returns the flag as it stands when the listener is attached; the flag changes only on later
	 * edits.
	 */
	private boolean textWatcher(EditText et) {
		et.addTextChangedListener(new TextWatcher() {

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
				isEtChanged = true;
			}
		});
		return isEtChanged;
	}

	/**
	 * Checks phone presence, phone format, code presence, both passwords present and then their
	 * equality, stopping at the first failure with a toast. It returns true only when all of them
	 * pass.
	 */
	private boolean checkText() {
		boolean check = false;

		if (register_phone_no_ed.getText().toString().trim().equals("")) {

			CommonTools.showShortToast(getActivity(), "手机号码不能为空.");

		} else {
			if (CommonTools.isMobile(register_phone_no_ed.getText().toString()
					.trim())) {

				if (register_code_no_ed.getText().toString().trim().equals("")) {
					CommonTools.showShortToast(getActivity(), "请输入正确的验证码.");

				} else {
					String passwd = register_pwd_ed.getText().toString().trim();
					String passwdagain = register_pwd_ed_again.getText()
							.toString().trim();
					if (passwd.equals("") || passwdagain.equals("")) {
						CommonTools.showShortToast(getActivity(), "请输入密码.");
					} else if (passwd.compareTo(passwdagain) != 0) {
						CommonTools.showShortToast(getActivity(),
								"密码和重置密码不一致,请重新输入.");
					} else {
						check = true;
					}
				}

			} else {
				CommonTools.showShortToast(getActivity(), "手机号码格式错误.");
			}
		}
		return check;
	}

	private int net_request = 1001;

	/** 请求封装 **/
	public void makeJsonRequest(Context context, String body, String msg,
			final int requestType) {


		// Wraps the JSON text in a UTF-8 StringEntity with an application/json type and sends it
		// as the POST body.
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");

		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		// The callback is given the caller's msg string together with the context, so both request
		// kinds share this one sending path.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, msg) {

					@Override
					public void onFailure(HttpException exception,
							String errorMsg) {
						super.onFailure(exception, errorMsg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// A reply that comes after the user left has no screen to act on.
						if (getActivity() == null) {
							return;
						}

						// Runs only when the send-code reply is handled.
						if (requestType == 0) {
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								// getBoolean throws if "ret" is missing or not a boolean; the
								// catch below then skips both the countdown and the toast.
								boolean result = json.getBoolean("ret");
								if (result) {
									isGetPhoneNum = true;
									// 开始倒数
									if (task != null) {
										task.cancel();
									}
									// The task runs on the timer's thread, so it only posts
									// message 1002 and leaves the button changes to mHandler.
									task = new TimerTask() {
										public void run() {
											Message message = new Message();
											message.what = 1002;
											mHandler.sendMessage(message);
										}
									};
									// The daemon timer first fires after one second and then every
									// second.
									timer = new Timer(true);
									timer.schedule(task, 1000, 1000);

									// Shows 60 at once; the first tick one second later shows 59.
									register_get_phone_no_btn.setText("60s重新获取");
									register_get_phone_no_btn
											.setTextColor(register_get_phone_no_btn
													.getResources().getColor(R.color.gray));
									// The button stays unclickable until the countdown in mHandler
									// reaches zero.
									register_get_phone_no_btn
											.setClickable(false);
								}

								// The server's "msg" is shown whether "ret" was true or false.
								CommonTools.showShortToast(getActivity(),
										json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Runs only when the registration reply is handled.
						if (requestType == 1) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								boolean result = json.getBoolean("ret");
								if (result) {
									Intent loginintent = new Intent(
											getActivity(),
											UserLoginActivity.class);
									// Fills the session fields from the fields just submitted, so
									// the login screen can use them without asking again.
									UserConstants.IS_EXIST_ADDRESS = true;
									UserConstants.USER_LOGIN_ID = register_phone_no_ed
											.getText().toString().trim();
									UserConstants.USER_LOGIN_PWD = register_pwd_ed
											.getText().toString().trim();
									UserConstants.auto_login = true;
									SharedPreferences sp = getActivity()
											.getSharedPreferences(
													UserConstants.CHEYI_USER_INFO,
													Context.MODE_PRIVATE);
									// Each value is written with its own edit and a synchronous
									// commit under the keys "cheyi_user_id" and "cheyi_user_pwd".
									sp.edit()
											.putString(
													"cheyi_user_id",
													register_phone_no_ed
															.getText()
															.toString()
															.trim()).commit();
									sp.edit()
											.putString(
													"cheyi_user_pwd",
													register_pwd_ed.getText()
															.toString().trim())
											.commit();
									UserConstants.auto_login = true;
									// Clears the ID-card approval state and both card image
									// fields, so a new account starts without them.
									UserConstants.IS_ID_CARD_APPROVE = false;
									UserConstants.user_idcard_zm = "";
									UserConstants.user_idcard_fm = "";
									startActivity(loginintent);
									// Finishing the host activity takes the registration screen
									// off the back stack once the login screen is opened.
									getActivity().finish();

								}

								CommonTools.showShortToast(getActivity(),
										json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	TimerTask task;
	Timer timer;

	@Override
	public void onDestroy() {
		// timer is null until a code request succeeds; cancelling it stops further ticks from
		// reaching a destroyed view.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Seconds left in the countdown, counted down by message 1002 and reset to 60 when it ends.
	 */
	private int register_seconds = 60;
	/**
	 * Created along with the fragment and bound to that thread's looper, so the button label
	 * changes run there rather than on the timer thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData().getString("json");
			switch (msg.what) {
			case 1002:// 倒数60秒
				// With 60 at the start, ticks 1 to 60 show 59 down to 0. Tick 61 takes the else
				// branch, re-enables the button, restores the count and stops the timer.
				if (register_seconds > 0) {
					register_seconds--;
					register_get_phone_no_btn.setText(register_seconds
							+ "s重新获取");
				} else {
					register_get_phone_no_btn.setClickable(true);
					register_get_phone_no_btn.setTextColor(register_get_phone_no_btn
							.getResources().getColor(R.color.black_light));
					register_seconds = 60;
					// The timer is cancelled here, so a later code request needs a new Timer,
					// which the send-code reply creates.
					timer.cancel();
					register_get_phone_no_btn.setText("获取验证码");
				}
				break;
			}
		}
	};

}
