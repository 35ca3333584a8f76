/*
 * Shows one consignment order fetched from the server by its id and lets the user act on it
 * according to its status. onCreate takes the id from the launching intent, and onResume or the
 * refresh button requests the order through getOrderData. makeJsonRequest posts every request, and
 * its requestCode decides what the response does: code 1 renders the order through initView, and
 * code 3 closes the screen after a successful status change. initView stores the status, amount,
 * driver id, phone numbers and raw order JSON in fields, and the click handlers read them later.
 * The commit button therefore acts on whatever the last successful fetch returned.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.bdmap.OrderPositionActivity;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.ImageSetter;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.norbebex.cheyipeiuser.utils.TimesUtils;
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

/**
 * 
 * @description 订单详情
 */
public class OrderListDetialActivity extends BaseActivity{

	@ViewInject(R.id.order_time_tv)
	private TextView order_time_tv;//预约时间和日期
	@ViewInject(R.id.order_addr_1_tv)
	private TextView order_addr_1_tv;//提货点
	@ViewInject(R.id.order_addr_2_tv)
	private TextView order_addr_2_tv;//卸货点
	
	@ViewInject(R.id.order_payer_tv)
	private TextView order_payer_tv;//支付方
	@ViewInject(R.id.order_paytype_tv)
	private TextView order_paytype_tv;//支付方式
	@ViewInject(R.id.order_message_tv)
	private TextView order_message_tv;//托运留言
	@ViewInject(R.id.order_money_tv)
	private TextView order_money_tv;//运送公里运费
	
	@ViewInject(R.id.order_phone_1_tv)
	private ImageView order_phone_1_tv;//提货点电话
	@ViewInject(R.id.order_phone_2_tv)
	private ImageView order_phone_2_tv;//卸货点电话
	@ViewInject(R.id.order_follow_tv)
	private TextView order_follow_tv;//实时跟踪
	@ViewInject(R.id.orderlist_driver_ll)
	private LinearLayout orderlist_driver_ll;//司机信息部分
	@ViewInject(R.id.waiting_title_tv)
	private TextView waiting_title_tv;//订单状态
	@ViewInject(R.id.waiting_pay_tv)
	private TextView waiting_pay_tv;//付款说明
	@ViewInject(R.id.waiting_km_tv)
	private TextView waiting_km_tv;//接单倒计时/公里数
	
	@ViewInject(R.id.detial_driver_im)
	private ImageView detial_driver_im;//司机头像
	@ViewInject(R.id.driver_name_tv)
	private TextView driver_name_tv;//司机姓名
	@ViewInject(R.id.driver_phone_tv)
	private TextView driver_phone_tv;//司机电话
	@ViewInject(R.id.driver_type_tv)
	private TextView driver_type_tv;//司机车型
	@ViewInject(R.id.driver_num_tv)
	private TextView driver_num_tv;//司机评价次数
	@ViewInject(R.id.driver_ratingbar)
	private RatingBar driver_ratingbar;//星级评价

	@ViewInject(R.id.detial_commit_btn)
	private Button detial_commit_btn;//订单按钮 1
	@ViewInject(R.id.detial_pay_btn)
	private Button detial_pay_btn;//订单按钮 2
	
