/*
 * Same flow as the blacklist screen, but it queries status CONLLECTION and keeps each driver's
 * userHoldId and showIndex. The view's creation triggers makeJsonRequest, which shows the
 * fragment's loading dialog and posts the body. The callback closes the dialog through baseHandler
 * and hands the raw response to handler as message 100. handler builds list, sets a
 * DriverManageAdapter created with the extra true argument, and opens DriverInfoActivity for a
 * tapped row.
 */
package com.norbebex.cheyipeiuser.ui.mfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbebex.cheyipeiuser.adapter.DriverManageAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.DriverManageItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.DriverInfoActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取和显示司机仓库的司机信息
 * */
public class DriverStoreFragment extends Fragment {
	private ListView my_driverstore_list;
	protected Handler mHandler = null;
	public LoadingDialog dialog;
	/**
	 * Any message sent here, regardless of what, only dismisses the dialog when it exists and is
	 * showing.
	 */
	public Handler baseHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.driver_store_fragment, container, false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		my_driverstore_list=(ListView) view.findViewById(R.id.driverstore_list);
		getdata();
	}

	private void getdata() {
			JSONObject json = new JSONObject();
			try {
				json.put("code", "findUserHold");
				// Status CONLLECTION is what separates this query from the blacklist one; the code
				// value and the URL are shared.
				json.put("status", "CONLLECTION");
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
				// An empty message means CheyiRequestCallBack makes no dialog of its own, so only
				// the fragment's dialog appears.
				makeJsonRequest(getActivity(), "" + json, "", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Stays null until a response with a non-empty holdList is parsed, and is then replaced
	 * wholesale by each later one.
	 */
	ArrayList<DriverManageItem> list=null;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String driverinfo = msg.getData().getString(
					"driver_store_info");
		switch (msg.what) {
			case 100:
 				try {
					JSONObject json = new JSONObject(driverinfo);
					JSONArray array = json.getJSONArray("holdList");
					// An empty holdList skips everything below, so the previous adapter and list
					// stay on screen.
					if(array.length()>0){
						list = new ArrayList<DriverManageItem>();
						for(int i=0;i<array.length();i++){
						    JSONObject js = array.getJSONObject(i);
						    DriverManageItem item = new DriverManageItem();
						    item.setDriverid(js.getString("driverId"));
						    // userHoldId and showIndex are read only here, not on the blacklist
						    // screen. A missing key throws and drops the whole response.
						    item.setUserHoldId(js.getString("userHoldId"));
						    // Miss gives the 女士 suffix; anything else gives 先生, so Li with Mr
						    // becomes Li先生.
						    if(js.getString("personalTitle").equals("Miss")){
						       item.setName(js.getString("lastName")+"女士");
						    }else
						    	item.setName(js.getString("lastName")+"先生");
						    item.setShowIndex(js.getString("showIndex"));
						    item.setPhone(js.getString("mobile"));
						    // MINI_VAN maps to 微面 and every other value to 摩托. Likewise only ON
						    // maps to 上班.
						    if(js.getString("carType").equals("MINI_VAN")){
						    	item.setCartype("微面");
						    }else{
						    	item.setCartype("摩托");
	 					    }
						    if(js.getString("workStatus").equals("ON")){
						    	item.setStatus("上班");
						    }else{
						    	item.setStatus("下班");
						    }
						    list.add(item);
							}
						// The extra true argument is the only construction difference from the
						// blacklist screen's adapter.
						DriverManageAdapter adapter = new DriverManageAdapter(getActivity(),list,true);
				    	my_driverstore_list.setAdapter(adapter);
				    	my_driverstore_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				    		@Override
				    		public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				    			if(list!=null){
				    				Intent intent = new Intent(getActivity(),DriverInfoActivity.class);
				    				Bundle b = new Bundle();
				    				// The tapped row's position is looked up in list, the same
				    				// object the adapter holds.
				    				b.putString("driver_id", list.get(position).getDriverid());  
				    				b.putString("driver_type", "driver");
				    				intent.putExtras(b);
				    				startActivity(intent);
 				    			}
				    			
				    		}});
					}
 				} catch (JSONException e) {
 					e.printStackTrace();
				}
 				
 				break;
 				}
			};};
	/**
	 * Shows a new loading dialog, replacing any earlier reference, then posts body as a UTF-8
	 * application/json entity to the shared URL. type 0 is the only value that forwards the
	 * response.
	 */
	public void makeJsonRequest(Context context, String body, final String msg,
			final int type) {
		Log.e("getappraiseFragment请求字段",body);
		dialog = new LoadingDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding(HTTP.UTF_8);
		entity.setContentType("application/json");
		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
				params, new CheyiRequestCallBack<String>(context, msg) {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// Runs after super has toasted and dismissed any callback dialog; the
						// message closes the fragment's dialog.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Closing the dialog first means a parse failure in handler still leaves
						// no dialog showing.
						baseHandler.sendEmptyMessage(1);
						if (type == 0) {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("driver_store_info", responseInfo.result);
							msg.setData(b);
							msg.what = 100;
							// The raw text travels under driver_store_info with what 100, the only
							// case handleMessage handles.
							handler.sendMessage(msg);
						}

					}
				});
	}

}
