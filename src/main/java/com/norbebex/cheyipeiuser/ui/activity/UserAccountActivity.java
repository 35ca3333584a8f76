/*
 * Shows the logged-in user's account. On creation it posts one JSON request with code
 * findForB2BConsignor, the user id and the device id to the base URL. When the reply succeeds, it
 * fills the balance and withdrawn-amount labels from the reply's "list" object. Three rows open
 * the earnings, withdrawal-record and withdrawal-method screens. The commit button opens the
 * withdrawal-application screen with the balance held in yue, and it does nothing until that
 * balance has been loaded. A reply that CommonTools.getServerResult rejects shows its msg value in
 * a toast.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity {
	@ViewInject(R.id.user_earning_rl)
	private RelativeLayout user_earning_rl;
	@ViewInject(R.id.user_get_cash_record_rl)
	private RelativeLayout user_get_cash_record_rl;
	@ViewInject(R.id.user_get_cash_method_rl)
	private RelativeLayout user_get_cash_method_rl;
	@ViewInject(R.id.account_yue_tv)
	private TextView account_yue_tv;
	@ViewInject(R.id.yitixian_tv)
	private TextView yitixian_tv;
	@ViewInject(R.id.idcard_commit_btn)
	private Button idcard_commit_btn;
    /**
     * Holds the balance text passed to the withdrawal screen. "-1" means no successful reply has
     * arrived yet, and the value is replaced only from a reply's totalAmount.
     */
    private String yue="-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_activity);
		// Injection must follow setContentView so the @ViewInject fields and @OnClick methods bind
		// to views of this layout.
		ViewUtils.inject(this);
		setTopTitle("我的账户", "ceshi", false);
		// Runs once per creation. onRestart does not reload, so the figures stay as first fetched
		// until the activity is created again.
		initIncomeStatistics();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@OnClick(R.id.user_earning_rl)
	private void userEarningInfo(View view){
		Intent intent=new Intent(this, UserEarningInfoActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.user_get_cash_record_rl)
	private void userGetCashRecord(View view){

		Intent intent=new Intent(this, UserGetCashRecordActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.user_get_cash_method_rl)
	private void userGetCashMethod(View view){
		Intent intent=new Intent(this, UserGetCashMethodActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.idcard_commit_btn)
	private void userApplyMoney(View view){
		// A tap before the balance arrives, or after a failed or rejected reply, does nothing.
		if(!"-1".equals(yue)){
			Intent intent=new Intent(this, ApplyForMoneyActivity.class);
			// The balance goes to the next screen as a string extra named yue.
			intent.putExtra("yue", ""+yue);
			startActivity(intent);
		}
	}
	private void initIncomeStatistics(){
		JSONObject  json=new JSONObject();
		try {
			json.put("code", "findForB2BConsignor");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(UserAccountActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		Log.e("hhhhhhhhhhhhhh", json.toString());
		params.setContentType("application/json;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json.toString(),"utf-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(
				UserAccountActivity.this, "正在获取用户信息...") {

			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				error.printStackTrace();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("cccccccccccccccc", responseInfo.result);
				
				if (CommonTools.getServerResult(responseInfo.result)) {

										
					try {
						// Both figures are read as text from the reply's list object through
						// getServerResultValue and shown after a yuan sign.
						JSONObject  j= new JSONObject(responseInfo.result).getJSONObject("list");
						account_yue_tv.setText("￥"+CommonTools.getServerResultValue(j.toString(), "totalAmount"));
						yitixian_tv.setText("￥"+CommonTools.getServerResultValue(j.toString(), "amount"));
						yue=CommonTools.getServerResultValue(j.toString(), "totalAmount");
						// Strips every minus sign from the stored balance, so a totalAmount of
						// "-35.00" is passed on as "35.00", while the label above keeps the sign.
						yue=yue.replaceAll("-","");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					CommonTools.showShortToast(UserAccountActivity.this, CommonTools.getServerResultValue(responseInfo.result, "msg"));
				}
			}
		});
	}
	
}
