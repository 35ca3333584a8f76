/*
 * Collects the options for a shuttle consignment order, shows them in a confirmation dialog and
 * posts them as JSON to the server. onCreate hands the launch_order_addr extra to initView, which
 * fills the form from a serialized BillingDetails extra or, when reading that throws, from the
 * JSON string. Tap handlers keep the payer, payment-method and collection fields in step with
 * their highlighted views. commitClick snapshots those fields into a JSON string, commitOrderTip
 * displays them, and only its confirm button calls makeJsonRequest. A reply with ret true opens
 * OrderWaitingActivity with the returned consignmentId.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.BillingDetails;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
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

public class LauncherShuttleActivity extends BaseActivity {
	@ViewInject(R.id.launcher_shuttle_nor_addr_tv)
	private TextView launcher_shuttle_nor_addr_tv;
	@ViewInject(R.id.launcher_shuttle_nee_addr_tv)
	private TextView launcher_shuttle_nee_addr_tv;
	@ViewInject(R.id.launcher_shuttle_carrier_tv)
	private TextView launcher_shuttle_carrier_tv;
	@ViewInject(R.id.launcher_shuttle_time_tv)
	private TextView launcher_shuttle_time_tv;
	@ViewInject(R.id.launcher_shuttle_money_et)
	private EditText launcher_shuttle_money_et;
	@ViewInject(R.id.launch_shuttle_nor_pay_im)
	private ImageView launch_shuttle_nor_pay_im;
	@ViewInject(R.id.launch_shuttle_nee_pay_im)
	private ImageView launch_shuttle_nee_pay_im;
	@ViewInject(R.id.launch_shuttle_nor_rl)
	private RelativeLayout launch_shuttle_nor_rl;
	@ViewInject(R.id.launch_shuttle_nee_rl)
	private RelativeLayout launch_shuttle_nee_rl;
	@ViewInject(R.id.launch_shuttle_nor_pay_tv)
	private TextView launch_shuttle_nor_pay_tv;
	@ViewInject(R.id.launch_shuttle_nee_pay_tv)
	private TextView launch_shuttle_nee_pay_tv;
	@ViewInject(R.id.launch_shuttle_pay_online_im)
	private ImageView launch_shuttle_pay_online_im;
	@ViewInject(R.id.launch_shuttle_pay_offline_im)
	private ImageView launch_shuttle_pay_offline_im;
	@ViewInject(R.id.launch_shuttle_pay_online_rl)
	private RelativeLayout launch_shuttle_pay_online_rl;
	@ViewInject(R.id.launch_shuttle_pay_offline_rl)
	private RelativeLayout launch_shuttle_pay_offline_rl;
	@ViewInject(R.id.launch_shuttle_pay_online_tv)
	private TextView launch_shuttle_pay_online_tv;
	@ViewInject(R.id.launch_shuttle_pay_offline_tv)
	private TextView launch_shuttle_pay_offline_tv;
	@ViewInject(R.id.launch_shuttle_launch_msg)
	private EditText launch_shuttle_launch_msg;
	@ViewInject(R.id.collection_tv)
	private TextView collection_tv;
	@ViewInject(R.id.launch_shuttle_name)
	TextView launch_shuttle_name;
	@ViewInject(R.id.launch_shuttle_bind_ll)
	LinearLayout launch_shuttle_bind_ll;
	@ViewInject(R.id.launch_shuttle_bind_cy)
	TextView launch_shuttle_bind_cy;
	/**
	 * Forwarded as the zl extra to OrderWaitingActivity; set to 0 on the billing-details path and
	 * read from the zl key of the JSON otherwise.
	 */
	private int zl;
	/**
	 * Toggled by collectionClick and sent as isPaymentCollection, "1" when true and "0" when
	 * false.
	 */
	private boolean collection_is = false;
	/**
	 * Raw extra string from onCreate, parsed by initView only when the BillingDetails path throws.
	 */
	String getinfoLast = "";
	String consignorAddr = "";
	String consigneeAddr = "";
	String isCod = "Y";
	String codAmount = "0";
	/**
	 * Defaults kept when initView takes the JSON path, which never changes them; the tap handlers
	 * switch them between CONSIGNOR/CONSIGNEE and ONLINE/OFFLINE, and commitClick sends them as
	 * they stand.
	 */
	String payer = "CONSIGNEE";
	String paymentMethod = "ONLINE";
	String comments = "";
	String organizationId = "";
	String organizationName = "";
	String startTime = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Hold the texts shown in the two address views and reused in the confirmation dialog; only
	 * consignorAddr and consigneeAddr go into the request.
	 */
	String postalAddressId_t = "";
	String postalAddressId_x = "";
	/**
	 * Set by commitClick from the message box so commitOrderTip shows the same trimmed text that
	 * was sent.
	 */
	String launchMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_shuttle_ui);
		ViewUtils.inject(this);
		Intent getaddr = getIntent();
		// getExtras() is dereferenced directly, so this activity must be started with an extras
		// bundle.
		getinfoLast = getaddr.getExtras().getString("launch_order_addr");

		initView(getinfoLast);
	}

	private void initView(String orderAddrJson) {
		setTopTitle("我要发货", "计费规则", true);
		// The collection toggle is made visible only while the user is bound to an organization;
		// nothing here hides it otherwise.
		if (UserConstants.isBindOrganizationId) {
			collection_tv.setVisibility(View.VISIBLE);
		}
		try {
			Intent getaddr = getIntent();
			// When the billingDetails extra is absent, getSerializable returns null and the first
			// getter throws, which the catch below turns into the JSON fallback. An exception
			// partway through, such as a null payer reaching equals, also lands there, leaving the
			// fields already set unless the JSON overwrites them.
			BillingDetails billingDetails = (BillingDetails) getaddr.getExtras().getSerializable("billingDetails");
			consignorAddr = billingDetails.getConsignorAddr();
			consigneeAddr = billingDetails.getConsigneeAddr();
			postalAddressId_t = billingDetails.getPostalAddressId_t();// 提货
			postalAddressId_x = billingDetails.getPostalAddressId_x();// 卸货
			launcher_shuttle_nor_addr_tv.setText(postalAddressId_t);
			launcher_shuttle_nee_addr_tv.setText(postalAddressId_x);
			launcher_shuttle_carrier_tv.setText(billingDetails.getCarType());
			// On this path the carrier text and the organizationName shown later in the
			// confirmation dialog are both the car type.
			organizationName = billingDetails.getCarType();
			launcher_shuttle_time_tv.setText(billingDetails.getStartTime());
			startTime = billingDetails.getStartTime();
			launcher_shuttle_time_tv.setText(startTime);
			organizationId = billingDetails.getOrganizationId();
			// A zero amount leaves the box untouched; if it is then blank, commitClick sends isCod
			// N.
			if (billingDetails.getCodAmount() != 0)
				launcher_shuttle_money_et.setText(billingDetails.getCodAmount() + "");// 代收货款
			payer = billingDetails.getPayer();// 项目费用支付方
			// Any payer other than CONSIGNOR highlights the consignee side, which matches the
			// label commitOrderTip picks for it.
			if (payer.equals("CONSIGNOR")) {
				launch_shuttle_nor_pay_im.setBackgroundResource(R.drawable.border_blue);
				launch_shuttle_nor_pay_tv.setTextColor(getResources().getColor(R.color.blue_hu));

				launch_shuttle_nee_pay_im.setBackgroundResource(R.drawable.border_gray);
				launch_shuttle_nee_pay_tv.setTextColor(getResources().getColor(R.color.gray));
			} else {
				launch_shuttle_nor_pay_im.setBackgroundResource(R.drawable.border_gray);
				launch_shuttle_nor_pay_tv.setTextColor(getResources().getColor(R.color.gray));

				launch_shuttle_nee_pay_im.setBackgroundResource(R.drawable.border_blue);
				launch_shuttle_nee_pay_tv.setTextColor(getResources().getColor(R.color.blue_hu));
			}
			paymentMethod = billingDetails.getPaymentMethod();// 项目费支持方式
			// Any value other than ONLINE highlights the offline row, while the field keeps the
			// received string and sends it unchanged.
			if (paymentMethod.equals("ONLINE")) {
				launch_shuttle_pay_online_im.setBackgroundResource(R.drawable.border_blue);
				launch_shuttle_pay_online_tv.setTextColor(getResources().getColor(R.color.blue_hu));

				launch_shuttle_pay_offline_im.setBackgroundResource(R.drawable.border_gray);
				launch_shuttle_pay_offline_tv.setTextColor(getResources().getColor(R.color.gray));
			} else {
				launch_shuttle_pay_online_im.setBackgroundResource(R.drawable.border_gray);
				launch_shuttle_pay_online_tv.setTextColor(getResources().getColor(R.color.gray));

				launch_shuttle_pay_offline_im.setBackgroundResource(R.drawable.border_blue);
				launch_shuttle_pay_offline_tv.setTextColor(getResources().getColor(R.color.blue_hu));
			}
			launch_shuttle_launch_msg.setText(billingDetails.getComments());

			// Billing details carry no zl, so OrderWaitingActivity receives 0 on this path.
			zl = 0;
		} catch (Exception e) {// 没有账单详情时从传入的JSON读取
			try {
				// This path leaves payer, paymentMethod and the comment box alone, so they keep
				// their defaults or whatever the failed billing path already set. Each key is read
				// with getString or getInt, so one missing key stops the rest; zl, read last, is
				// skipped if any earlier key is absent.
				JSONObject initjson = new JSONObject(orderAddrJson);
				launcher_shuttle_nor_addr_tv.setText(initjson.getString("postalAddressId_t"));// 发货地址
				launcher_shuttle_nee_addr_tv.setText(initjson.getString("postalAddressId_x"));// 卸货地址
				launcher_shuttle_carrier_tv.setText(initjson.getString("organizationName"));// 承运企业
				postalAddressId_t = initjson.getString("postalAddressId_t");// 提货
				postalAddressId_x = initjson.getString("postalAddressId_x");// 卸货
				launcher_shuttle_time_tv.setText(initjson.getString("startTime"));// 发货班次
				consignorAddr = initjson.getString("consignorAddr");
				consigneeAddr = initjson.getString("consigneeAddr");
				organizationId = initjson.getString("organizationId");
				startTime = initjson.getString("startTime");
				organizationName = initjson.getString("organizationName");
				// Only this path fills launch_shuttle_name.
				launch_shuttle_name.setText(organizationName + "");
				zl = initjson.getInt("zl");
			} catch (JSONException jsonException) {
				e.printStackTrace();
			}

		}
		Log.e("collection_tv", UserConstants.bindUserId + UserConstants.isBindOrganizationId);

	}

	/**
	 * 项目收款点击
	 * 
	 * @param view
	 */
	@OnClick(R.id.collection_tv)
	private void collectionClick(View view) {
		// Each tap flips the flag and restyles the view, so its look always matches what
		// commitClick will send.
		if (collection_is) {
			collection_is = false;
			collection_tv.setBackgroundResource(R.drawable.radio_bg_off);
			collection_tv.setTextColor(0xffefefef);
		} else {
			collection_is = true;
			collection_tv.setBackgroundResource(R.drawable.money_iconbg);
			collection_tv.setTextColor(0xff079819);
		}
	}

	/**
	 * 项目费用支付方----提货点点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.launch_shuttle_nor_rl)
	private void payNorClick(View v) {
		// The two payer rows act as a radio pair: the tapped one turns blue, the other grey, and
		// payer is set to match.
		launch_shuttle_nor_pay_im.setBackgroundResource(R.drawable.border_blue);
		launch_shuttle_nor_pay_tv.setTextColor(getResources().getColor(R.color.blue_hu));

		launch_shuttle_nee_pay_im.setBackgroundResource(R.drawable.border_gray);
		launch_shuttle_nee_pay_tv.setTextColor(getResources().getColor(R.color.gray));
		payer = "CONSIGNOR";
	}

	/**
	 * 项目费用支付方-----卸货点点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.launch_shuttle_nee_rl)
	private void payNeeClick(View v) {
		// Mirror of payNorClick; selecting the unloading side makes commitClick send CONSIGNEE.
		launch_shuttle_nor_pay_im.setBackgroundResource(R.drawable.border_gray);
		launch_shuttle_nor_pay_tv.setTextColor(getResources().getColor(R.color.gray));

		launch_shuttle_nee_pay_im.setBackgroundResource(R.drawable.border_blue);
		launch_shuttle_nee_pay_tv.setTextColor(getResources().getColor(R.color.blue_hu));
		payer = "CONSIGNEE";
	}

	/**
	 * 项目费支付方式-----线上支付
	 */
	@OnClick(R.id.launch_shuttle_pay_online_rl)
	private void onlinePayClick(View v) {
		// The payment-method rows work the same way; the string set here goes unchanged into the
		// request and picks the dialog label.
		launch_shuttle_pay_online_im.setBackgroundResource(R.drawable.border_blue);
		launch_shuttle_pay_online_tv.setTextColor(getResources().getColor(R.color.blue_hu));

		launch_shuttle_pay_offline_im.setBackgroundResource(R.drawable.border_gray);
		launch_shuttle_pay_offline_tv.setTextColor(getResources().getColor(R.color.gray));
		paymentMethod = "ONLINE";
	}

	/**
	 * 项目费支付方式-----线下支付
	 * 
	 * @param v
	 */
	@OnClick(R.id.launch_shuttle_pay_offline_rl)
	private void offlinePayClick(View v) {
		// Selecting offline sends OFFLINE and makes the dialog show 线下支付.
		launch_shuttle_pay_online_im.setBackgroundResource(R.drawable.border_gray);
		launch_shuttle_pay_online_tv.setTextColor(getResources().getColor(R.color.gray));

		launch_shuttle_pay_offline_im.setBackgroundResource(R.drawable.border_blue);
		launch_shuttle_pay_offline_tv.setTextColor(getResources().getColor(R.color.blue_hu));
		paymentMethod = "OFFLINE";
	}

	/**
	 * 点击事件跳转
	 */
	@OnClick(R.id.tv_time_line_d)
	private void rightClick(View view) {
		// Opens the billing rules screen with no extras; this activity is not finished and stays
		// beneath it.
		Intent intent = new Intent(LauncherShuttleActivity.this, PayRulesActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击提交按钮
	 */
	@OnClick(R.id.launch_shuttle_commit_btn)
	private void commitClick(View v) {
		// Builds the request now but does not send it: the string is frozen and handed to the
		// confirmation dialog, so later edits are not included.
		JSONObject commitjson = new JSONObject();
		try {
			commitjson.put("code", "createTMSConsignment");
			commitjson.put("consignorAddr", consignorAddr);
			commitjson.put("consigneeAddr", consigneeAddr);
			commitjson.put("organizationId", organizationId);
			commitjson.put("startTime", startTime);
			commitjson.put("isPaymentCollection", collection_is ? "1" : "0");
			commitjson.put("payer", payer);
			commitjson.put("paymentMethod", paymentMethod);
			commitjson.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			commitjson.put("deviceNo", CommonTools.getDeviceId(getApplicationContext()));
			// A blank or whitespace-only amount sends isCod "N" and omits codAmount. The
			// confirmation dialog displays the codAmount field, so both branches set it.
			if (launcher_shuttle_money_et.getText().toString().trim().equals("")) {
				commitjson.put("isCod", "N");
				codAmount = "0";
			} else {
				commitjson.put("isCod", "Y");
				// The trimmed text is sent as a string, e.g. typing " 150 " sends codAmount "150"
				// and the dialog shows ￥150.
				commitjson.put("codAmount", launcher_shuttle_money_et.getText().toString().trim());
				codAmount = launcher_shuttle_money_et.getText().toString().trim();
			}
			launchMsg = launch_shuttle_launch_msg.getText().toString().trim();
			commitjson.put("comments", launchMsg);
			Log.e("json-", commitjson + "");

			// Only the confirm button in this dialog triggers the network request.
			commitOrderTip(LauncherShuttleActivity.this, commitjson + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定账号点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.launch_shuttle_bind_ll)
	private void bindClick(View v) {
		Intent bindintent = new Intent();
		// Opens BindAccountActivity without finishing this screen.
		bindintent.setClass(LauncherShuttleActivity.this, BindAccountActivity.class);
		startActivity(bindintent);
	}

	/**
	 * Shows a loading dialog, posts postJson to MakeUrls.makeCodeUrl() and routes a successful
	 * reply by type, where only type 0 has a branch. dialog and baseHandler are not declared in
	 * this class and come from the BaseActivity hierarchy.
	 */
	public void makeJsonRequest(Context context, String postJson, final String msg, final int type) {
		dialog = new LoadingDialog(LauncherShuttleActivity.this);
		dialog.show();
		Log.e("json-" + type, postJson);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// The body is the raw JSON text encoded as UTF-8, not form parameters.
			entity = new StringEntity(postJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new AbnormalRequestCallBack<String>(LauncherShuttleActivity.this) {
			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// Both outcomes send message 1 to baseHandler first; this callback raises no toast
				// of its own on failure.
				baseHandler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				baseHandler.sendEmptyMessage(1);
				CommonTools.showLog("班车下单", response.result);
				JSONObject retjson;
				try {
					retjson = new JSONObject(response.result);
					// With ret false the server's msg is shown as a toast and the user stays here;
					// a reply lacking ret or msg throws JSONException, which is only logged.
					if (retjson.getBoolean("ret")) {
						switch (type) {
						case 0:
							// Company and shift are read back from the text views, so on the
							// billing path company is the car type shown there.
							Intent inte = new Intent(LauncherShuttleActivity.this, OrderWaitingActivity.class);
							Bundle localBundle =new Bundle();
							localBundle.putString("consignmentId", retjson.getString("consignmentId"));
							localBundle.putBoolean("bus", true);
							localBundle.putInt("zl", zl);
							localBundle.putString("company", launcher_shuttle_carrier_tv.getText().toString());
							localBundle.putString("banci",launcher_shuttle_time_tv.getText().toString());
							inte.putExtras(localBundle);
							startActivity(inte);
							break;

						}
					} else {
						CommonTools.showShortToast(getApplicationContext(), retjson.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked in onResume rather than onCreate, so returning from BindAccountActivity
		// re-evaluates it. The bind row shows only for an unbound user whose userLoginRole is
		// "MD".
		if (UserConstants.isBindUser || !UserConstants.userLoginRole.equals("MD")) {
			launch_shuttle_bind_ll.setVisibility(View.GONE);
		} else {
			launch_shuttle_bind_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the dialog from the activity fields as commitClick left them, while the request uses
	 * the postjson snapshot from the same click, so both describe the same order.
	 */
	private void commitOrderTip(Context context, final String postjson) {
		// 1.得到LayoutInflater对象：可以调用Window的getLayoutInflater()或者Activity的getLayoutInflater().
		LayoutInflater inflater = LayoutInflater.from(context);
		// 2.调用LayoutInflater的inflate()，第一个参数即对话框的布局，第二个一般为对话框布局的根视图。
		View view = inflater.inflate(R.layout.launch_shuttle_dialog, null);
		// 3.将view 添加到Dialog中去
		final Dialog dia = new Dialog(context, R.style.succeedDialog);
		dia.setContentView(view);
		// 4.调用Window的相关方法,对话框显示的位置就在ui的正中。
		Window win = dia.getWindow();
		WindowManager.LayoutParams manager = win.getAttributes();
		win.setGravity(Gravity.CENTER);
		win.setAttributes(manager);
		TextView dia_time_tv = (TextView) view.findViewById(R.id.sh_dia_time_tv);
		// This row always shows the fixed text 立即出发; the scheduled shift appears separately in
		// sh_dia_tim_tv.
		dia_time_tv.setText("立即出发");
		TextView dia_ti_tv = (TextView) view.findViewById(R.id.sh_dia_ti_tv);
		dia_ti_tv.setText(postalAddressId_t);
		TextView dia_xie_tv = (TextView) view.findViewById(R.id.sh_dia_xie_tv);
		dia_xie_tv.setText(postalAddressId_x);
		TextView dia_payer_tv = (TextView) view.findViewById(R.id.sh_dia_payer_tv);
		// Maps payer codes to labels: CONSIGNOR shows 提货点, anything else 卸货点.
		dia_payer_tv.setText(payer.equals("CONSIGNOR") ? "提货点" : "卸货点");
		TextView dia_paymethod_tv = (TextView) view.findViewById(R.id.sh_dia_paymethod_tv);
		dia_paymethod_tv.setText(paymentMethod.equals("ONLINE") ? "线上支付" : "线下支付");
		TextView dia_car_tv = (TextView) view.findViewById(R.id.sh_dia_car_tv);
		dia_car_tv.setText(organizationName);
		TextView sh_dia_time_tv = (TextView) view.findViewById(R.id.sh_dia_tim_tv);
		sh_dia_time_tv.setText(startTime);
		TextView sh_dia_msg_tv = (TextView) view.findViewById(R.id.sh_dia_msg_tv);
		sh_dia_msg_tv.setText(launchMsg);
		TextView dia_price_tv = (TextView) view.findViewById(R.id.sh_dia_price_tv);
		// e.g. a codAmount of 150 displays as ￥150, and a blank amount as ￥0.
		if (codAmount.equals(""))
			codAmount = "0";
		dia_price_tv.setText("￥" + codAmount);
		// 5.取消发货按钮
		Button dia_cancel_btn = (Button) view.findViewById(R.id.sh_dia_cancel_btn);
		// Cancelling only closes the dialog; no request is sent and the form keeps its values.
		dia_cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dia != null)
					dia.dismiss();
			}
		});
		// 6.确认发货按钮
		Button dia_commit_btn = (Button) view.findViewById(R.id.sh_dia_commit_btn);
		// Confirm closes the dialog first, then sends the frozen JSON with type 0, so a successful
		// reply opens OrderWaitingActivity.
		dia_commit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dia != null)
					dia.dismiss();
				makeJsonRequest(LauncherShuttleActivity.this.getApplicationContext(), postjson + "", "班车下单", 0);
			}
		});
		// 7.调用对话框的show()方法显示
		dia.show();
	}
}
