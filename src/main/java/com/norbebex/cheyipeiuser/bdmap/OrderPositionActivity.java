/*
 * Shows where an order is: it posts a searchConsignment request for the consignment id passed in
 * the intent and, on success, writes the pickup address, drop-off address, distance and driver
 * into one text view. A failed request leaves the view unchanged.
 */
package com.norbebex.cheyipeiuser.bdmap;

import android.os.Bundle;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.https.HttpHelp;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单位置：在地图区域显示运单的提货点、卸货点与司机
 */
public class OrderPositionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_follow_ui);
		setTopTitle("订单位置", "", false);
		// The request body holds the action code, the logged-in user id and the consignment id
		// from the intent extra "consignmentId".
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignmentId", getIntent().getStringExtra("consignmentId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpHelp(this).doPostJsonRequest(UserConstants.BASE_URL, json, true, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					// Only the first entry of "list" is used; an empty list throws and leaves the
					// text unchanged.
					JSONObject order = new JSONObject(result).getJSONArray("list").getJSONObject(0);
					// The driver's last name comes back as the text "null" when no driver has
					// taken the order, so that case shows the waiting message instead of a driver
					// and car.
					String driver = order.getString("driverLastName").equals("null") ? "等待司机接单"
							: "司机：" + order.getString("driverLastName") + " " + order.getString("carNo");
					((TextView) findViewById(R.id.follow_baidumap_view)).setText("提货点：" + order.getString("consignorAddr")
							+ "\n卸货点：" + order.getString("consigneeAddr") + "\n全程约" + order.getString("kilometer")
							+ "公里\n" + driver);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored here, so the view keeps whatever text the layout gave it.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
