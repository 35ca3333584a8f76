/*
 * Shows the settings screen, which opens the address, password, cash-password and account-binding
 * screens from its rows and logs the user out after a confirmation. Logout posts a userLogout JSON
 * request through makeJsonRequest. A failed request and a parsed success then run the same local
 * sign-out. Auto-login is turned off in the saved user info, UserConstants is cleared, JPush is
 * stopped, the app's activities are closed, and UserMainActivity is started with the exitin flag.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbebex.cheyipeiuser.AppManager;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.jpush.JpushUtils;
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
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.setting_address_rl)
	private RelativeLayout setting_address_rl;
	
	@ViewInject(R.id.settint_alter_rl)
	private RelativeLayout settint_alter_rl;
	
	@ViewInject(R.id.settint_bind_rl)
	private RelativeLayout settint_bind_rl;
	
	@ViewInject(R.id.exit_user_rl)
	private RelativeLayout exit_user_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui);
		// Must run after setContentView, because the @ViewInject fields such as settint_bind_rl
		// are found in the inflated layout and are read just below.
		ViewUtils.inject(this);
		setTopTitle("设置","ceshi",false);
		
		// Only the MD role shows the account-binding row and B2B hides it; any other role keeps
		// the visibility the layout gives it.
		if(UserConstants.userLoginRole.equals("MD")){
			settint_bind_rl.setVisibility(View.VISIBLE);
		}else if(UserConstants.userLoginRole.equals("B2B")){
			settint_bind_rl.setVisibility(View.GONE);
		}
	}
	
	@OnClick({R.id.setting_getcashpasswd_rl})
	private void resetGetCashPasswd(View v){
		Intent intent = new Intent(SettingActivity.this, ResetGetCashPasswdActivity.class);
		startActivity(intent);
	}

	
	@OnClick({R.id.setting_address_rl})
	private void addrClick(View view)
	{

			Intent intent  = new Intent(SettingActivity.this,UserAddAddressActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("isflagback", "no");
			intent.putExtras(mBundle);
			startActivity(intent);

	}
	
	@OnClick({R.id.settint_alter_rl})
	private void pwdClick(View view)
	{
			Intent intent = new Intent(SettingActivity.this,ChangePwdActivity.class);
			startActivity(intent);

	}
	
	@OnClick({R.id.settint_bind_rl})
	private void bindClick(View view)
	{
				Intent intent = new Intent(SettingActivity.this,BindAccountActivity.class);
				startActivity(intent);
	}
	
	@OnClick({R.id.exit_user_rl})
	private void exitClick(View view)
	{

			new AlertDialog.Builder(this).setTitle("提示")//设置对话框标题
			.setMessage("确定要退出吗？")//设置显示的内容
			.setPositiveButton("确定",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request body is {code: userLogout, userLoginName, deviceNo}. requestType
					// 0 is the value onSuccess checks before it signs out locally.
					JSONObject json = new JSONObject();
					try {
						json.put("code", "userLogout");
						json.put("userLoginName", UserConstants.USER_LOGIN_ID);
						json.put("deviceNo", CommonTools.getDeviceId(SettingActivity.this));
						
						makeJsonRequest(SettingActivity.this, ""+json, "帐号退出...", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//点击“取消”后不做任何操作
				}
			}).create().show();
			
	}

	
/**
 * Sends content as a UTF-8 application/json body in a POST to MakeUrls.makeCodeUrl(), and passes
 * the context and msg to CheyiRequestCallBack. On success only requestType 0 triggers any action.
 * On failure the local sign-out runs whatever the type.
 */
public void makeJsonRequest(Context context, String content, String msg, final int requestType){
		
		
		
		Log.e("login", content);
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
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new CheyiRequestCallBack<String>(context, msg){

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);

				// 请求失败时同样在本地退出登录
				SharedPreferences sp = getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE);
				// This sign-out sequence is repeated step for step in onSuccess, so keep the two
				// copies in step when changing either.
				sp.edit().putBoolean("cheyi_user_auto_login", false).commit();
				UserConstants.clear();
				JpushUtils.stop(getApplication());
				AppManager.getInstance().AppExit(SettingActivity.this);
				
				Intent intent = new Intent(SettingActivity.this, UserMainActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if UserMainActivity is already in the task, the
				// activities above it are closed and it receives the exitin extra.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("exitin", true);
				startActivity(intent);
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				
				
				if(requestType == 0){

					try {
						// The body is parsed first, so a response that isn't a JSON object throws
						// before any local sign-out and the user stays logged in. A missing msg
						// key throws only after sign-out and just skips the toast.
						JSONObject json = new JSONObject(responseInfo.result);
						
						
						SharedPreferences sp = getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE);
						sp.edit().putBoolean("cheyi_user_auto_login", false).commit();
						UserConstants.clear();
						JpushUtils.stop(getApplication());
						AppManager.getInstance().AppExit(SettingActivity.this);
						
						
						Intent intent = new Intent(SettingActivity.this, UserMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("exitin", true);
						startActivity(intent);
						CommonTools.showShortToast(SettingActivity.this, json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
					
				}

			}
			
		});
	}
	
}
