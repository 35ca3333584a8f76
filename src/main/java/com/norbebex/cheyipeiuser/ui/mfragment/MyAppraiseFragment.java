/*
 * Shows the logged-in user's received evaluations in a list. onCreateView inflates the layout, and
 * initview posts a giveConsignorEvaluation request at once through makeJsonRequest, which shows a
 * LoadingDialog and sends the JSON body with xUtils. Either callback posts to baseHandler to close
 * the dialog. A successful reply with a non-empty evaluationView array is passed as raw text in a
 * Bundle to handler, which parses it into MyAppraiseItem rows and installs a new
 * MyAppraiseAdapter, so each reply is parsed twice.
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

import com.norbebex.cheyipeiuser.adapter.MyAppraiseAdapter;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppraiseFragment extends Fragment {
    //界面上的控件
	private ListView my_appraise_list;
	public LoadingDialog dialog;
	//网络请求控件  线程
	protected Handler mHandler = null;
	/**
	 * Overriding dispatchMessage instead of handleMessage means every message reaches this code
	 * whatever its what value, so the 1 sent by the callbacks is only a signal; the dialog is
	 * dismissed only when one exists and is still showing.
	 */
	public Handler baseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// 网络请求收到回应，关闭进度条
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	};
	/**
	 * Kept across requests: each response with evaluations replaces the items here.
	 */
	ArrayList<MyAppraiseItem> list = new ArrayList<MyAppraiseItem>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myappraise_fragment, container,
				false);
		initview(view);
		return view;
	}
	private void initview(View view) {
		my_appraise_list = (ListView) view.findViewById(R.id.my_appraise_list);
		getdata();
	}
	/**
	 * The code field selects the server operation, and userId and deviceNo identify the caller;
	 * requestType 0 is what makes the success callback parse the reply.
	 */
	private void getdata() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "giveConsignorEvaluation");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
			makeJsonRequest(getActivity(), json + "", "请等待...", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@SuppressWarnings("deprecation")
	public void makeJsonRequest(Context context, final String json,
			String txt, final int requestType) {
		Log.e("myappraisesFragment请求字段", json);
		// A new dialog is created for each request and replaces the field, so baseHandler closes
		// only the most recent one.
		dialog = new LoadingDialog(getActivity());
		dialog.show();
		RequestParams rp = new RequestParams(); // 实例化请求参数对象
		StringEntity entity = null; // 实例化请求实体
		try {
			entity = new StringEntity(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 设置请求参数
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		rp.setBodyEntity(entity); // 请求实体装入请求参数对象
		HttpUtils http = new HttpUtils(); // 实例化
		http.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), rp, // 发送请求
				new CheyiRequestCallBack<String>(context, txt) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						baseHandler.sendEmptyMessage(1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// 根据返回的数据进行JSON解析
						CommonTools.showLog("json request", responseInfo.result);
						// The dialog is closed before parsing, so it goes away even when the reply
						// has ret false, no evaluations or invalid JSON.
						baseHandler.sendEmptyMessage(1);
						if (requestType == 0) {
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								boolean success = json.getBoolean("ret");
								if (success) {
									// An empty evaluationView sends nothing to handler, so the
									// list keeps whatever rows it showed before.
									if (json.getJSONArray("evaluationView")
											.length() > 0) {
										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("appraise_info",
												responseInfo.result);
										msg.setData(b);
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
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String data = b.getString("appraise_info");
			switch (msg.what) {
			case 100:
				try {
					JSONObject json = new JSONObject(data);
					JSONArray array = json.getJSONArray("evaluationView");
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject js = array.getJSONObject(i);
						MyAppraiseItem item = new MyAppraiseItem();
						item.setTime(js.getString("evaluationDates"));
						item.setLevel(js.getInt("level"));
						// personalTitle Mr gives 先生 after the surname; any other value gives 女士.
						String s = "先生";
						if (js.getString("personalTitle").equals("Mr")) {
							s = "先生";
						} else {
							s = "女士";
						}
						item.setName(js.getString("lastName") + s);
						// MOTO and MINI_VAN get Chinese labels and the text "null" becomes an
						// empty string; any other carType leaves the item's car type unset.
						if (js.getString("carType").equals("MOTO")) {
							item.setCarType("摩托");
						} else if (js.getString("carType").equals("MINI_VAN")) {
							item.setCarType("微面");
						} else if (js.getString("carType").equals("null")) {
							item.setCarType("");
						}
						item.setCarNo(js.getString("carNo"));
						item.setPath(js.getString("imagePath"));
						item.setContent(js.getString("content"));
						item.setShortName(js.getString("shortName"));
						list.add(item);
					}
					// A new adapter is built on every reply and set on the ListView, which then
					// redraws from list.
					MyAppraiseAdapter adapter = new MyAppraiseAdapter(
							getActivity(), list);
					my_appraise_list.setAdapter(adapter);
				} catch (JSONException e) {
					// If any element lacks a field, the loop stops here and no new adapter is set
					// for this reply.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
}
