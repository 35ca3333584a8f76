/*
 * Loads one consignment from the server, fills the detail page with it, and lets the user confirm
 * receipt or go on to rate the carrier. onCreateView wires the single action button and calls
 * request with the detail code. request posts a JSON body to UserConstants.BASE_URL. On a
 * successful reply it either passes the first detailList entry to show, or, after a confirm call,
 * toasts the message and requests the detail again. show records the status that decides what the
 * button does, and copies carrier fields into public static strings that outlive this fragment.
 */
package com.norbebex.cheyipeiuser.ui.orderlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.https.HttpHelp;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.MakeAppraiseCarActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialOtherActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班车运单详情：承运企业、站点、提货与卸货点、班次、费用。待收货时确认收货，收货后评价承运企业；
 * 评价页读取这里保存的承运商与站点信息。
 */
public class MyOrderListDetialOtherFragment extends Fragment {
	/**
	 * These statics are "" until show runs, and every successful detail load overwrites them, so
	 * they hold the carrier of the consignment loaded last.
	 */
	public static String toappraiseChysh = "";
	public static String toappraisePhone = "";
	public static String toappraiseMan = "";
	public static String toappraiseMobile = "";
	public static String toappraiseAddr = "";
	public static String organizationId = "";
	public static String evaluator = "";
	public static String asseessee = "";

	private View view;
	/**
	 * The server statusId of the last loaded detail. Before the first reply it is "", so a tap
	 * then takes the else branch.
	 */
	private String status = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myorderlist_detialother_fragment, container, false);
		view.findViewById(R.id.order_detial_order_querenshouhuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RECEIPT_STATUS makes the tap confirm receipt. Any other status opens
				// MakeAppraiseCarActivity, and after show that can only be CONFIRM_RECEIPT,
				// because show hides the button for every other status.
				if (status.equals("RECEIPT_STATUS")) {
					request("comfirmRptConsignment");
				} else {
					startActivity(new Intent(getActivity(), MakeAppraiseCarActivity.class));
				}
			}
		});
		// The details load at once, and show fills the views whenever the reply arrives.
		request("findConsignmentDetail");
		return view;
	}

	/**
	 * id must name a TextView inside view, or the cast or the null lookup throws.
	 */
	private void set(int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	/**
	 * Binds the view at id so a tap dials phone directly. Each detail load binds it again, which
	 * replaces the earlier listener.
	 */
	private void call(int id, final String phone) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			}
		});
	}

	/**
	 * getString throws JSONException when a key is absent, which stops the filling midway; request
	 * catches it. A JSON null reads back as the text "null", which is why comments is compared
	 * with that text.
	 */
	private void show(JSONObject json) throws JSONException {
		status = json.getString("statusId");
		toappraiseChysh = json.getString("organizationShortName");
		toappraisePhone = json.getString("organizationContactTel");
		toappraiseMan = json.getString("organizationContactMan");
		// Mobile and phone both take organizationContactTel.
		toappraiseMobile = json.getString("organizationContactTel");
		toappraiseAddr = json.getString("organizationProvince") + json.getString("organizationDistrict")
				+ json.getString("organizationBlock") + json.getString("organizationAddress");
		organizationId = json.getString("organizationId");
		// The party being rated is the organization itself, and the rater is the logged-in user.
		asseessee = organizationId;
		evaluator = UserConstants.USER_LOGIN_ONLY_ID;
		set(R.id.order_detial_order_toptitle, json.getString("orderDates"));
		set(R.id.order_detial_order_chengyunshang, toappraiseChysh);
		set(R.id.order_detial_order_zhandian, toappraiseChysh);
		set(R.id.order_detial_order_zhandianlianxiren, toappraiseMan);
		set(R.id.order_detial_order_zhandiandianhua, toappraisePhone);
		set(R.id.order_detial_order_zhandiandizhi, toappraiseAddr);
		set(R.id.order_detial_order_yundanhao, json.getString("consignmentId"));
		set(R.id.order_detial_order_faqishijian, json.getString("orderDates"));
		set(R.id.order_detial_order_tihuodian, json.getString("consignorAddressName") + " " + json.getString("consignorAddr"));
		set(R.id.order_detial_order_tihuodianlianxiren, json.getString("consignorContactMan"));
		set(R.id.order_detial_order_tuhuodianhua, json.getString("consignorContactTel"));
		// The dial buttons use the same raw numbers as the text shown beside them.
		call(R.id.order_detial_order_tuhuodianhua_make, json.getString("consignorContactTel"));
		set(R.id.order_detial_order_xiehuodian, json.getString("consigneeAddressName") + " " + json.getString("consigneeAddr"));
		set(R.id.order_detial_order_xiehuolianxiren, json.getString("consigneeContactMan"));
		set(R.id.order_detial_order_xiehuodianhua, json.getString("consigneeContactTel"));
		call(R.id.order_detial_order_xiehuodianhua_make, json.getString("consigneeContactTel"));
		set(R.id.order_detial_order_xuanzebanci, json.getString("startTime"));
		set(R.id.order_detial_order_yunfei, "￥" + CommonTools.getDoubleString(getActivity(), json.optDouble("amount")));
		set(R.id.order_detial_order_daishouhuokuan, "￥" + CommonTools.getDoubleString(getActivity(), json.optDouble("codAmount")));
		set(R.id.order_detial_order_fukuanfang, json.getString("payer").equals("CONSIGNOR") ? "提货点" : "卸货点");
		set(R.id.order_detial_order_fukuanfangshi, json.getString("paymentMethod").equals("ONLINE") ? "线上支付" : "线下支付");
		set(R.id.order_detial_order_liuyan, json.getString("comments").equals("null") ? "暂无说明" : json.getString("comments"));
		Button button = (Button) view.findViewById(R.id.order_detial_order_querenshouhuo);
		// Uses the same test as the click handler, so the label always matches what a tap will do.
		button.setText(status.equals("RECEIPT_STATUS") ? "确认收货" : "评价");
		// Only these two statuses keep the button on screen; any other status hides it.
		button.setVisibility(status.equals("RECEIPT_STATUS") || status.equals("CONFIRM_RECEIPT") ? View.VISIBLE : View.GONE);
	}

	/**
	 * code selects the server operation. The body always carries the consignment id from the
	 * activity's static field, detailsType TMS and the logged-in user id.
	 */
	private void request(final String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("consignmentId", MyOrderListDetialOtherActivity.consignmentId);
			json.put("detailsType", "TMS");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpHelp(getActivity()).doPostJsonRequest(UserConstants.BASE_URL, json, true, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String reply) {
				// The reply can arrive after the fragment has left its activity. Toasts or view
				// work would then fail, so the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject result = new JSONObject(reply);
					// When ret is false, the server's msg is shown and nothing on the page
					// changes.
					if (!result.getBoolean("ret")) {
						CommonTools.showShortToast(getActivity(), result.getString("msg"));
					} else if (code.equals("findConsignmentDetail")) {
						// Only the first detailList entry is shown. An empty array throws and is
						// caught below.
						show(result.getJSONArray("detailList").getJSONObject(0));
					} else {
						CommonTools.showShortToast(getActivity(), result.getString("msg"));
						// After a confirm, the detail is reloaded so show picks up the status the
						// server now reports and relabels the button.
						request("findConsignmentDetail");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
