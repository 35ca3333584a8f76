/*
 * Searches addresses by keyword and lets the user pick one. The search icon posts a findAddress
 * request once the trimmed keyword is non-empty. A successful reply reaches the handler, which
 * builds GetAddrItem rows from addressList, shows them in the list view and sets a click listener.
 * Tapping a row opens GetAddrDetialActivity with that row's organizationAddressId and closes this
 * screen. The other button opens the map activity instead, also closing this screen.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbebex.cheyipeiuser.adapter.GetAddrAdapter;
import com.norbebex.cheyipeiuser.bdmap.MapBMapApiMainActivity;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.GetAddrItem;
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
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressActivity extends BaseActivity {

	@ViewInject(R.id.get_addr_listview)
	private ListView get_addr_listview;
	@ViewInject(R.id.get_address_edit)
	private EditText get_address_edit;
	@ViewInject(R.id.get_other_btn)
	private Button get_other_btn;
	@ViewInject(R.id.title_back_rl)
	private RelativeLayout title_back_rl;
	@ViewInject(R.id.title_center_rl)
	private RelativeLayout title_center_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_address_ui);
		ViewUtils.inject(this);
	}
	@OnClick(R.id.title_back_rl)
	private void backClick(View view){
		finish();
	}
	
	@OnClick(R.id.search_addr_img)
	private void searchClick(View view){
		// A blank or whitespace-only keyword shows a prompt toast and sends nothing.
		if(get_address_edit.getText().toString().trim().equals("")){
			CommonTools.showShortToast(GetAddressActivity.this, "请输入关键字");
		}else{
			postjson();
		}
	}
	
	@OnClick(R.id.get_other_btn)
	private void otherAddrBtn(View v){
		// Builds an explicit intent for MapBMapApiMainActivity with no extras, so the map screen
		// receives no keyword from here.
		Intent addrIntent = new Intent();
		addrIntent.setClass(GetAddressActivity.this, MapBMapApiMainActivity.class);
		startActivity(addrIntent);
		// finish() after startActivity takes this screen off the back stack, so back from the map
		// does not return here.
		finish();
	}
	
	
	/**
	 * Reads the keyword at call time, trims it and sends it under the status key.
	 */
	private void postjson(){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "findAddress");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("status",get_address_edit.getText().toString().trim());
			json.put("deviceNo", CommonTools.getDeviceId(this));
			
			// Request type 0 is the only branch the success callback handles.
			makeJsonRequest(this, ""
					+ json, "", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaced on each non-empty result. The click listener reads the row from the adapter on
	 * screen, which a reply that fails to parse leaves in place.
	 */
	ArrayList<GetAddrItem> list = null;
	/**
	 * Created on the main thread's looper when the activity is constructed. Only what 1001 is
	 * handled, and it carries the raw reply text.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("addr_info");
			switch(msg.what){
			case 1001:
				try {
					JSONObject jobj = new JSONObject(result);
					// A reply without addressList throws here and leaves the current list on
					// screen.
					JSONArray jarray = jobj.getJSONArray("addressList");
					// An empty addressList keeps the current adapter and shows a not-found toast.
					if(jarray.length()>0){
						 // The field is replaced before the loop runs.
						 list = new ArrayList<GetAddrItem>(); 
							// Each row needs shortName, address and organizationAddressId. One
							// missing key throws out of the loop before any adapter is set.
							for(int i = 0; i <jarray.length() ; i++){
								GetAddrItem item = new GetAddrItem();
								JSONObject js = jarray.getJSONObject(i);
								item.setAdrname(js.getString("shortName"));
								item.setAdrdetial(js.getString("address"));
								item.setAdrid(js.getString("organizationAddressId"));
								list.add(item);
							}
							// A new adapter and listener are set on every non-empty result,
							// replacing those from the earlier search.
							GetAddrAdapter adapter = new GetAddrAdapter(GetAddressActivity.this, list);
							get_addr_listview.setAdapter(adapter);
							get_addr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent = new Intent(GetAddressActivity.this, GetAddrDetialActivity.class);
									Bundle b = new Bundle();
									// The tapped position is used as the list index. The id
									// is always passed as a string.
									b.putString("organizationAddressId", ""+((GetAddrItem) parent.getItemAtPosition(position)).getAdrid());
									intent.putExtras(b);
									startActivity(intent);
									// This screen closes once the detail screen has been started.
									finish();
								}
							});
					}else{
						
						CommonTools.showShortToast(GetAddressActivity.this, "没有查询到相关地址");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	/**
	 * Posts body as UTF-8 JSON to the code URL. On success it forwards replies of request type 0
	 * whose ret is true to the handler. A new loading dialog and a new HttpUtils are made per
	 * call.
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
						// Sent on both failure and success, before anything else in the callback.
						baseHandler.sendEmptyMessage(1);
						// A failure also shows the fixed error text from resources, a toast the
						// two detail screens do not show.
						CommonTools.showShortToast(GetAddressActivity.this, ""+getResources().getString(R.string.httppost_tips));
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						baseHandler.sendEmptyMessage(1);
						if(requestType==0){
        			try {
        				JSONObject js = new JSONObject(response.result);
        				// If ret is false, nothing is shown and the earlier results stay on
        				// screen. If ret is missing, it throws and the exception is only printed.
        				if(js.getBoolean("ret")){
        					Message msg = new Message();
        					Bundle b = new Bundle();
    						// The raw reply text is handed on, and the handler parses it again.
    						b.putString("addr_info", response.result);
    						msg.setData(b);
    						msg.what = 1001;
    						handler.sendMessage(msg);
        				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}
						
					}
				});
	}
	
}
