/*
 * Login screen that takes an account name and password, lets the user pick one of two account
 * types with tabs, and posts a JSON login request to the server. On create, the fields are filled
 * from SharedPreferences and from the static UserConstants fields. The server may answer with
 * resultMsg "continue", meaning the account is active elsewhere; a dialog then resends the same
 * request object with resultMsg "yes". On a final success, the response fills static UserConstants
 * fields, credentials may be stored in preferences and the database, a push-message receiver is
 * registered, and the order screen opens.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.db.UserInfoDao;
import com.norbebex.cheyipeiuser.jpush.ExampleUtil;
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

/***
 * @function 登录页面**/
public class UserLoginActivity extends BaseActivity {
	// 登录名
	@ViewInject(R.id.user_login_ed)
	private EditText user_login_ed;
	// 登录密码
	@ViewInject(R.id.user_login_pwd_ed)
	private EditText user_login_pwd_ed;
	// 找回密码按钮
	@ViewInject(R.id.user_login_get_pwd_btn)
	private Button user_login_get_pwd_btn;
	// 提交登录
	@ViewInject(R.id.user_login_commit_btn)
	private Button user_login_commit_btn;

	/**
	 * Tab for the "sprint" account type; setMenuStatus recolors the ImageView and TextView below
	 * it.
	 */
	@ViewInject(R.id.login_tab_md_rl)
	RelativeLayout login_tab_md_rl;

	@ViewInject(R.id.login_tab_md_im)
	ImageView login_tab_md_im;
	@ViewInject(R.id.login_tab_md_tv)
	TextView login_tab_md_tv;

	/**
	 * Tab for the "b2b" account type, recolored the same way as the other tab.
	 */
	@ViewInject(R.id.login_tab_cy_rl)
	RelativeLayout login_tab_cy_rl;

	@ViewInject(R.id.login_tab_cy_im)
	ImageView login_tab_cy_im;
	@ViewInject(R.id.login_tab_cy_tv)
	TextView login_tab_cy_tv;
	// xutils注入自定义标题
	@ViewInject(R.id.title_left_button)
	private ImageView backIv;

	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;

