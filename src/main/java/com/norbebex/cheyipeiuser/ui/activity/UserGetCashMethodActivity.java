/*
 * Lists the user's withdrawal accounts and opens the screen for adding one. onCreate chooses the
 * title and a notice by whether the login role is "MD", attaches a DeleteAdapter over listDatas
 * and fetches the accounts, and onRestart fetches again so the list is reloaded on return. The
 * fetch posts one JSON request and rebuilds listDatas from the reply's list array, reading
 * different field names for the MD role than for the others and mapping both onto AccountModel. A
 * private BaseAdapter in this class formats the same list as bank card or Alipay rows.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.model.AccountModel;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.ui.view.scrolldelete.DeleteAdapter;
import com.norbebex.cheyipeiuser.ui.view.scrolldelete.ScrollListviewDelete;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现方式
 * 
 */
public class UserGetCashMethodActivity extends BaseActivity{
	
	/**
	 * Built over listDatas in onCreate; each reload changes that same list object in place instead
	 * of replacing it.
	 */
	private DeleteAdapter adapter;
	private List<AccountModel> listDatas = new ArrayList<>();
	@ViewInject(R.id.get_cash_method_none)
	private TextView get_cash_method_none;
	@ViewInject(R.id.earning_info_lv)
	private ScrollListviewDelete earning_info_lv;
	private String string =  "1111222233";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_get_cash_method_ui);
		ViewUtils.inject(this);
		// userLoginRole must be non-null here, or equals throws. A non-MD user sees a notice to
		// contact their business specialist and gets false as the last title argument; an MD user
		// has the notice hidden and gets true.
		if(!UserConstants.userLoginRole.equals("MD")){
			setTopTitle("提现方式", "新增", false);	
			get_cash_method_none.setText("如需更改提现账号,请联系您的业务专员");
			get_cash_method_none.setVisibility(View.VISIBLE);
		}else {
			setTopTitle("提现方式", "新增", true);	
			get_cash_method_none.setVisibility(View.GONE);
		}
		adapter = new DeleteAdapter(UserGetCashMethodActivity.this, listDatas);
		earning_info_lv.setAdapter(adapter);
		// First load; later loads come from onRestart.
		initGetCashRecordInfos();

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity returns from the stopped state, for example after the add
		// screen closes; the callback clears listDatas first, so rows are not duplicated.
		initGetCashRecordInfos();
	}
	/**
	 * ViewUtils.inject binds this to the title's right button. The add screen is started without
	 * asking for a result, so the list refreshes only through onRestart.
	 */
	@OnClick(R.id.title_right_btn)
	private void newGetCashMethod(View v){
		Intent intent = new Intent(UserGetCashMethodActivity.this,UserNewGetCashMethodActivity.class);
		startActivity(intent);
	}
	//查询提现账号
	private void initGetCashRecordInfos(){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchWithdraw");
			// JSONObject.put replaces an existing key, so the request carries only
			// "findOrganizationAccount" as the code.
			json.put("code", "findOrganizationAccount");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("pageIndex", "1");
			// One page of up to 1000 accounts; no later page is requested.
			json.put("pageSize", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "value");
		params.setContentType("application/json;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(this, "正在获取用户信息...") {
			@Override
			public void onFailure(HttpException exception, String msg) {
				super.onFailure(exception, msg);
				exception.printStackTrace();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("cccccccccccccccc", responseInfo.result);
				if(CommonTools.getServerResult(responseInfo.result)){
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						JSONArray array = json.getJSONArray("list");
						// Clears only after the list array was read, so a reply without "list"
						// throws before this line and the old rows stay.
						listDatas.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							AccountModel accountModel = new AccountModel();
							// MD replies use withdraw-method fields: ALIPAY becomes type "0" and
							// any other method "1", userId goes into bankId, and withdrawMethodId
							// goes into organizationAccountId.
							if(UserConstants.userLoginRole.equals("MD")){
								if ("ALIPAY".equals(object.getString("methodType"))){
									accountModel.setAccountType("0");
								}else {
									accountModel.setAccountType("1");
								}
								accountModel.setAccount(object.getString("withdrawAccount"));
								accountModel.setAccountHolder(object.getString("userName"));
								accountModel.setBankId(object.getString("userId"));
								accountModel.setBankName(object.getString("withdrawBank"));
								accountModel.setOrganizationAccountId(object.getString("withdrawMethodId"));
							}else {
								// For other roles, fields with matching names are copied directly,
								// including the server's own accountType.
								accountModel.setAccount(object.getString("account"));
								accountModel.setAccountHolder(object.getString("accountHolder"));
								accountModel.setAccountType(object.getString("accountType"));
								accountModel.setBankId(object.getString("bankId"));
								accountModel.setBankName(object.getString("bankName"));
								accountModel.setOrganizationAccountId(object.getString("organizationAccountId"));
							}
							listDatas.add(accountModel);
							Log.e("111", i+"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("111", "3");
					}
					// Runs even after a parsing error, so any rows added before the error are
					// shown.
					adapter.notifyDataSetChanged();
					Log.e("111", "1");
				} else {
					Log.e("111", "2");
					CommonTools.showShortToast(UserGetCashMethodActivity.this, CommonTools.getServerResultValue(responseInfo.result, "msg"));
				}
			}
		});
	}
	
	/* 提现方式列表适配器 */
	private class UserGetCashMethodAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(UserGetCashMethodActivity.this).inflate(R.layout.user_get_cash_method_list_item, null);
				holder = new ViewHolder();
				holder.tv_numbur = (TextView) convertView.findViewById(R.id.tv_numbur);
				holder.tv_payment_name = (TextView) convertView.findViewById(R.id.tv_payment_name);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Type "1" is a bank card; every other value, including the "0" that the MD mapping
			// gives ALIPAY, is shown as Alipay.
			if(listDatas.get(position).getAccountType().equals("1")){
				holder.tv_payment_name.setText("银行卡");
				String stem = listDatas.get(position).getAccount();
				// Keeps the last four characters, so "6222020012345678" shows "5678". An account
				// shorter than four characters makes substring throw
				// StringIndexOutOfBoundsException.
				stem = stem.substring(stem.length() - 4, stem.length());
				holder.tv_numbur.setText(listDatas.get(position).getAccountHolder()
						+ " " + listDatas.get(position).getBankName()
						+ " ****  ****  ****  " + stem);
			}else{
				holder.tv_payment_name.setText("支付宝");
				holder.tv_numbur.setText(listDatas.get(position).getAccount());
			}
			
			// Stores the holder so that recycled views skip the findViewById lookups.
			convertView.setTag(holder);
			return convertView;
		}
		class ViewHolder {
			public TextView tv_numbur;
			public TextView tv_payment_name;
		}
		
		
	}
	
}