	/**
	 * Contact numbers from the last fetch. While they are empty, the matching phone icons do
	 * nothing.
	 */
	private String phone_num_or = "";
	private String phone_num_ee = "";
	/**
	 * Driver id from the last fetch, passed to DriverInfoActivity. It stays empty until an order
	 * has been rendered.
	 */
	private String driver_id = "";
	/**
	 * Starts as the literal "null" so that commitClick refuses to open payment until a fetch has
	 * set a formatted amount.
	 */
	private String amount = "null";
	/**
	 * Arrives from the intent and is later overwritten by the consignmentId in each fetched order.
	 * Refresh, follow and the commit actions all use it.
	 */
	private String consignmentId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist_detial_ui);
		ViewUtils.inject(this);

		// The caller must start this screen with an extras bundle holding "consignmentId". Nothing
		// loads here, because onResume, which runs after onCreate, does the first fetch.
		Intent intent = getIntent();
		consignmentId = intent.getExtras().getString("consignmentId");
	}

	/**
	 * Sends the searchConsignment query under request code 1. The result is not returned here;
	 * makeJsonRequest's onSuccess takes the first element of the response's "list" and passes it
	 * to initView.
	 */
	private void getOrderData(String orderid) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("consignmentId", orderid);
			makeJsonRequest(this, json + "", "查询中...", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses one order JSON object and fills the whole screen. A status branch first sets the
	 * title, the payment hint, the distance or countdown line and the commit button. The common
	 * part that follows fills in the driver, addresses, payer and fare. Comparisons against the
	 * string "null" are needed because org.json's getString returns "null" for JSON null values. A
	 * missing key throws JSONException, which leaves the rest of the screen unfilled.
	 */
	private void initView(String orderdetial) {
		try {
			final JSONObject json = new JSONObject(orderdetial);
			// The top title shows the order's date string.
			setTopTitle(json.getString("orderDates"), "刷新", true);
			String status = json.getString("statusId");
			amount = CommonTools.getDoubleString(this,json.optDouble("amount"));
			// commitClick reads this later to decide what the main button does. Until the first
			// render it is empty, so that button matches no branch.
			order_status = json.getString("statusId");
			driver_id = json.getString("driver");
			// A refresh can find the order moved on from a status whose branch hid these.
			detial_commit_btn.setVisibility(View.VISIBLE);
			order_follow_tv.setVisibility(View.VISIBLE);
			// Order not yet accepted: the commit button becomes cancel, and a background countdown
			// of the 10-minute acceptance window starts.
			if(status.equals("CREATED_STATUS")){
				detial_commit_btn.setText("取消");
				detial_pay_btn.setVisibility(View.GONE);
				waiting_title_tv.setText("请等待司机接单");
				String pay_yf = "";
				if(json.getString("payer").equals("CONSIGNOR")){
					pay_yf = "提货点";
				}else{
					pay_yf = "卸货点";
				}
				String zffs = "";
				if(json.getString("paymentMethod").equals("ONLINE")){
					zffs = "线上支付";
				}else{
					zffs = "线下支付";
				}
				waiting_pay_tv.setText("此单由"+pay_yf+zffs);
				//判断时间启动线程刷新
				new Thread(new Runnable() {
					
					// The last whole-minute count already reported. It keeps the thread to at most
					// one message per new minute.
					int shownMinutes = 0;
					@Override
					public void run() {
						while(true){
							try {
								// The order time is treated as milliseconds, and both times are
								// cut to seconds before they are subtracted.
								int ordertime = (int) (TimesUtils.getStringToDate(json.getString("orderDates")) / 1000);
								int systemtime = (int) (System.currentTimeMillis() / 1000);
								// Whole minutes since the order time. For example, an order at
								// 12:00:00 checked at 12:03:30 gives 210 / 60 = 3.
								int t = (systemtime - ordertime)/60;
								// Using the example above, 3 > 0, so shownMinutes becomes 3 and 10
								// − 3 = 7 is sent as the remaining time.
								if(t > shownMinutes){
									shownMinutes = t;
									Message msg = new Message();
									msg.what = 1999;
									Bundle data = new Bundle();
									// Math.max keeps the displayed value from going negative when
									// the order is more than 10 minutes old.
									int temp = Math.max(0, 10 - shownMinutes);//倒计时显示的时间
									data.putString("waiting_minute", temp+"");
									msg.setData(data);
									handler.sendMessage(msg);
								}
								Thread.sleep(5000);
								// The check comes after the send and the sleep, so the final value
								// 0 is shown before the loop ends. For example, t = 10 sends "0"
								// and then stops.
								if(t > 9){
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}
				}).start();;
				// Placeholder text shown until the thread's first message arrives.
				waiting_km_tv.setText("10分钟倒计时");
				order_follow_tv.setVisibility(View.GONE);
				//设置头像
				if(!json.getString("driverAvartorImg").equals("null")){
					ImageSetter.loadImage(json.getString("driverAvartorImg"),
							detial_driver_im);
				}
			}else if(status.equals("ORDERS_STATUS")){
				detial_commit_btn.setText("立即支付");
				waiting_title_tv.setText("司机已接单，请在10分钟内支付");
				String pay_yf = "";
				if(json.getString("payer").equals("CONSIGNOR")){
					pay_yf = "提货点";
				}else{
					pay_yf = "卸货点";
				}
				String zffs = "";
				if(json.getString("paymentMethod").equals("ONLINE")){
					zffs = "线上支付";
				}else{
					zffs = "线下支付";
				}
				
				waiting_pay_tv.setText("此单由"+pay_yf+zffs);
				waiting_km_tv.setText("司机距离提货点"+json.getString("kilometer")+"公里");
				orderlist_driver_ll.setVisibility(View.VISIBLE);
				//设置头像
				if(!json.getString("driverAvartorImg").equals("null")){
					ImageSetter.loadImage(json.getString("driverAvartorImg"),
							detial_driver_im);
				}
			}else if(status.equals("PAID_STATUS")){
				orderlist_driver_ll.setVisibility(View.VISIBLE);
				detial_pay_btn.setVisibility(View.GONE);
				detial_commit_btn.setText("已提货");
				waiting_title_tv.setText("司机正火速赶来，请将货物仔细打包");
				String pay_yf = "";
				if(json.getString("payer").equals("CONSIGNOR")){
					pay_yf = "提货点";
				}else{
					pay_yf = "卸货点";
				}
				String zffs = "";
				if(json.getString("paymentMethod").equals("ONLINE")){
					zffs = "线上支付";
				}else{
					zffs = "线下支付";
				}
				waiting_pay_tv.setText("此单由"+pay_yf+zffs);
				waiting_km_tv.setText("司机距离提货点"+json.getString("kilometer")+"公里");
				//设置头像
				if(!json.getString("driverAvartorImg").equals("null")){
					ImageSetter.loadImage(json.getString("driverAvartorImg"),
							detial_driver_im);
				}
			}else if(status.equals("RECEIPT_STATUS")){
				orderlist_driver_ll.setVisibility(View.VISIBLE);
				detial_pay_btn.setVisibility(View.GONE);
				detial_commit_btn.setText("已到货");
				waiting_title_tv.setText("货物已送达，请与卸货点确认");
				String pay_yf = "";
				if(json.getString("payer").equals("CONSIGNOR")){
					pay_yf = "提货点";
				}else{
					pay_yf = "卸货点";
				}
				String zffs = "";
				if(json.getString("paymentMethod").equals("ONLINE")){
					zffs = "线上支付";
				}else{
					zffs = "线下支付";
				}
				waiting_pay_tv.setText("此单由"+pay_yf+zffs);
				waiting_km_tv.setText("司机距离卸货点"+json.getString("kilometer")+"公里");
				//设置头像
				if(!json.getString("driverAvartorImg").equals("null")){
					ImageSetter.loadImage(json.getString("driverAvartorImg"),
							detial_driver_im);
				}
			}else if(status.equals("DELIVERY_STATUS")){
				orderlist_driver_ll.setVisibility(View.VISIBLE);
				detial_pay_btn.setVisibility(View.GONE);
				detial_commit_btn.setVisibility(View.GONE);
				waiting_title_tv.setText("运单配送中，请耐心等待");
				String pay_yf = "";
				if(json.getString("payer").equals("CONSIGNOR")){
					pay_yf = "提货点";
				}else{
					pay_yf = "卸货点";
				}
				String zffs = "";
				if(json.getString("paymentMethod").equals("ONLINE")){
					zffs = "线上支付";
				}else{
					zffs = "线下支付";
				}
				waiting_pay_tv.setText("此单由"+pay_yf+zffs);
				waiting_km_tv.setText("司机距离卸货点"+json.getString("kilometer")+"公里");
				//设置头像
				if(!json.getString("driverAvartorImg").equals("null")){
					ImageSetter.loadImage(json.getString("driverAvartorImg"),
							detial_driver_im);
				}
			}else if(status.equals("CONFIRM_RECEIPT")||status.equals("EVALUATED_DRIVER")){
				orderlist_driver_ll.setVisibility(View.VISIBLE);
				detial_pay_btn.setVisibility(View.GONE);
				detial_commit_btn.setText("立即评价");
				waiting_title_tv.setText("运单已完成，给个评价吧");
				waiting_pay_tv.setText("24小时后自动5星好评");
				waiting_km_tv.setVisibility(View.GONE);
				order_follow_tv.setVisibility(View.GONE);
				//设置头像
				if(!json.getString("driverAvartorImg").equals("null")){
					ImageSetter.loadImage(json.getString("driverAvartorImg"),
							detial_driver_im);
				}
			}else if(status.equals("CANCELLED_STATUS")){
				detial_commit_btn.setVisibility(View.GONE);
				detial_pay_btn.setVisibility(View.GONE);
				waiting_title_tv.setText("订单已取消");
				waiting_pay_tv.setVisibility(View.GONE);
				waiting_km_tv.setVisibility(View.GONE);
				order_follow_tv.setVisibility(View.GONE);
			}else if(status.equals("EVALUATED_STATUS")||status.equals("EVALUATED_CONSIGNOR")){
				detial_commit_btn.setVisibility(View.GONE);
				detial_pay_btn.setVisibility(View.GONE);
				waiting_title_tv.setText("运单已完成");
				waiting_pay_tv.setVisibility(View.GONE);
				waiting_km_tv.setVisibility(View.GONE);
				order_follow_tv.setVisibility(View.GONE);
			}
			// Any title other than "Mr" is shown with the female honorific.
			if(json.getString("driverTitle").equals("Mr")){
				driver_name_tv.setText(json.getString("driverLastName")+"先生");
			}else{
				driver_name_tv.setText(json.getString("driverLastName")+"女士");
			}
			driver_phone_tv.setText(json.getString("driverMobile"));
			String driver_title = "";
			if(json.getString("driverTitle").equals("Mr")){
				driver_title="先生";
			}else{
				driver_title = "女士";
			}
			String driver_type = "";
			if(json.getString("typeCar").equals("MOTO")){
				driver_type = "摩托";
			}else{
				driver_type = "微面";
			}
			// Builds the car line as surname plus honorific plus car type plus plate. For example,
			// title "Mr", typeCar "MOTO" and carNo "A1" give surname + "先生摩托[A1]". Any typeCar
			// other than "MOTO" is shown as 微面.
			driver_type_tv.setText(json.getString("driverLastName")+driver_title+driver_type+"["+json.getString("carNo")+"]");
			// The rating is set only when the level is not JSON null. A non-numeric level would
			// throw NumberFormatException here.
			if(!json.getString("driverEvaluationLevel").equals("null")){
				driver_ratingbar.setRating(Float.parseFloat(json.getString("driverEvaluationLevel")));
			}
			if(!json.getString("driverEvaluationCount").equals("null")){
				driver_num_tv.setText(json.getString("driverEvaluationCount")+"次");
			}
			
			phone_num_or = json.getString("consignorContactTel");
			// The id sent back by the server replaces the intent value for all later requests.
			consignmentId = json.getString("consignmentId");
			phone_num_ee = json.getString("consigneeContactTel");
			order_time_tv.setText(json.getString("orderDates"));
			// The detailed address is used when present, and the coarser address otherwise. Both
			// are prefixed by the party's short name.
			if(json.getString("consignorDetailAddr").equals("null")){
				order_addr_1_tv.setText(json.getString("consignorShortName")+" "+json.getString("consignorAddr"));
			}else{
				order_addr_1_tv.setText(json.getString("consignorShortName")+" "+json.getString("consignorDetailAddr"));
			}
			if(json.getString("consigneeDetailAddr").equals("null")){
				order_addr_2_tv.setText(json.getString("consignoeeShortName")+" "+json.getString("consigneeAddr"));
			}else{
				order_addr_2_tv.setText(json.getString("consignoeeShortName")+" "+json.getString("consigneeDetailAddr"));
			}
			// Runs after the status branches, so an order without a driver hides the driver panel
			// even in a status whose branch showed it.
			if(json.getString("driverLastName").equals("null")){
				orderlist_driver_ll.setVisibility(View.GONE);
			}
			if(json.getString("payer").equals("CONSIGNOR")){
				order_payer_tv.setText("提货点");
			}else{
				order_payer_tv.setText("卸货点");
			}
			if(json.getString("paymentMethod").equals("ONLINE")){
				order_paytype_tv.setText("线上支付");
			}else{
				order_paytype_tv.setText("线下支付");
			}
			if(json.getString("comments").equals("null")){
				order_message_tv.setText("暂无说明");
			}else{
				order_message_tv.setText(json.getString("comments"));
			}
			// For example, kilometer "12" gives "12km 运费￥" followed by the amount as CommonTools
			// formats it.
			order_money_tv.setText(json.getString("kilometer")+"km 运费￥"
					+CommonTools.getDoubleString(this, json.optDouble("amount")));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick({R.id.orderlist_driver_ll})
	private void driverClick(View v){
		// Opens the driver profile for the driver id from the last render. The "driver_type" extra
		// is fixed to "driver".
		Intent intent = new Intent(this, DriverInfoActivity.class);
		Bundle b= new Bundle();
		b.putString("driver_id", driver_id);
		b.putString("driver_type", "driver");
		intent.putExtras(b);
		startActivity(intent);
	}
	@OnClick({R.id.order_phone_1_tv})
	private void makephoneor(View v){
		if(!phone_num_or.equals("")){
			// ACTION_CALL dials straight away instead of opening the dialer, so the app needs the
			// CALL_PHONE permission.
			Intent intent =new Intent(Intent.ACTION_CALL);   
			intent.setData(Uri.parse("tel:"+phone_num_or)); 
			startActivity(intent);  
		}
	}
	@OnClick({R.id.order_phone_2_tv})
	private void makephoneee(View v){
		if(!phone_num_ee.equals("")){
			Intent intent =new Intent(Intent.ACTION_CALL);   
			intent.setData(Uri.parse("tel:"+phone_num_ee)); 
			startActivity(intent); 
		}
	}
	@OnClick({R.id.order_follow_tv})
	private void followClick(View v){//打开路线地图
		// Opens the route map for the current consignment id.
		Intent intent = new Intent(this, OrderPositionActivity.class);
		intent.putExtra("consignmentId", consignmentId);
		startActivity(intent);
	}
	
	
	
	@OnClick({R.id.detial_pay_btn})
	private void payBtnClick(View v){
	}
	
	@OnClick({R.id.detial_commit_btn})
	private void commitClick(View v){
		JSONObject json = new JSONObject();
		try {
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignmentId", consignmentId);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			if(order_status.equals("CREATED_STATUS")){//取消
				json.put("code", "cancelConsignment");
				makeJsonRequest(this, json + "", "取消...", 3);
			}else if(order_status.equals("ORDERS_STATUS")){//去支付
				// amount is still "null" before any fetch, and "0" when the server amount was
				// formatted as zero. Both mean the carrier has not yet set a fare, so the user
				// gets a toast and stays on this screen.
				if("null".equals(amount) || "0".equals(amount)){
					Toast.makeText(OrderListDetialActivity.this, "动作太快啦，承运人还没输入运费，再等一下支付哦~", 1000).show();
				}else{
					Intent intent = new Intent(this, PayActivity.class);
					Bundle b= new Bundle();
					b.putString("consignmentId", consignmentId);
					b.putString("order_detial", order_detial);
					intent.putExtras(b);
					startActivity(intent);
				}
			}else if(order_status.equals("PAID_STATUS")){//确认提货
				json.put("code", "deliveryConsignment");
				makeJsonRequest(this,json + "", "提货...", 3);
			}else if(order_status.equals("RECEIPT_STATUS")){//确认到货
				json.put("code", "comfirmRptConsignment");
				makeJsonRequest(this, json + "", "到货...", 3);
			}else if(order_status.equals("CONFIRM_RECEIPT")||order_status.equals("EVALUATED_DRIVER")){//去评论
				Intent intent = new Intent(this, MakeAppraiseActivity.class);
				Bundle b= new Bundle();
				b.putString("consignmentId", consignmentId);
				b.putString("order_detial", order_detial);
				intent.putExtras(b);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	@OnClick({R.id.top_right_refresh_btn})
	private void refreshClick(View v){
		getOrderData(consignmentId);
	}
	
	/**
	 * Posts json as a UTF-8 application/json body to the single URL from MakeUrls.makeCodeUrl(),
	 * and the "code" field inside the JSON chooses the server operation. requestCode selects what
	 * onSuccess does: 0 shows the server message, 1 renders the first order in "list", and 3
	 * finishes the screen on success and shows the message. Each call creates and shows a new
	 * LoadingDialog.
	 */
	public void makeJsonRequest(Context context, String json, String msg,
			final int requestCode) {
		dialog = new LoadingDialog(this);
		dialog.show();
		// Every request body is logged at error level, tagged with its request code.
		Log.e("json-" + requestCode, json);

		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, msg) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// Message 1 goes to the inherited baseHandler on failure and on success
						// alike, so whatever it handles for a request happens whatever the
						// outcome.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						baseHandler.sendEmptyMessage(1);
						if (requestCode == 0) {
							try {
								JSONObject json = new JSONObject(response.result);
								boolean result = json.getBoolean("ret");
								if (result) {
								}
								CommonTools.showShortToast(
										OrderListDetialActivity.this,
										json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (requestCode == 1) {
							try {
								JSONObject json = new JSONObject(response.result);
								boolean result = json.getBoolean("ret");
								if (result) {
									 // Only the first order in the list is kept. It is stored as a
									 // string so that it can be passed to other screens.
									 order_detial =  json.getJSONArray("list").get(0)+"";
									 initView(order_detial);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (requestCode == 3) {
							try {
								JSONObject json = new JSONObject(response.result);
								boolean result = json.getBoolean("ret");
								if (result) {
									// Marks the list screen through its static flag after a
									// successful status change, before this screen closes.
									OrderListActivity.isfirst = true;
									OrderListDetialActivity.this.finish();
								}
								CommonTools.showShortToast(OrderListDetialActivity.this, json.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Fetches again on every resume, so the status is current after returning from payment,
		// review or a call. The check skips the fetch when no id is held.
		if(!consignmentId.equals("")){
			getOrderData(consignmentId);
		}
	}
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	/**
	 * The status string from the last render, read by commitClick.
	 */
	private String order_status = "";
	
	/**
	 * Created during construction on the main thread, so it runs on the main looper. This is why
	 * the countdown thread can update waiting_km_tv through it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Bundle data = msg.getData();
			String waiting_minute = data.getString("waiting_minute");
			switch (msg.what){
			// What 1999 carries is the remaining minutes as text, computed by the countdown
			// thread.
			case 1999:
				waiting_km_tv.setText(waiting_minute+"分钟倒计时");
				break;
			}
		}
	};
	
	/**
	 * Raw JSON of the last rendered order, passed to the payment and review screens.
	 */
	private String order_detial ="";

}