	/**
	 * Account type sent with each login; the tab handlers only ever set "sprint" or "b2b", and it
	 * is saved under "accountType" when the remember checkbox is ticked.
	 */
	String accountType = "sprint";
	/**
	 * Created in onCreate and used only on a remembered login, to replace the stored user info.
	 */
	UserInfoDao dao;
	@ViewInject(R.id.login_save_cb)
	private CheckBox login_save_cb;
	// for receive customer msg from jpush_server
	private MessageReceiver mMessageReceiver;
	/**
	 * Broadcast action that MessageReceiver accepts; intents with any other action are ignored.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Push registration ID, fetched lazily in login and kept, so the lookup is skipped on later
	 * attempts once it has succeeded.
	 */
	private String registrationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_activity);
		// Must run after setContentView so the @ViewInject fields and @OnClick handlers bind to
		// the inflated layout; initViews relies on those fields being set.
		ViewUtils.inject(this);
		setTopTitle("登录", "注册", false);
		dao = new UserInfoDao(this);
		initViews();
	}

	@OnClick(R.id.login_tab_md_rl)
	private void mdClick(View v) {
		setMenuStatus("sprint");
	}

	@OnClick(R.id.login_tab_cy_rl)
	private void cyClick(View v) {
		setMenuStatus("b2b");
	}

	/**
	 * Highlights the chosen tab, greys the other, empties both inputs and swaps the account-field
	 * hint. A type other than "sprint" or "b2b" only changes accountType and leaves the views as
	 * they are.
	 */
	private void setMenuStatus(String type) {
		accountType = type;
		if (type.equals("sprint")) {
			login_tab_md_tv.setTextColor(getResources().getColor(R.color.blue_light));
			login_tab_md_im.setBackgroundColor(getResources().getColor(R.color.blue_light));
			login_tab_cy_tv.setTextColor(getResources().getColor(R.color.gray));
			login_tab_cy_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			user_login_ed.setText("");
			user_login_pwd_ed.setText("");
			user_login_pwd_ed.setHint("请输入");
			user_login_ed.setHint("+86 请输入11位手机号码");
		}
		if (type.equals("b2b")) {
			login_tab_md_tv.setTextColor(getResources().getColor(R.color.gray));
			login_tab_md_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			login_tab_cy_tv.setTextColor(getResources().getColor(R.color.blue_light));
			login_tab_cy_im.setBackgroundColor(getResources().getColor(R.color.blue_light));
			user_login_ed.setText("");
			user_login_pwd_ed.setText("");
			user_login_pwd_ed.setHint("请输入");
			user_login_ed.setHint("请输入车易帐号");
		}
	}

	/**
	 * @function 读取保存的登录信息
	 **/
	private void initViews() {
		SharedPreferences sp = getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE);
		user_login_ed.setText(sp.getString("cheyi_user_id", ""));
		user_login_pwd_ed.setText(sp.getString("cheyi_user_pwd", ""));
		accountType = sp.getString("accountType", "sprint");
		// setMenuStatus empties both fields, so the text shown after this call comes only from the
		// UserConstants branch below.
		setMenuStatus(accountType);
		// An empty static login ID leaves both fields blank; otherwise the ID and password held in
		// memory for this process are shown.
		if (UserConstants.USER_LOGIN_ID.equals("")) {
			user_login_ed.setText("");
			user_login_pwd_ed.setText("");
		} else {
			user_login_ed.setText(UserConstants.USER_LOGIN_ID);
			user_login_pwd_ed.setText(UserConstants.USER_LOGIN_PWD);
		}
	}

	@OnClick(R.id.top_right_btn)
	private void topRightClick(View view) {
		// Opens registration with the extra "type" set to "1".
		Intent rintent = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
		rintent.putExtra("type", "1");
		startActivity(rintent);
	}

	@OnClick(R.id.user_login_get_pwd_btn)
	private void getPwdBtn(View view) {
		Intent rintent = new Intent(UserLoginActivity.this, UserResetPwdActivity.class);
		startActivity(rintent);
	}

	@OnClick(R.id.title_left_rl)
	private void backClick(View view) {
	}

	/**
	 * Holds the last request built by login, so the "continue" dialog can change fields on it and
	 * send it again.
	 */
	JSONObject loginjson = new JSONObject();

	@OnClick(R.id.user_login_commit_btn)
	private void login(View view) {
		// Checks the trimmed account name first, then the password; only the first failure is
		// toasted and no request is sent.
		if (user_login_ed.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(UserLoginActivity.this, "手机号码不能为空.");
		} else if (user_login_pwd_ed.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(UserLoginActivity.this, "密码不能为空.");
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("code", "userLogin");
				json.put("userLoginName", user_login_ed.getText().toString().trim());
				json.put("deviceNo", CommonTools.getDeviceId(UserLoginActivity.this));
				json.put("password", user_login_pwd_ed.getText().toString().trim());
				// 1. 第一次进入，需要判重。resultMsg为ceshi
				// 2. 判重，已经有人登录。resultMsg为yes
				json.put("resultMsg", "ceshi");
				json.put("roleType", "CONSIGNOR");
				json.put("accountType", accountType);
				// 极光推送
				if (TextUtils.isEmpty(registrationId)) {
					// When the push library has no registration ID yet, login stops with a toast
					// before any request or loading dialog starts, and the user has to tap again.
					registrationId = JPushInterface.getRegistrationID(getApplicationContext());
					if (TextUtils.isEmpty(registrationId)) {
						Toast.makeText(this, "服务器繁忙或网络异常，请稍后再试。", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				json.put("registrationId", registrationId);
				// Keeps a reference to the same object, so the later puts in the dialog change
				// this request in place.
				loginjson = json;
				// Mode 0 is the only mode the success handler acts on; appending "" turns the
				// object into its JSON text.
				makeJsonRequest(UserLoginActivity.this, json + "", "登录中...", 0);
			} catch (JSONException e) {
				Toast.makeText(this, "世界上最遥远的距离就是没网", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	// 日志中隐藏密码
	private static String maskPassword(String json) {
		// Parses the text into a new object, so the caller's string stays as it is, and replaces
		// any password with "***". For example, {"password":"abc"} becomes {"password":"***"}.
		// Text that cannot be parsed gives an empty string, so the raw value is not logged.
		try {
			JSONObject copy = new JSONObject(json);
			if (copy.has("password")) {
				copy.put("password", "***");
			}
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/***
	 * 网络请求
	 * @param context
	 *            上下文
	 * @param requestJson
	 *            Json字符串
	 * @param msg
	 *            提示信息
	 * @param mode
	 *            请求类型
	 */
	public void makeJsonRequest(Context context, String requestJson, String msg, final int mode) {
		// Each call stores a new LoadingDialog in the inherited dialog field; both callbacks below
		// send what 1 to the inherited baseHandler.
		dialog = new LoadingDialog(UserLoginActivity.this);
		dialog.show();
		Log.e("login", maskPassword(requestJson));
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// The body is the JSON text encoded as UTF-8 and labelled application/json below.
			entity = new StringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, msg) {
					@Override
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
						baseHandler.sendEmptyMessage(1);
						CommonTools.showLog("json request", message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						CommonTools.showLog("login request", responseInfo.result);
						baseHandler.sendEmptyMessage(1);
						try {
							if (mode == 0) {
								JSONObject json = new JSONObject(responseInfo.result);
								// When ret is false, the server's msg is toasted and no state
								// changes.
								if (json.getBoolean("ret")) {

									// "continue" means another device holds the session; the
									// dialog lets the user force this login.
									if (json.getString("resultMsg").equals("continue")) {
										new AlertDialog.Builder(UserLoginActivity.this).setTitle("提示")
												.setMessage("当前帐号已在其他设备登录，确定要登录吗?")
												.setPositiveButton("继续", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int which) {
														try {
															// Resends the shared loginjson with resultMsg "yes"
															// and the current accountType, so a tab change made
															// after the first tap is picked up. This calls
															// makeJsonRequest again in mode 0.
															loginjson.put("resultMsg", "yes");
															loginjson.put("accountType", accountType);
															makeJsonRequest(UserLoginActivity.this, loginjson + "", "登录中...", 0);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int which) {
														// Cancel only logs the masked request and keeps the
														// user on this screen.
														Log.e("取消登录", maskPassword(loginjson + ""));
													}
												}).create().show();
									} else {
										// Login state lives in static UserConstants fields, so it
										// lasts for the process rather than for this activity.
										UserConstants.IS_USER_LOGIN = true;
										UserConstants.USER_LOGIN_ID = user_login_ed.getText().toString().trim();// 赋值id
										// When remember is checked, four preference keys are
										// committed one by one, then the stored user info is
										// deleted and the new name, password and type are
										// inserted.
										if (login_save_cb.isChecked()) {
											// 保存记住密码到本地
											SharedPreferences sp = getSharedPreferences(UserConstants.CHEYI_USER_INFO,
													Context.MODE_PRIVATE);
											sp.edit().putString("cheyi_user_id", user_login_ed.getText().toString().trim())
													.commit();
											sp.edit().putString("cheyi_user_pwd",
													user_login_pwd_ed.getText().toString().trim()).commit();
											sp.edit().putBoolean("cheyi_user_auto_login", true).commit();
											sp.edit().putString("accountType", accountType).commit();
											dao.deleteUserInfo();
											dao.insertUserInfo(user_login_ed.getText().toString().trim(),
													user_login_pwd_ed.getText().toString().trim(), accountType);
											UserConstants.auto_login = true;
										} else {
											UserConstants.auto_login = false;
										}
										// getString and getBoolean throw JSONException on a
										// missing key; the catch below only prints it. The user
										// then stays here with IS_USER_LOGIN and the ID already
										// set. optBoolean for isBindOrganizationId returns false
										// instead of throwing.
										UserConstants.organizationId = json.getString("organizationId");
										UserConstants.isBindUser = json.getBoolean("isBindUser");
										UserConstants.userLoginRole = json.getString("userLoginNole");
										// 用户登录后，是否绑定子账号
										UserConstants.bindUserId = CommonTools.getServerResultValue(
												responseInfo.result, "bindUserId");
										// 组织id是否存在
										UserConstants.isBindOrganizationId = json
												.optBoolean("isBindOrganizationId");
										// bindUserLoginName is read only when isBindUser is true.
										if (UserConstants.isBindUser) {// 如果开启子账户,才需要赋值
											UserConstants.bindUserLoginName = json.getString("bindUserLoginName");
										}
										UserConstants.USER_LOGIN_ONLY_ID = "" + json.getString("userId");// 登录id
										CommonTools.showShortToast(UserLoginActivity.this, json.getString("msg"));
										Intent intent = new Intent(UserLoginActivity.this,
												UserLaunchOrderActivity.class);
										// 用于接收推送
										registerMessageReceiver();
										startActivity(intent);
										finish();
									}
								} else {
									CommonTools.showShortToast(UserLoginActivity.this, json.getString("msg").toString());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 极光推送
	 */
	private void init() {
		// Initialises the push library with the application context.
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isForeground is static, so it is shared by every instance; it is true between onResume
		// and onPause.
		isForeground = true;
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The null check is needed because the receiver exists only after a successful login.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 ranks this receiver early among receivers of ordered broadcasts for the
		// action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public static boolean isForeground = false;


	/**
	 * 推送服务
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String pushMessage = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + pushMessage + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("MessageReceiver", showMsg.toString());
				msg.setData(bundle);
				msg.what = 1001;
				mhandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("MessageReceiver");
			switch (msg.what) {
			case 1001:
				CommonTools.showShortToast(UserLoginActivity.this, "收到消息:" + result);
				break;
			default:
				break;
			}
		}
	};
}
