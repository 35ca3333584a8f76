/*
 * Shows the user's orders for one status as a paged, pull-to-refresh list, and lets the user act
 * on each order. The status comes from the launching intent and picks both the title and the
 * request body. loadData builds a JSON request and makeJsonRequest posts it. For list requests,
 * the reply is parsed by getDatas and passed to the handler, which either replaces the shared list
 * (what 0) or appends to it (what 1) and moves the page counter on. Action requests (type 3)
 * reload page one when they succeed. The static isfirst flag forces a reload of the first page on
 * the next resume.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.adapter.OrderListAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.OrderListItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.view.AutoRefreshListView;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:我的订单列表，按订单状态加载
 */
public class OrderListActivity extends BaseActivity implements
		AutoRefreshListView.OnRefreshListener, AutoRefreshListView.OnLoadListener,
		OrderListAdapter.Callback {
	/**
	 * Holds the same list instance that the handler changes before it calls notifyDataSetChanged,
	 * so the rows and the adapter stay in step.
	 */
	OrderListAdapter adapter;
	@ViewInject(R.id.order_refresh_list)
	private AutoRefreshListView order_list;
	/**
	 * Overwritten from the totalPageSize field of each parsed list response.
	 */
	private int totalPageSize = 1; // 总页数
	/**
	 * Sent as pageIndex and always names the next page to fetch. A refresh sends 1 and then sets
	 * it to 2; each appended page adds one, so the second load-more asks for page 3.
	 */
	private int currentPageSize = 1; // 当前页
	/**
	 * Sent as pageSize in every list request.
	 */
	private int currentListSize = 5; // 每页的条数
	/**
	 * Replaced in onCreate. The value "all" means the request carries no statusId filter.
	 */
	private String statusId = "all";

	/**
	 * 是否重新加载
	 */
	public static boolean isfirst = false;

	/**
	 * Rows backing the adapter; the list view puts a header at position 0, so row n sits at view
	 * position n + 1.
	 */
	ArrayList<OrderListItem> list = new ArrayList<OrderListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_ui);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// The launching intent is expected to carry a statusId string in its extras.
		statusId = intent.getExtras().getString("statusId");
		// Any status not listed, and also CONFIRM_RECEIPT and EVALUATED_DRIVER, falls through to
		// the same records title.
		if (statusId.equals("CREATED_STATUS"))
			setTopTitle("待接单", "ceshi", false);
		else if (statusId.equals("ORDERS_STATUS"))
			setTopTitle("待付款", "ceshi", false);
		else if (statusId.equals("PAID_STATUS"))
			setTopTitle("待提货", "ceshi", false);
		else if (statusId.equals("RECEIPT_STATUS"))
			setTopTitle("待收货", "ceshi", false);
		else if (statusId.equals("CONFIRM_RECEIPT")
				|| statusId.equals("EVALUATED_DRIVER"))
			setTopTitle("我的配送记录", "ceshi", false);
		else if (statusId.equals("making_orders"))
			setTopTitle("进行中的配送", "ceshi", false);
		else
			setTopTitle("我的配送记录", "ceshi", false);
		// Wires the list and starts the first load; this must follow ViewUtils.inject so
		// order_list is set.
		initView();
	}

	/**
	 * 
	 * @description:本地测试用的订单数据
	 * @return
	 */
	public ArrayList<OrderListItem> getSampleDatas() {
		ArrayList<OrderListItem> array = new ArrayList<OrderListItem>();
		OrderListItem item;
		for (int i = 0; i < 1; i++) {
			item = new OrderListItem();
			item.setOrderId("1234321");
			item.setOrderStatus("已送达" + i);
			item.setTime("5月26 10：00");
			item.setPrice("￥100.00");
			item.setAddr_ti("示例路8号");
			item.setPhone_ti("13312345678");
			item.setAddr_xie("示例路8号");
			item.setPhone_xie("13312345678");
			item.setDriver("张先生[沪***345]");
			// The loop only runs for i = 0, and 2 % 1 == 0, so the single sample item gets rating
			// 3 with isshow false.
			if (2 % (i + 1) == 0) {
				item.setRatingbarNum("3");
				item.setIsshow(false);
			} else {
				item.setRatingbarNum("4");
				item.setIsshow(true);
			}
			array.add(item);
		}
		return array;
	}

	/**
	 *
	 * @description:请求数据
	 */
	private void loadData(int what) {
		// In-progress deliveries use their own server code, also send the user as consignor, and
		// apply no status filter.
		if (statusId.equals("making_orders")) {
			JSONObject listJson = new JSONObject();
			try {
				listJson.put("code", "searchWorkingConsignment");
				listJson.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				listJson.put("consignor", UserConstants.USER_LOGIN_ONLY_ID);
				listJson.put("deviceNo", CommonTools.getDeviceId(this));
				listJson.put("pageIndex", currentPageSize);
				listJson.put("pageSize", currentListSize);
				// Request type 1 marks a list request; what travels through to the handler to
				// choose between replace and append.
				makeJsonRequest(this, listJson + "", "dddd", 1, what);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject json = new JSONObject();

			try {
				json.put("code", "searchConsignment");
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(this));
				// Leaving statusId out asks the server for orders of every status.
				if (!statusId.equals("all"))
					json.put("statusId", statusId);
				json.put("pageIndex", currentPageSize);
				json.put("pageSize", currentListSize);

				makeJsonRequest(this, json + "", "ddddd", 1, what);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public void initView() {
		adapter = new OrderListAdapter(this, list, this);
		order_list.setAdapter(adapter);
		order_list.setOnRefreshListener(this);
		order_list.setOnLoadListener(this);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// 位置 0 是列表头
				if (pos >= 1 && pos <= list.size()) {
					Intent it = new Intent(OrderListActivity.this,
							OrderListDetialActivity.class);
					Bundle b = new Bundle();
					// Passes the row's raw JSON, as stored by getDatas, so the detail screen can
					// read every field.
					b.putString("order_detial", list.get(pos - 1).getArrayitem());
					b.putString("consignmentId", list.get(pos - 1).getOrderId());
					it.putExtras(b);
					startActivity(it);
				}

			}
		});
		// what 0 means the first page replaces whatever is in the list.
		loadData(0);
	}

	@Override
	public void onLoad() {
		// currentPageSize already points one past the last loaded page, so this fetches the next
		// one and the handler appends it.
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// Resetting before the request makes it send pageIndex 1; the handler then sets the
		// counter to 2.
		currentPageSize = 1;
		loadData(0);
	}

	@Override
	public void click(View v, String status,String orderId,int i) {
		// The status decides what happens. Cancel, pick-up and confirm-receipt are server actions
		// that reload the list on success; pay and appraise open another screen. Here i indexes
		// list directly, with no header offset.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignmentId", orderId);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			if (status.equals("CREATED_STATUS")) {
				json.put("code", "cancelConsignment");	
				// Request type 3 takes the action path in onSuccess. The what value 100 matches
				// neither 0 nor 1 in the failure callback.
				makeJsonRequest(this, json + "", "取消...", 3, 100);
			}
			if (status.equals("ORDERS_STATUS")) {
				// Compares the amount text that getDatas stored. "null" or "0" shows a toast
				// instead of opening payment.
				if("null".equals(list.get(i).getAmount())||"0".equals(list.get(i).getAmount())){
					Toast.makeText(this, "动作太快啦，承运人还没输入运费，再等一下支付哦~", 1000).show();
				}else{
					Intent intent = new Intent(this, PayActivity.class);
					Bundle b = new Bundle();
					b.putString("consignmentId", orderId);
					b.putString("order_detial", list.get(i).getArrayitem());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
			if (status.equals("PAID_STATUS")) {
				json.put("code", "deliveryConsignment");	
				makeJsonRequest(this, json + "", "提货...", 3, 100);
			}
			if (status.equals("RECEIPT_STATUS")) {
				json.put("code", "comfirmRptConsignment");	
				makeJsonRequest(this, json + "", "到货...", 3, 100);
			}
			if (status.equals("CONFIRM_RECEIPT")
					|| status.equals("EVALUATED_DRIVER")) {//评价
				Intent intent=new Intent(this,MakeAppraiseActivity.class);
				Bundle b = new Bundle();
				b.putString("consignmentId", orderId);
				b.putString("order_detial", list.get(i).getArrayitem());
				intent.putExtras(b);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void makePhoneClick(View v, String phonenum) {
		// ACTION_CALL dials the number straight away and needs the CALL_PHONE permission on
		// Android.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}

	/**
	 * 请求数据
	 * 
	 * @param content
	 * @param msg
	 * @param requestType
	 */
	public void makeJsonRequest(Context context, String content, String msg,
			final int requestType, final int what) {
		// Logs the full request body under the tag search.
		Log.e("search", content);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// The body is sent as UTF-8 JSON.
			entity = new StringEntity(content, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		// Every request posts to the same URL; the code field in the body tells the server what to
		// do.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
				params, new AbnormalRequestCallBack<String>(this) {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Shows why, and ends the pull-to-refresh (0) or the load of the next page (1).
						super.onFailure(error, msg);
						if (what == 0) {
							order_list.onRefreshComplete();
						}
						if (what == 1) {
							order_list.onLoadComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// On ret true the rows are parsed here and handed to the handler as
						// msg.obj, with what kept unchanged.
						if (requestType == 1) {
							try {
								JSONObject json = new JSONObject(result);
								if (json.getBoolean("ret")) {// 请求成功
									Message msg = handler.obtainMessage();
									msg.what = what;
									msg.obj = getDatas(result);
									handler.sendMessage(msg);
								} else {// 请求失败
									CommonTools.showShortToast(
											OrderListActivity.this,
											json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (requestType == 3)
							try {
								JSONObject json = new JSONObject(result);
								if (json.getBoolean("ret")) {// 请求成功
									// After a successful action, reloading page one from scratch
									// shows the order's new status.
									currentPageSize = 1;
									loadData(0);
								} else {// 请求失败
									CommonTools.showShortToast(
											OrderListActivity.this,
											json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				});
	}

	/**
	 * Parses the list response. totalPageSize is read before the loop. A JSONException stops
	 * parsing, and any items added before it are still returned.
	 */
	public ArrayList<OrderListItem> getDatas(String result) {
		ArrayList<OrderListItem> array = new ArrayList<OrderListItem>();
		OrderListItem item;
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonarray = json.getJSONArray("list");
			totalPageSize = json.getInt("totalPageSize");
			for (int j = 0; j < jsonarray.length(); j++) {
				JSONObject jt = jsonarray.getJSONObject(j);
				item = new OrderListItem();
				// Price and amount both come from amount; optDouble gives NaN when the field is
				// missing.
				item.setAmount(CommonTools.getDoubleString(this,
						jt.optDouble("amount")));// 设置价格amount
				// Keeps the whole order object as text for the detail, pay and appraise screens.
				item.setArrayitem("" + jt);
				item.setOrderId(jt.getString("consignmentId"));// 设置订单序号
				item.setTime(jt.getString("orderDates"));// 设置下单时间
				item.setPrice(CommonTools.getDoubleString(this,
						jt.optDouble("amount")));// 设置货运单价
				// A JSON null read through getString comes back as the text "null", so the short
				// name is then combined with the general address instead of the detail address.
				if (jt.getString("consignorDetailAddr").equals("null")) {
					item.setAddr_ti(jt.getString("consignorShortName") + " "
							+ jt.getString("consignorAddr"));// 货运起点地址
				} else {
					item.setAddr_ti(jt.getString("consignorShortName") + " "
							+ jt.getString("consignorDetailAddr"));// 货运起点地址
				}

				item.setPhone_ti(jt.getString("consignorContactTel"));// 货运起点电话
				if (jt.getString("consigneeDetailAddr").equals("null")) {
					item.setAddr_xie(jt.getString("consignoeeShortName") + " "
							+ jt.getString("consigneeAddr"));// 货运终点地址
				} else {
					item.setAddr_xie(jt.getString("consignoeeShortName") + " "
							+ jt.getString("consigneeDetailAddr"));// 货运终点地址
				}
				item.setPhone_xie(jt.getString("consigneeContactTel"));// 货运终点电话
				// A name of "null" marks the order as having no driver, but the name is still
				// built into the driver text below.
				String name = jt.getString("driverLastName");
				if (name.equals("null"))
					item.setIsdriver(false);
				else
					item.setIsdriver(true);
				String title, carType;
				// Any title other than Mr gets the second label, and any car type other than MOTO
				// gets the second car label. The result is name, title, car label, then the plate
				// in brackets.
				if (jt.getString("driverTitle").equals("Mr"))
					title = "先生";
				else
					title = "女士";
				if (jt.getString("typeCar").equals("MOTO"))
					carType = "摩托";
				else
					carType = "微面";
				item.setDriver(name + title + carType + "["
						+ jt.getString("carNo") + "]");// 承运人信息
				item.setOrderStatus(jt.getString("statusId"));// 设置订单状态
				// Only the two evaluated statuses show a rating, taken from consignorEvaLvl.
				if (jt.getString("statusId").equals("EVALUATED_STATUS")
						|| jt.getString("statusId")
								.equals("EVALUATED_CONSIGNOR")) {
					item.setRatingbarNum("" + jt.getInt("consignorEvaLvl"));
					item.setIsshow(true);
				} else {
					item.setIsshow(false);
				}
				array.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Created while the activity is built, so it uses that thread's looper; the shared list is
	 * only changed here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<OrderListItem> result = (ArrayList<OrderListItem>) msg.obj;
			switch (msg.what) {
			// A refresh swaps in the new page and points the counter at page 2.
			case 0:
				order_list.onRefreshComplete();
				list.clear();
				list.addAll(result);
				currentPageSize = 2;
				break;
			// Load-more appends and moves the counter one page on.
			case 1:
				order_list.onLoadComplete();
				list.addAll(result);
				currentPageSize++;
				break;
			}
			// Passes the number of rows in this response to the list view.
			order_list.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can set this static flag. The first page then reloads once, and the flag
		// is cleared so later resumes skip the reload.
		if (isfirst) {
			currentPageSize = 1;
			loadData(0);
			isfirst = false;
		}
	}
}
