/*
 * Shows one car order, fetched by the consignmentId from the starting intent, and lets the user
 * act on it. loadData sends searchConsignment, and show fills every field from the first entry of
 * the reply's list; the refresh button repeats that. Confirming receipt sends
 * comfirmRptConsignment and, on success, reloads so the status and buttons follow the server.
 * Other taps open the tracking page, the driver page, or a call to the numbers saved by show.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.https.HttpHelp;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专车运单详情：状态、司机、提货与卸货点、费用；待收货时可确认收货，可查看运单跟踪
 */
public class MyOrderListDetialActivity extends BaseActivity {
	@ViewInject(R.id.order_detial_toptitle_status)
	private TextView order_detial_toptitle_status;
	@ViewInject(R.id.waybill_id)
	private TextView waybill_id;
	@ViewInject(R.id.order_detial_juli)
	private TextView order_detial_juli;
	@ViewInject(R.id.orderlist_detial_driver_ll)
	private LinearLayout orderlist_detial_driver_ll;
	@ViewInject(R.id.order_detial_sijimingzi)
	private TextView order_detial_sijimingzi;
	@ViewInject(R.id.order_detial_sijidianhua)
	private TextView order_detial_sijidianhua;
	@ViewInject(R.id.order_detial_car)
	private TextView order_detial_car;
	@ViewInject(R.id.order_detial_sijipingjia)
	private RatingBar order_detial_sijipingjia;
	@ViewInject(R.id.order_detial_pingjiacishu)
	private TextView order_detial_pingjiacishu;
	@ViewInject(R.id.order_detial_faqishijian)
	private TextView order_detial_faqishijian;
	@ViewInject(R.id.order_detial_tihuodian)
	private TextView order_detial_tihuodian;
	@ViewInject(R.id.order_detial_tihuodianlianxiren)
	private TextView order_detial_tihuodianlianxiren;
	@ViewInject(R.id.order_detial_tuhuodianhua)
	private TextView order_detial_tuhuodianhua;
	@ViewInject(R.id.order_detial_xiehuodian)
	private TextView order_detial_xiehuodian;
	@ViewInject(R.id.order_detial_xiehuolianxiren)
	private TextView order_detial_xiehuolianxiren;
	@ViewInject(R.id.order_detial_xiehuodianhua)
	private TextView order_detial_xiehuodianhua;
	@ViewInject(R.id.order_detial_yunfei)
	private TextView order_detial_yunfei;
	@ViewInject(R.id.order_detial_cartype)
	private TextView order_detial_cartype;
	@ViewInject(R.id.order_detial_daishouhuokuan)
	private TextView order_detial_daishouhuokuan;
	@ViewInject(R.id.order_detial_fukuanfang)
	private TextView order_detial_fukuanfang;
	@ViewInject(R.id.order_detial_fukuanfangshi)
	private TextView order_detial_fukuanfangshi;
	@ViewInject(R.id.order_detial_liuyan)
	private TextView order_detial_liuyan;
	@ViewInject(R.id.order_detial_querenshouhuo)
	private Button order_detial_querenshouhuo;

