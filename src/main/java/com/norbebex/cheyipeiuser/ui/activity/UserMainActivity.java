/*
 * Startup screen that either checks the server for a newer app version or, when started with the
 * "exitin" extra set, goes straight to automatic login. The version check posts a JSON request and
 * compares dotted versions. A newer version with mustUpdate 1 reaches handler as message 1001 and
 * shows an UpdateDialog; every other outcome of a successful reply calls login(). login() rebuilds
 * a userLogin request from credentials saved in SharedPreferences plus a JPush registration id. A
 * reply of "continue" asks the user to confirm and resends; success fills UserConstants, saves the
 * credentials and opens UserLaunchOrderActivity. Whenever login does not go ahead, the login and
 * register buttons fade in instead.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.jpush.ExampleUtil;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.norbebex.cheyipeiuser.utils.UpdateDialog;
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

public class UserMainActivity extends Activity {
	
	/**
	 * Injected by ViewUtils.inject in onCreate and faded in on every path where automatic login
	 * stops; a tap opens the manual login screen.
	 */
	@ViewInject(R.id.main_login)
	private Button loginBtn;
	@ViewInject(R.id.main_register)
	private Button registerBtn;
	/**
	 * Created anew by each makeVersionRequest call and dismissed through baseHandler once the
	 * request finishes either way.
	 */
	private LoadingDialog dialog;
	/**
	 * loginname and loginpwd are copied from preferences in login() and written to UserConstants
	 * and back to preferences only after a successful login reply.
	 */
	String loginname="";
	String loginpwd="";
	// dismisses the loading dialog
	public Handler baseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * Message 1001 carries the raw version reply under "user_data"; its "url" and "msg" fields
	 * feed the UpdateDialog.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("user_data");
			switch (msg.what) {
			case 1001:
				try {
					Log.e("111", "11");
					JSONObject json = new JSONObject(result);
					
					String url=json.optString("url");
					String message=json.optString("msg");
						UpdateDialog dialog = new UpdateDialog(UserMainActivity.this, message, url);
						dialog.setForced(false);
						dialog.show();
					
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("111", "12");
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_main);
		ViewUtils.inject(this);
		// Without the extra, which defaults to false, the version check runs first and decides
		// whether login follows.
		boolean exitin = getIntent().getBooleanExtra("exitin", false);
		if (!exitin) {
			
			initUpdate();
		}else{
			login();
		}
		
	}

	/**
	 * Builds the getVersion request for type "consignor" and passes requestType 0, the only type
	 * whose reply makeVersionRequest parses.
	 */
	private void initUpdate() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "getVersion");
			json.put("type", "consignor");
			makeVersionRequest(this, json+"", "", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows the loading dialog before sending; both callbacks message baseHandler to close it. On
	 * failure only the buttons appear and no automatic login is attempted.
	 */
	public void makeVersionRequest(final Context context, String jsonObject,
			String errorMsg, final int requestType) {
		dialog = new LoadingDialog(this);
		dialog.show();
		Log.e("login", jsonObject + "");
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// The JSON text is sent as a UTF-8 application/json body posted to
			// MakeUrls.makeCodeUrl().
			entity = new StringEntity(jsonObject, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, errorMsg) {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						baseHandler.sendEmptyMessage(1);
						Log.e("111", "1232");
						loginBtn.setVisibility(View.VISIBLE);
						registerBtn.setVisibility(View.VISIBLE);
						
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
						alphaAnimation.setDuration(1000);
						loginBtn.startAnimation(alphaAnimation);
						registerBtn.startAnimation(alphaAnimation);
						
						
					
					}

					@Override
					public void onSuccess(ResponseInfo<String> rInfo) {
						super.onSuccess(rInfo);
						baseHandler.sendEmptyMessage(1);
						if (requestType == 0) {

							try {
								JSONObject json = new JSONObject(rInfo.result);
								Log.e("111", json.toString());
								if (json.getBoolean("ret")) {
									String version=json.optString("version");
									String installedVersion = CommonTools.getVersion(UserMainActivity.this);
									Log.e("111", version+":"+installedVersion);
									// split takes a regular expression, so the dot is escaped; an
									// unescaped "." would match every character.
									String[] versionParts = version.split("\\.");
									String[] installedParts = installedVersion.split("\\.");
									// server version newer than the installed one
									boolean newer=false;
									// Compares the first three parts left to right, and the first
									// differing part decides. Server "1.2.0" against installed
									// "1.1.9": part 0 ties, part 1 gives 2 > 1, so newer. "1.0.5"
									// against "1.1.0" stops at part 1 with 0 < 1, so not newer;
									// identical versions leave newer false.
									for(int i=0;i<3;i++){
										if(Integer.parseInt(versionParts[i])>Integer.parseInt(installedParts[i])){
											newer=true;
											break;
										}
										if(Integer.parseInt(versionParts[i])<Integer.parseInt(installedParts[i])){
											break;
										}
									}
									if(newer){
										// optInt gives 0 when the field is absent, so an update is
										// shown only for an explicit 1; on that path login() is
										// not called.
										int mustUpdate=json.optInt("mustUpdate");
										if(mustUpdate==1){
											// The reply is handed to handler so that the dialog is
											// built in handleMessage.
											Message msg=new Message();
											Bundle bundle=new Bundle();
											bundle.putString("user_data", rInfo.result);
											msg.setData(bundle );
											msg.what=1001;
											handler.sendMessage(msg );
										}else{
											login();
										}
									}else{
										login();
									}
									
								}else{
									login();
								}

							} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
								// A version without three numeric parts offers no update.
								e.printStackTrace();
								login();
							}

						}
					}

				});
	}

	/**
	 * Runs automatic login from saved preferences; it is reached from onCreate or from the
	 * version-check reply.
	 */
	public void login() {
		SharedPreferences sp = getSharedPreferences(
				UserConstants.CHEYI_USER_INFO, MODE_PRIVATE);

		CommonTools.showLog(
				"id  pwd",
				sp.getString("cheyi_user_id", "") + "-"
						+ sp.getBoolean("cheyi_user_auto_login", false));
		// Only a flag saved by an earlier successful login starts the request; otherwise the
		// buttons fade in for a manual choice.
		if (sp.getBoolean("cheyi_user_auto_login", false)) {
			JSONObject json = new JSONObject();

			try {
				
				json.put("code", "userLogin");
				json.put("userLoginName", sp.getString("cheyi_user_id", ""));
				loginname=sp.getString("cheyi_user_id", "");
				loginpwd=sp.getString("cheyi_user_pwd", "");
				json.put("password", sp.getString("cheyi_user_pwd", ""));
				// Defaults to "sprint" when no account type has been saved.
				accountType=sp.getString("accountType","sprint");
				json.put("deviceNo", CommonTools.getDeviceId(this));
				json.put("resultMsg", "ceshi");
				json.put("roleType", "CONSIGNOR");
				
				// The registration id is cached in the field, so JPush is asked only while it is
				// still empty. If JPush returns none, a toast shows and the buttons appear; no
				// request is sent.
				if(TextUtils.isEmpty(registrationId)){
					registrationId = JPushInterface.getRegistrationID(this);
					if(TextUtils.isEmpty(registrationId)){
						Toast.makeText(this, "服务器繁忙或网络异常，请稍后再试。", Toast.LENGTH_SHORT).show();
			
						loginBtn.setVisibility(View.VISIBLE);
						registerBtn.setVisibility(View.VISIBLE);
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
						alphaAnimation.setDuration(2000);
						loginBtn.startAnimation(alphaAnimation);
						registerBtn.startAnimation(alphaAnimation);
						return;
					}
				}
				json.put("registrationId", registrationId);
				json.put("accountType",  accountType);
				// Kept so that the "continue" confirmation can resend the same body with only
				// resultMsg changed.
				loginjson = json;
				makeJsonRequest(this, json + "", "登入中。。。", 0);
			} catch (JSONException e) {
				Toast.makeText(this, "世界上最遥远的距离就是没网", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		} else {
			loginBtn.setVisibility(View.VISIBLE);
			registerBtn.setVisibility(View.VISIBLE);
			// Fades both buttons from 10% to full opacity over one second; the request-failure
			// paths use two seconds.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
			alphaAnimation.setDuration(1000);
			loginBtn.startAnimation(alphaAnimation);
			registerBtn.startAnimation(alphaAnimation);
		}

	}

	/**
	 * Sends a login request and handles its reply. Unlike makeVersionRequest it shows no
	 * LoadingDialog of its own; errorMsg goes to CheyiRequestCallBack.
	 */
	public void makeJsonRequest(final Context context, String jsonObject,
			String errorMsg, final int requestType) {
		Log.e("login", MakeUrls.makeCodeUrl());
		RequestParams params = new RequestParams();
		 StringEntity entity = null;
		 try {
		 entity=new StringEntity(jsonObject, "utf-8");
		 } catch (UnsupportedEncodingException e) {
		 e.printStackTrace();
		 }
		 entity.setContentEncoding("UTF-8");
		 entity.setContentType("application/json");
		 params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, errorMsg) {


					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						loginBtn.setVisibility(View.VISIBLE);
						registerBtn.setVisibility(View.VISIBLE);
						
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
						alphaAnimation.setDuration(2000);
						loginBtn.startAnimation(alphaAnimation);
						registerBtn.startAnimation(alphaAnimation);
					}

					@Override
					public void onSuccess(ResponseInfo<String> rInfo) {
						super.onSuccess(rInfo);
						CommonTools.showLog("main request", rInfo.result);
						if (requestType == 0) {
							try {
								JSONObject json = new JSONObject(rInfo.result);
								if (json.getBoolean("ret")) {
									// A successful reply whose resultMsg is "continue" needs
									// confirmation. The positive button resends loginjson with
									// resultMsg "yes" through this same method, so that reply is
									// handled by this code again. Cancelling or dismissing the
									// dialog shows the buttons.
									if(json.getString("resultMsg").equals("continue")){
									new AlertDialog.Builder(UserMainActivity.this)
									.setTitle("登录提示").setMessage("该账号在其他设备登录，如果这不是您的操作，那么重新登录后立即修改密码。").setPositiveButton("继续", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												loginjson.put("resultMsg", "yes");
												loginjson.put("accountType",
														accountType);
												makeJsonRequest(UserMainActivity.this,
														loginjson + "", "登录中...", 0);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Log.e("取消登录", loginname+"");
											loginBtn.setVisibility(View.VISIBLE);
											registerBtn.setVisibility(View.VISIBLE);
											AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
											alphaAnimation.setDuration(2000);
											loginBtn.startAnimation(alphaAnimation);
											registerBtn.startAnimation(alphaAnimation);
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {
										
										@Override
										public void onCancel(DialogInterface dialog) {
											AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
											loginBtn.setVisibility(View.VISIBLE);
											registerBtn.setVisibility(View.VISIBLE);
											alphaAnimation.setDuration(2000);
											loginBtn.startAnimation(alphaAnimation);
											registerBtn.startAnimation(alphaAnimation);
											CommonTools.showLog("1111", "1111");
										}
									}).create().show();;
									}else{
										// Any other resultMsg counts as a finished login: session
										// values go into UserConstants and credentials are saved
										// so the next start can log in automatically.
										UserConstants.IS_USER_LOGIN = true;
										UserConstants.USER_LOGIN_ID = loginname;
										UserConstants.USER_LOGIN_PWD = loginpwd;

										SharedPreferences sp = getSharedPreferences(
												UserConstants.CHEYI_USER_INFO,
												MODE_PRIVATE);
										// Each value goes through its own editor and commit, which
										// writes synchronously before the next line runs.
										sp.edit()
												.putBoolean("cheyi_user_auto_login",
														true).commit();
										sp.edit()
												.putString("cheyi_user_id", loginname).commit();
										sp.edit()
												.putString("cheyi_user_pwd", loginpwd).commit();
										sp.edit()
												.putString("accountType",
														accountType).commit();
										// getString and getBoolean throw JSONException when
										// userId, organizationId, isBindUser or userLoginNole is
										// missing; the catch below only logs it, and the screen
										// stays without opening the next activity.
										UserConstants.USER_LOGIN_ONLY_ID = json
												.getString("userId") + "";
										UserConstants.organizationId = json
												.getString("organizationId");
										UserConstants.isBindUser = json
												.getBoolean("isBindUser");
										
										UserConstants.userLoginRole = json.getString("userLoginNole");
										
										// Read with CommonTools from the raw reply text rather
										// than from the parsed object.
										UserConstants.bindUserId = CommonTools.getServerResultValue(rInfo.result , "bindUserId");
										UserConstants.isBindOrganizationId = json.optBoolean("isBindOrganizationId");
										// bindUserLoginName is required only when isBindUser is
										// true.
										if (UserConstants.isBindUser)
											UserConstants.bindUserLoginName = json
													.getString("bindUserLoginName");
										Intent intent = new Intent(
												UserMainActivity.this,
												UserLaunchOrderActivity.class);
										startActivity(intent);
										// finish removes this screen from the back stack, so Back
										// from the order screen does not come back here.
										finish();
									}

								} else {
									// When ret is false, the server's msg is shown as a toast and
									// the buttons fade in for a manual login.
									CommonTools.showShortToast(
											UserMainActivity.this,
											json.getString("msg") );
									loginBtn.setVisibility(View.VISIBLE);
									registerBtn.setVisibility(View.VISIBLE);
									
									AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
									alphaAnimation.setDuration(2000);
									loginBtn.startAnimation(alphaAnimation);
									registerBtn.startAnimation(alphaAnimation);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});
	}

	/**
	 * Opens the manual login screen and finishes this one.
	 */
	@OnClick(R.id.main_login)
	public void loginClick(View view) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Cached JPush registration id; filled at most once by login().
	 */
	private String registrationId;

	String accountType = "sprint";
	/**
	 * Body of the last automatic login request, reused by the "continue" confirmation.
	 */
	JSONObject loginjson=new JSONObject();

	/**
	 * Opens registration with extra "type" set to "1" and finishes this screen.
	 */
	@OnClick(R.id.main_register)
	private void registerClick(View view) {
		Intent reInt = new Intent(this, UserRegisterActivity.class);
		reInt.putExtra("type", "1");
		startActivity(reInt);
		this.finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_main, menu);
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each JPushInterface.onResume here is paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	private MessageReceiver mMessageReceiver;
	
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Registers a receiver for MESSAGE_RECEIVED_ACTION at SYSTEM_HIGH_PRIORITY; mMessageReceiver
	 * keeps the registered instance.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the push action is handled. The toast text is "message : …" followed by an
			// "extras : …" line when extras is not empty, and it is sent to mhandler as message
			// 1001.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String pushMessage = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + pushMessage + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("MessageReceiver", showMsg.toString());
				msg.setData(b);
				msg.what = 1001;
				mhandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			String msgreceiver = msg.getData().getString("MessageReceiver");
			switch (msg.what) {
			case 1001:
				
				CommonTools.showShortToast(UserMainActivity.this, "收到消息:"+msgreceiver);

				break;
			}
		}
	};
	public static boolean isForeground = false;
}
