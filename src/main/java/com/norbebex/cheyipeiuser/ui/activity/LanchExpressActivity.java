/*
 * Shows the final confirmation screen for an express order and submits that order. onCreate reads
 * a JSON string from the starting intent, and initView fills the labels from it and keeps the IDs
 * and phone number in fields. A tap on the commit button builds a createTMSConsignment JSON body
 * from those fields. makeJsonRequest posts that body asynchronously, and the button handler then
 * immediately starts a phone call to the carrier's contact number. On success, the callback logs
 * the reply for type 0; when "ret" is false, it shows the server's message as a toast.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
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

/**
 * 快递最终下单页面
 *
 */
public class LanchExpressActivity extends BaseActivity {
	//发件地址
	@ViewInject(R.id.launcher_express_nor_addr_tv)
	private  TextView launcher_express_nor_addr_tv;
	//收件地址
	@ViewInject(R.id.launcher_express_nee_addr_tv)
	private TextView launcher_express_nee_addr_tv;
	//运营商
	@ViewInject(R.id.launcher_express_carrier_tv)
	private TextView launcher_express_carrier_tv;
	//首发站
	@ViewInject(R.id.launcher_express_address_tv)
	private TextView launcher_express_address_tv;
	//联系电话
	@ViewInject(R.id.launcher_express_tel_tv)
	private TextView launcher_express_tel_tv;
	//提交
	@ViewInject(R.id.launch_express_commit_btn)
	private Button launch_express_commit_btn;
	
	/**
	 * getinfoLast keeps the raw intent JSON. The other fields start as empty strings, so any field
	 * that initView never reaches is sent, or dialled, as "" rather than null.
	 */
	String getinfoLast="";
	String consignorAddr="";
	String consigneeAddr="";
	String shortName="";
	String contactTel="";
	String organizationId="";
	String address="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_express_ui);
		//view注入
		ViewUtils.inject(this);
		//获取到传递过来的intent
		Intent getaddr=this.getIntent();
		// The starting intent must carry extras with a "launch_order_addr" entry that holds a JSON
		// object string.
		getinfoLast=getaddr.getExtras().getString("launch_order_addr");
		CommonTools.showLog("getinfoLast", getinfoLast);
		//设置顶部title
		setTopTitle("快递", "ces", false);
		//初始化界面
		initView(getinfoLast);
	}

	
	/**
	 * 加载界面，根据返回的json加载
	 * @param jsonStr
	 */
	private void initView(String jsonStr) {
		try {
			// getString throws JSONException for any absent key, so parsing stops at the first
			// missing key and every later field keeps its previous value.
			JSONObject initJson=new JSONObject(jsonStr);
			//发件id
			consignorAddr=initJson.getString("consignorAddr");
			//发件地址
			launcher_express_nor_addr_tv.setText(initJson.getString("postalAddressId_t"));
			//收件id
			consigneeAddr=initJson.getString("consigneeAddr");
			//收件地址
			launcher_express_nee_addr_tv.setText(initJson.getString("postalAddressId_x"));
			//运营商
			launcher_express_carrier_tv.setText(initJson.getString("shortName"));
			launcher_express_address_tv.setText(initJson.getString("address"));
			shortName=initJson.getString("shortName");
			organizationId=initJson.getString("organizationId");
			//联系电话
			contactTel=initJson.getString("contactTel");
			// Builds the service line, for example shortName "ABC" gives "由ABC为您服务".
			launcher_express_tel_tv.setText("由"+initJson.getString("shortName")+"为您服务");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * 提交快递订单并拨打承运方电话
	 * @param v
	 */
	@OnClick(R.id.launch_express_commit_btn)
	private void commitClick(View v){
		JSONObject comJson=new JSONObject();
		try {
			comJson.put("code", "createTMSConsignment");
			comJson.put("consignorAddr", consignorAddr);
			comJson.put("consigneeAddr", consigneeAddr);
			// The user ID is read from a shared constant, so it reflects whatever login state
			// UserConstants holds when the button is tapped.
			comJson.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			comJson.put("deviceNo", CommonTools.getDeviceId(getApplicationContext()));
			comJson.put("organizationId", organizationId);
			
			// Type 0 selects the order-logging branch in onSuccess.
			makeJsonRequest(LanchExpressActivity.this, comJson+"", "", 0);
		} catch (JSONException e) {
		   e.printStackTrace();
		}
		//一键拨号
		Intent in=new Intent(Intent.ACTION_CALL);
		in.setData(Uri.parse("tel:"+contactTel));
		startActivity(in);
		
	}
	
	public void makeJsonRequest(Context context, String content,
			String msg, final int type) {
		dialog = new LoadingDialog(LanchExpressActivity.this);
		dialog.show();
		Log.e("json-" + type, content);

		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// The body is the JSON text encoded as UTF-8 and sent with an application/json content
			// type.
			entity = new StringEntity(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils hu = new HttpUtils();
		// send returns at once, and one of the callbacks below runs later.
		hu.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new AbnormalRequestCallBack<String>(LanchExpressActivity.this) {

					@Override
					public void onFailure(HttpException error, String msg) {
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Message 1 is sent before the reply is parsed, so it goes out even when
						// the reply is not valid JSON.
						baseHandler.sendEmptyMessage(1);
						try {
							JSONObject retjson=new JSONObject(responseInfo.result);
							//判断请求是否成功
							if (retjson.getBoolean("ret")) {
								switch (type) {
								case 0://快递下单
									CommonTools.showLog("快递下单", responseInfo.result);
									break;
								default:
									break;
								}
							}else {
								CommonTools.showShortToast(getApplicationContext(), retjson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
					}
					}

				});
	}
	
	
	
}
