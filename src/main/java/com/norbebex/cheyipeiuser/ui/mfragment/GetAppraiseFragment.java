/*
 * Fetches evaluations for the signed-in user with code getConsignorEvaluation and lists them. The
 * callback parses the response once to check that ret is true and evaluationView is non-empty, and
 * only then forwards it to handler. handler parses it again, refills list and sets a new adapter.
 * Two loading dialogs can be up at once: the one makeJsonRequest shows, closed through
 * baseHandler, and the callback's own, closed by its super calls.
 */
package com.norbebex.cheyipeiuser.ui.mfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norbebex.cheyipeiuser.adapter.GetAppraiseAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.MyAppraiseItem;
import com.norbebex.cheyipeiuser.ui.R;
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
 * 获取和显示评价信息
 * */
public class GetAppraiseFragment extends Fragment {
	private ListView my_appraise_list;
	protected Handler mHandler = null;
	public LoadingDialog dialog;
	/**
	 * Every message, whatever its what value, just closes the fragment's dialog if it is showing.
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
		View view=inflater.inflate(R.layout.myappraise_fragment, container, false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		my_appraise_list=(ListView) view.findViewById(R.id.my_appraise_list);
		getdata();
	}

	private void getdata() {
			JSONObject json = new JSONObject();
			try {
				json.put("code", "getConsignorEvaluation");
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
				// The non-empty message makes CheyiRequestCallBack build its own dialog as well as
				// the one makeJsonRequest shows.
				makeJsonRequest(getActivity(), "" + json, "请等待...", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Created once; each handled response replaces the items it holds.
	 */
	ArrayList<MyAppraiseItem> list=new ArrayList<MyAppraiseItem>();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String driverinfo = msg.getData().getString(
					"appraise_info");
		switch (msg.what) {
			case 100:
  				try {
					JSONObject json = new JSONObject(driverinfo);
					JSONArray array = json.getJSONArray("evaluationView");
					// Cleared before the loop, so a JSONException partway through leaves only the
					// items parsed so far, and the adapter is not replaced.
					list.clear();
					for(int i=0;i<array.length();i++){
						JSONObject js = array.getJSONObject(i);
						MyAppraiseItem item = new MyAppraiseItem();
						item.setTime(js.getString("evaluationDates"));
						// level is required and throws when missing. speed, attitude and quality
						// use optInt, so a missing one becomes 0.
						item.setLevel(js.getInt("level"));
					    item.setSpeed(js.optInt("speed"));
					    item.setAttitude(js.optInt("attitude"));
					    item.setQuality(js.optInt("quality"));
 					    String title ;
					    // Unlike the driver lists, here only Mr gives 先生 and any other title gives
					    // 女士.
					    if(js.getString("personalTitle").equals("Mr")){
					      title = "先生";
					    }else{
					    	title = "女士";
 					    }
					    item.setName(js.getString("lastName")+title);
					    // MOTO, MINI_VAN and the literal text null are the only values handled.
					    // Any other carType leaves the item's car type unset.
					    if(js.getString("carType").equals("MOTO")){
					    	item.setCarType("摩托");
 					    }else if(js.getString("carType").equals("MINI_VAN")){
					    	item.setCarType("微面");
 					    }else if(js.getString("carType").equals("null")){
					    	item.setCarType("");
 					    }
					    item.setCarNo(js.getString("carNo"));
					    item.setPath(js.getString("imagePath"));
					    item.setContent(js.getString("content"));
					    item.setShortName(js.getString("shortName"));
 					    list.add(item);		
					}
					// A new adapter is created on every handled response rather than refreshing
					// the old one.
					GetAppraiseAdapter adapter = new GetAppraiseAdapter(getActivity(),list);
					my_appraise_list.setAdapter(adapter);
 				} catch (JSONException e) {
 					e.printStackTrace();
				}
 				
 				break;
 				}
			};};
	/**
	 * Shows a new loading dialog, overwriting the reference, and posts body as UTF-8 JSON. type 0
	 * is the only value that forwards a response.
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
						// super has already toasted and dismissed the callback's dialog; this
						// closes the fragment's one.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						CommonTools.showLog("json request", responseInfo.result);
						baseHandler.sendEmptyMessage(1);
						if (type == 0) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								// A false ret, an empty evaluationView or unparseable JSON sends
								// nothing to handler, so the list keeps what it showed before.
								if(json.getBoolean("ret")==true){
									JSONArray jsonarry = json.getJSONArray("evaluationView");
									if(jsonarry.length()>0){
										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("appraise_info", responseInfo.result);
										msg.setData(b);
										// The full response text is passed, not the checked array,
										// so handler parses it a second time.
										msg.what = 100;
										handler.sendMessage(msg);
									}
 								}
 							} catch (JSONException e) {
 								e.printStackTrace();
 							}
						}

					}
				});
	}

}
