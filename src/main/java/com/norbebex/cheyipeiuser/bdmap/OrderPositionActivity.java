package com.norbebex.cheyipeiuser.bdmap;

import android.os.Bundle;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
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
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("consignmentId", getIntent().getStringExtra("consignmentId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(json.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		new HttpUtils_2().send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(this, "") {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject order = new JSONObject(responseInfo.result).getJSONArray("list").getJSONObject(0);
							String driver = order.getString("driverLastName").equals("null") ? "等待司机接单"
									: "司机：" + order.getString("driverLastName") + " " + order.getString("carNo");
							((TextView) findViewById(R.id.follow_baidumap_view)).setText("提货点：" + order.getString("consignorAddr")
									+ "\n卸货点：" + order.getString("consigneeAddr") + "\n全程约" + order.getString("kilometer")
									+ "公里\n" + driver);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