	/**
	 * The starting intent must carry a consignmentId extra; it is read once in onCreate and sent
	 * with every request.
	 */
	private String consignmentId = "";
	/**
	 * driverId and the two phone numbers are kept from the last show call for the click handlers;
	 * the phone numbers stay empty until the first load succeeds.
	 */
	private String driverId = "";
	private String consignorTel = "";
	private String consigneeTel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_detial_ui);
		ViewUtils.inject(this);
		setTopTitle("运单详情", "刷新", true);
		consignmentId = getIntent().getExtras().getString("consignmentId");
		loadData();
	}

	@OnClick(R.id.right_tv)
	private void refreshClick(View view) {
		loadData();
	}

	/**
	 * Builds the lookup request; request type 0 sends the reply to show.
	 */
	private void loadData() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignmentId", consignmentId);
			request(json, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The words the list shows for a status. */
	private static String statusName(String status) {
		// Example: PAID_STATUS reads 待提货, while any status not listed here, unknown ones included,
		// falls through to 已完成.
		if (status.equals("CREATED_STATUS")) return "待接单";
		if (status.equals("ORDERS_STATUS")) return "待支付";
		if (status.equals("PAID_STATUS")) return "待提货";
		if (status.equals("DELIVERY_STATUS")) return "配送中";
		if (status.equals("RECEIPT_STATUS")) return "待收货";
		if (status.equals("CONFIRM_RECEIPT")) return "已确认收货";
		if (status.equals("CANCELLED_STATUS")) return "已取消";
		return "已完成";
	}

	/**
	 * Every key is read with getString, so one missing key throws, and the fields after it keep
	 * their earlier text.
	 */
	private void show(JSONObject json) throws JSONException {
		String status = json.getString("statusId");
		order_detial_toptitle_status.setText(statusName(status));
		waybill_id.setText(json.getString("consignmentId"));
		order_detial_faqishijian.setText(json.getString("orderDates"));
		order_detial_juli.setText(json.getString("kilometer") + "公里");
		order_detial_tihuodian.setText(json.getString("consignorShortName") + " " + json.getString("consignorAddr"));
		order_detial_tihuodianlianxiren.setText(json.getString("consignorContactMan"));
		consignorTel = json.getString("consignorContactTel");
		order_detial_tuhuodianhua.setText(consignorTel);
		order_detial_xiehuodian.setText(json.getString("consignoeeShortName") + " " + json.getString("consigneeAddr"));
		order_detial_xiehuolianxiren.setText(json.getString("consigneeContactMan"));
		consigneeTel = json.getString("consigneeContactTel");
		order_detial_xiehuodianhua.setText(consigneeTel);
		// optDouble yields NaN for a missing or non-numeric amount, and that NaN is what gets
		// formatted.
		order_detial_yunfei.setText("￥" + CommonTools.getDoubleString(this, json.optDouble("amount")));
		// Two-way mappings: any carType other than MOTO shows 微面, any payer other than CONSIGNOR
		// shows 卸货点, and any paymentMethod other than ONLINE shows 线下支付.
		order_detial_cartype.setText(json.getString("carType").equals("MOTO") ? "摩托" : "微面");
		order_detial_daishouhuokuan.setText("￥" + CommonTools.getDoubleString(this, json.optDouble("codAmount")));
		order_detial_fukuanfang.setText(json.getString("payer").equals("CONSIGNOR") ? "提货点" : "卸货点");
		order_detial_fukuanfangshi.setText(json.getString("paymentMethod").equals("ONLINE") ? "线上支付" : "线下支付");
		// getString renders a JSON null as the text "null", which is why these fields are compared
		// with "null".
		order_detial_liuyan.setText(json.getString("comments").equals("null") ? "暂无说明" : json.getString("comments"));
		driverId = json.getString("driver");
		// With no driver, the whole driver block is hidden, which also removes its click target,
		// so driverClick cannot send "null".
		if (driverId.equals("null")) {
			orderlist_detial_driver_ll.setVisibility(View.GONE);
		} else {
			orderlist_detial_driver_ll.setVisibility(View.VISIBLE);
			// The driver name is the last name plus 先生 for title Mr, or 女士 for any other title.
			order_detial_sijimingzi.setText(json.getString("driverLastName")
					+ (json.getString("driverTitle").equals("Mr") ? "先生" : "女士"));
			order_detial_sijidianhua.setText(json.getString("driverMobile"));
			order_detial_car.setText(json.getString("carNo"));
			// With no rating, the bar is not reset, so it keeps any value from an earlier load.
			if (!json.getString("driverEvaluationLevel").equals("null")) {
				order_detial_sijipingjia.setRating(Float.parseFloat(json.getString("driverEvaluationLevel")));
			}
			order_detial_pingjiacishu.setText(json.getString("driverEvaluationCount") + "次");
		}
		// The confirm button shows only while the order waits for receipt; every other status
		// hides it.
		order_detial_querenshouhuo.setVisibility(status.equals("RECEIPT_STATUS") ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.order_detial_genzong)
	private void followClick(View view) {
		Intent intent = new Intent(this, MyOrderPathActivity.class);
		intent.putExtra("consignmentId", consignmentId);
		startActivity(intent);
	}

	@OnClick(R.id.orderlist_detial_driver_ll)
	private void driverClick(View view) {
		Intent intent = new Intent(this, DriverInfoActivity.class);
		intent.putExtra("driver_id", driverId);
		intent.putExtra("driver_type", "driver");
		startActivity(intent);
	}

	@OnClick(R.id.order_detial_tihuo_makephone)
	private void consignorCall(View view) {
		call(consignorTel);
	}

	@OnClick(R.id.order_detial_xiehuo_makephone)
	private void consigneeCall(View view) {
		call(consigneeTel);
	}

	/**
	 * Empty numbers, as before the first load, are ignored; ACTION_CALL places the call directly
	 * and needs the CALL_PHONE permission.
	 */
	private void call(String phone) {
		if (!phone.equals("")) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		}
	}

	/**
	 * Request type 1 shows the server's msg and then reloads the order.
	 */
	@OnClick(R.id.order_detial_querenshouhuo)
	private void confirmClick(View view) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "comfirmRptConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignmentId", consignmentId);
			request(json, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Sends json; requestType 0 shows the order it answers, any other reloads it after the change. */
	private void request(JSONObject json, final int requestType) {
		new HttpHelp(this).doPostJsonRequest(UserConstants.BASE_URL, json, true, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject reply = new JSONObject(result);
					if (!reply.getBoolean("ret")) {
						CommonTools.showShortToast(MyOrderListDetialActivity.this, reply.getString("msg"));
					} else if (requestType == 0) {
						// Only the first entry of list is shown; an empty list throws and leaves
						// the page unchanged.
						show(reply.getJSONArray("list").getJSONObject(0));
					} else {
						CommonTools.showShortToast(MyOrderListDetialActivity.this, reply.getString("msg"));
						// Reloading after the change lets the new status hide the confirm button.
						loadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored here, and the page keeps what it showed.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
