/*
 * Shows the tracking history of one consignment. When its view is created it posts a JSON request
 * built from the consignment id held statically by MyOrderListDetialOtherActivity, the logged-in
 * user id and the device id, and shows a loading dialog while it waits. The response callback
 * first closes the dialog through baseHandler. When the server reports success, the callback
 * passes the "result" string to mhandler, which fills the waybill code and status labels and
 * builds one list entry per parcel, each holding its circulation steps. The adapter then renders
 * these rows in a ListView that is resized to its full content height so it can sit inside the
 * ScrollView.
 */
package com.norbebex.cheyipeiuser.ui.orderlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.adapter.MyOrderListDetialFollowFragmentAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.MyOrderListDetialFollowFragmentItem;
import com.norbebex.cheyipeiuser.entity.MyOrderListDetialFollowFragmentItemA;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialOtherActivity;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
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

/*
 * 我的订单列表详情的fragment
 */
public class MyOrderListDetialFollowFragment extends Fragment {
	ListView listview;
	ArrayList<MyOrderListDetialFollowFragmentItem> arraylist;
	/**
	 * Replaced with a new list for each parcel while parsing, so each item keeps its own steps
	 * through setArrayA, and this field ends up holding only the last parcel's steps.
	 */
	ArrayList<MyOrderListDetialFollowFragmentItemA> arrayA;
	TextView myorderlist_follow_dingdanhao, myorderlist_follow_zhuangtai;
	Context context;
	MyOrderListDetialFollowFragmentAdapter adapter;
	ScrollView myorderlist_follow_scrollview;
	/**
	 * Created anew by every makeJsonRequest call and dismissed by baseHandler when the response or
	 * failure arrives.
	 */
	public LoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myorderlist_detialfollow_fragment, container, false);
		myorderlist_follow_dingdanhao = (TextView)view.findViewById(R.id.myorderlist_follow_dingdanhao);
		myorderlist_follow_zhuangtai = (TextView)view.findViewById(R.id.myorderlist_follow_zhuangtai);
		listview = (ListView) view.findViewById(R.id.myorderlist_follow_listview);
		myorderlist_follow_scrollview = (ScrollView) view.findViewById(R.id.myorderlist_follow_scrollview);
		context = getActivity();

		// The request starts only after the views are bound, because mhandler writes into these
		// views when the response comes back.
		loadData(1);
		return view;
	}
	
	/**
	 * Gets the height the ListView needs to show every row without scrolling. It measures each row
	 * with measure(0, 0), which passes unspecified size constraints, and adds the dividers between
	 * rows. For example, 3 rows of 100px with a 2px divider give 300 + 2 * 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the layout is left unchanged.
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1. The only caller in this class runs this
		// with at least one row.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Receives the server's "result" JSON string under the key "follow_detailList" and turns it
	 * into header text and list rows.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			String st = msg.getData().getString("follow_detailList");
			switch (msg.what) {
			case 1: {
				try {
					// If any of the expected keys is missing, getString or getJSONArray throws
					// JSONException. The catch below only logs it, so the labels and list can be
					// left partly filled.
					JSONObject json = new JSONObject(st);
					myorderlist_follow_dingdanhao.setText(json.getString("waybillCode"));
					myorderlist_follow_zhuangtai.setText(json.getString("waybillStautsName"));
					JSONArray jsonarray = json.getJSONArray("waybillDetailViewList");
					arraylist = new ArrayList<MyOrderListDetialFollowFragmentItem>();
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject js = jsonarray.getJSONObject(i);
						MyOrderListDetialFollowFragmentItem item = new MyOrderListDetialFollowFragmentItem();
						item.setWaybillDetailCode(js.getString("waybillDetailCode"));
						item.setParcelStateName(js.getString("parcelStateName"));
						Log.e("", item.getWaybillDetailCode()+item.getParcelStateName());
						JSONArray jarray = js.getJSONArray("circulationDetailViewList");
						Log.e("circulationDetailViewList", ""+jarray.length());
						arrayA = new ArrayList<MyOrderListDetialFollowFragmentItemA>();
						for (int j = 0; j < jarray.length(); j++) {
							JSONObject ja = jarray.getJSONObject(j);
							MyOrderListDetialFollowFragmentItemA it = new MyOrderListDetialFollowFragmentItemA();
							it.setCirculationDescription(ja.getString("circulationDescription"));
							it.setCreateUserTime(ja.getString("createUserTime"));
							arrayA.add(it);
						}
						item.setArrayA(arrayA);
						// Every parcel is given isshow true before it reaches the adapter.
						item.setIsshow(true);
						arraylist.add(item);
					}
					if (arraylist != null && arraylist.size() > 0) {
						adapter = new MyOrderListDetialFollowFragmentAdapter(getActivity(), arraylist);
						listview.setAdapter(adapter);
						setListViewHeightBasedOnChildren(listview);
						// Moves the ScrollView by 20px after the list height is set.
						myorderlist_follow_scrollview.smoothScrollBy(0, 20);  
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			}
		};
	};

	private void loadData(int what) {
		JSONObject json = new JSONObject(); // 传递过去的参数
		try {
			// Reads a static field of the detail activity, so that activity must set consignmentId
			// before this fragment loads.
			json.put("consignmentId", MyOrderListDetialOtherActivity.consignmentId);
			json.put("code", "getCirculation");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
			// Request type 0 selects the branch in onSuccess that hands the result to mhandler.
			makeJsonRequest(getActivity(), json + "", "订单跟踪", 0, what);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void makeJsonRequest(Context context, String str, final String msg, final int requestType, final int what) {
		dialog = new LoadingDialog(getActivity());
		dialog.show();
		Log.e("json-" + requestType, str);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		// Sends the JSON as a UTF-8 "application/json" POST body to the URL from
		// MakeUrls.makeCodeUrl().
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new AbnormalRequestCallBack<String>(getActivity()) {
					@Override
					public void onFailure(HttpException exception, String message) {
						// 请求失败
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						baseHandler.sendEmptyMessage(1);
						CommonTools.showLog("follow", responseInfo.result);
						try {
							final JSONObject retjson = new JSONObject(responseInfo.result);
							// When "ret" is false, the server's "msg" text is shown as a toast and
							// mhandler is not called.
							if (retjson.getBoolean("ret")) {
								// 请求成功
								switch (requestType) {
								case 0: {
									final Message msg = mhandler.obtainMessage();
									msg.what = 1;
									Bundle bundle = new Bundle();
									bundle.putString("follow_detailList", retjson.getString("result"));
									msg.setData(bundle);
									mhandler.sendMessage(msg);
								}
									break;
								}
							} else {
								// 请求失败
								CommonTools.showShortToast(getActivity(), retjson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Overrides dispatchMessage instead of handleMessage, so every message sent here closes the
	 * dialog, whatever its what value.
	 */
	public Handler baseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// 关闭加载对话框
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};

}
