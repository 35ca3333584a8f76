/*
 * Shows the details of one organization address. onCreate reads the address id from the launching
 * intent, and searchjson posts an addressDetail request for it. A successful reply goes through
 * the handler, which fills the title and the text fields and keeps the reply's organizationId in
 * postid for addaddr. Every request goes through makeJsonRequest, whose requestType decides how
 * the reply is read: 0 for the detail lookup, 1 for the insertAddress call.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAddrDetial2Activity extends BaseActivity{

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
	
	@ViewInject(R.id.add_to_ti_btn)
	private Button add_to_ti_btn;
	@ViewInject(R.id.add_to_xie_btn)
	private Button add_to_xie_btn;
	
	/**
	 * Set from the intent and sent as organizationAddressId in the detail request.
	 */
	String addrid = "";
	/**
	 * Filled from organizationId in the detail reply, and empty until such a reply has been
	 * handled.
	 */
	String postid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_addr_detial_ui);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Requires the launching intent to carry an organizationAddressId extra.
		addrid = b.getString("organizationAddressId");
		
		// Both add buttons are hidden, so this screen offers no add action from its layout.
		add_to_ti_btn.setVisibility(View.GONE);
		add_to_xie_btn.setVisibility(View.GONE);
		
		// The request is asynchronous, so the fields stay empty until the handler gets message
		// 1001.
		searchjson(addrid);
	}
	/**
	 * Builds an insertAddress request with the organization id and a status string. It is sent as
	 * request type 1, so its reply takes the insert branch of the callback.
	 */
	private void addaddr(String id ,String status){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "insertAddress");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("organizationId", id);
			json.put("status", status);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			
			// Joining with an empty string turns the JSON object into its compact text, which
			// becomes the POST body.
			makeJsonRequest(this, ""
					+ json, "", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created while the activity is built, so it runs on the main thread's looper. Only what 1001
	 * is handled, and other messages fall through the switch.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("addr_info");
			switch(msg.what){
			case 1001:
				try {
					// The reply text is parsed again here, and the detail object sits under the
					// address key. Each getString throws JSONException when its key is absent,
					// which skips every later line in the block, postid included.
					JSONObject js = new JSONObject(result).getJSONObject("address");
					setTopTitle(js.getString("shortName"), "", false);
					addr_detial_company.setText(js.getString("longName"));
					addr_detial_name.setText(js.getString("contactMan"));
					addr_detial_info.setText(js.getString("address"));
					addr_detial_phone.setText(js.getString("contactTel"));
					
					addr_detail_content.setText(js.getString("address"));
					String area = "";
					String block = "";
					// An empty district or block adds nothing, and the two are joined with no
					// separator. For example, a district of "D" and a block of "B" show as "DB",
					// and "D" with an empty block shows "D".
					if(CommonTools.isEmpty(js.getString("district"))){
					}else{
						area = js.getString("district");
					}
					if(CommonTools.isEmpty(js.getString("block"))){
					}else{
						block = js.getString("block");
					}
					addr_detail_area.setText(area + block);
					
					postid = js.getString("organizationId");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	private void searchjson(String id){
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
	 * Posts body as UTF-8 JSON to the single code URL. The code field in the body picks the server
	 * operation, and requestType picks how the reply is handled. Each call makes a new loading
	 * dialog and a new HttpUtils.
	 */
	public void makeJsonRequest(final Context context, String body,
			 String tip, final int requestType) {
		Log.e("search addr", body);
		// Replaces the inherited dialog field on every call.
		dialog = new LoadingDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Marks the body as UTF-8 JSON for the server.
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
						// Sent on failure as well as on success, before any reply parsing.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						baseHandler.sendEmptyMessage(1);
						if(requestType==0){
        			try {
        				JSONObject js = new JSONObject(response.result);
        				// If ret is false, nothing more happens. If ret is missing, it throws and
        				// the exception is only printed.
        				if(js.getBoolean("ret")){
        					Message msg = new Message();
        					Bundle b = new Bundle();
    						// The raw reply text is handed on, not the parsed object.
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
								// If ret is true, this opens UserAddAddressActivity and closes
								// this screen.
								if(json.getBoolean("ret")){
									Intent inten = new Intent(GetAddrDetial2Activity.this,UserAddAddressActivity.class);
									startActivity(inten);
									finish();
								}
									// The msg toast is shown whether ret was true or false. When
									// ret is true it runs after finish(), which does not stop the
									// method.
									CommonTools.showShortToast(GetAddrDetial2Activity.this, json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	
	
}
