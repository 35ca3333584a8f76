/*
 * Shows one organization address and lets the user add it as either a consignor or a consignee
 * address. onCreate sets a fixed title, reads the id from the intent and posts an addressDetail
 * request. The handler fills the fields from the reply, swaps the title for the short name and
 * stores the reply's organizationAddressId in postid. The two buttons send insertAddress with that
 * id through makeJsonRequest as request type 1, and a successful insert closes the screen.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class GetAddrDetialActivity extends BaseActivity{

	@ViewInject(R.id.addr_detial_name)
	private EditText addr_detial_name;
	@ViewInject(R.id.addr_detial_phone)
	private EditText addr_detial_phone;
	@ViewInject(R.id.addr_detial_info)
	private EditText addr_detial_info;
	@ViewInject(R.id.addr_detial_company)
	private EditText addr_detial_company;
	@ViewInject(R.id.addr_detail_area)
	private TextView addr_detail_area;
	@ViewInject(R.id.addr_detail_content)
	private EditText addr_detail_content;
	
	/**
	 * Id from the intent; GetAddressActivity puts it there from the tapped search row.
	 */
	String addrid = "";
	/**
	 * Empty until a detail reply has been handled. The add buttons send whatever it holds when
	 * they are tapped.
	 */
	String postid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_addr_detial_ui);
		ViewUtils.inject(this);
		// Placeholder title, which the detail reply replaces with shortName.
		setTopTitle("添加地址", "", false);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Requires the launching intent to carry an organizationAddressId extra.
		addrid = b.getString("organizationAddressId");
		postjson(addrid);
	}
	
	@OnClick(R.id.add_to_ti_btn)
	private void addtiClick(View v){
		// Both buttons post the same id and differ only in the status value.
		addaddr(postid, "CONSIGNOR_ADDR");
	}
	@OnClick(R.id.add_to_xie_btn)
	private void addxieClick(View v){
		addaddr(postid, "CONSIGNEE_ADDR");
	}
	
	private void addaddr(String id ,String status){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "insertAddress");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			// Uses the same key as the detail request, so the id comes back under the name it
			// arrived with.
			json.put("organizationAddressId", id);
			json.put("status", status);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			
			// Request type 1 routes the reply to the insert branch of the callback.
			makeJsonRequest(this, ""
					+ json, "", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built on the main thread's looper when the activity is constructed. The callback passes the
	 * raw reply here under addr_info with what 1001.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("addr_info");
			switch(msg.what){
			case 1001:
				try {
					// The detail object sits under the address key. Any missing key throws and
					// skips the rest of the block, leaving postid unchanged.
					JSONObject js = new JSONObject(result).getJSONObject("address");
					setTopTitle(js.getString("shortName"), "", false);
					addr_detial_company.setText(js.getString("longName"));
					addr_detial_name.setText(js.getString("contactMan"));
					addr_detial_info.setText(js.getString("address"));
					addr_detial_phone.setText(js.getString("contactTel"));
					
					addr_detail_content.setText(js.getString("address"));
					String area = "";
					String block = "";
					// An empty district or block adds nothing, and the two join with no separator.
					// For example, "D" and "B" show as "DB".
					if(CommonTools.isEmpty(js.getString("district"))){
					}else{
						area = js.getString("district");
					}
					if(CommonTools.isEmpty(js.getString("block"))){
					}else{
						block = js.getString("block");
					}
					addr_detail_area.setText(area + block);
					
					// Read last, so it is set only when every display field above was read without
					// error.
					postid = js.getString("organizationAddressId");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	private void postjson(String id){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "addressDetail");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("organizationAddressId", id);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			
			makeJsonRequest(this, ""
					+ json, "", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends body as a UTF-8 JSON POST and handles the reply by requestType: 0 for the detail
	 * lookup, 1 for the insert. A new loading dialog and a new HttpUtils are made per call.
	 */
	public void makeJsonRequest(final Context context, String body,
			 String tip, final int requestType) {
		Log.e("login", body);
		dialog = new LoadingDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Marks the body as UTF-8 JSON.
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
				params, new CheyiRequestCallBack<String>(context, tip) {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						super.onFailure(exception, message);
						// Sent on both failure and success, before the reply is read.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						baseHandler.sendEmptyMessage(1);
						CommonTools.showLog("地址json request", response.result);
						if(requestType==0){
        			try {
        				JSONObject js = new JSONObject(response.result);
        				// A false ret leaves the screen as it is. A missing ret throws and is only
        				// printed.
        				if(js.getBoolean("ret")){
        					Message msg = new Message();
        					Bundle b = new Bundle();
    						b.putString("addr_info", response.result);
    						msg.setData(b);
    						msg.what = 1001;
    						handler.sendMessage(msg);
        				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}
						if(requestType==1){
							try {
								JSONObject json = new JSONObject(response.result);
								if(json.getBoolean("ret")){
									// A successful insert closes this screen.
									finish();
								}
									// The server's msg is toasted for both outcomes, even after
									// finish().
									CommonTools.showShortToast(GetAddrDetialActivity.this, json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	
	
}
