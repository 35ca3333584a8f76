/*
 * Shows the checkout for one consignment, built from the order_detial JSON extra, then asks the
 * server with getScore whether the psj option can be used. The user toggles between psj and alipay
 * and submits a payConsignment request with that type. Every server call goes through
 * makeJsonRequest, whose request type picks how the reply is read. Results that touch views, and
 * the Alipay result, are posted to mHandler as messages 1001 to 1003. The is flag blocks repeat
 * submits until a reply arrives.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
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
 * 支付的Activity
 */
public class PayActivity extends BaseActivity {
	@ViewInject(R.id.pay_psj_tips)
	private TextView pay_psj_tips;
	@ViewInject(R.id.pay_alipay_im)
	private ImageView pay_alipay_im;
	@ViewInject(R.id.pay_peisongjin_im)
	private ImageView pay_peisongjin_im;
	@ViewInject(R.id.order_pay_time)
	private TextView order_pay_time;
	@ViewInject(R.id.order_pay_name)
	private TextView order_pay_name;
	@ViewInject(R.id.order_pay_fee)
	private TextView order_pay_fee;
	/**
	 * Either "psj" or "alipay"; it starts at "psj", and the two image clicks swap it along with
	 * the radio images.
	 */
	private String payMethod = "psj";
	private String order_detial = "";
	private String consignmentId = "";
	private String amount = "";
	/**
	 * Submit gate: commit clears it, and each response, failure or credit result sets it true
	 * again.
	 */
	private boolean is = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ui);
		ViewUtils.inject(this);
		setTopTitle("收银台", "ceshi", false);

		// "order_detial" must be a JSON string with topaytime, topaydriver, amount and
		// consignmentId. A missing key skips everything after it, including getPsj.
		order_detial = getIntent().getExtras().getString("order_detial");
		order_detial.equals("");
		try
		{
			JSONObject json = new JSONObject(order_detial);
			order_pay_time.setText(json.getString("topaytime"));
			order_pay_name.setText(json.getString("topaydriver"));
			// A JSON null amount comes back from getString as the text "null", so it shows ￥0.00
			// and amount becomes "0.00".
			if ("null".equals(json.getString("amount")))
			{
				order_pay_fee.setText("￥0.00");
				amount = "0.00";
			}
			else
			{
				order_pay_fee.setText("￥" + json.getString("amount"));
				amount = json.getString("amount");
			}
			Log.e("111", json.getString("amount"));
			consignmentId = json.getString("consignmentId");
			// The psj option starts disabled with a shortage tip until getPsj's answer reaches
			// mHandler.
			pay_peisongjin_im.setClickable(false);
			pay_psj_tips.setText("配送金余额不足");
			// Called last because the getScore body needs consignmentId and amount.
			getPsj();

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 点击支付方式--阿里支付
	 * 
	 * @param view
	 */
	@OnClick(R.id.pay_alipay_im)
	private void alipayClick(View view)
	{
		// Acts only when psj is selected, so repeated alipay taps change nothing.
		if (payMethod.equals("psj"))
		{
			pay_peisongjin_im.setBackgroundResource(R.drawable.pay_radio01);
			pay_alipay_im.setBackgroundResource(R.drawable.pay_radio02);
			payMethod = "alipay";
		}
	}

	/**
	 * 请求配送金接口
	 */
	private void getPsj()
	{
		// Sent as type 3; the reply decides whether mHandler gets 1002 or 1003.
		JSONObject json = new JSONObject();

		try
		{
			json.put("code", "getScore");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("consignmentId", consignmentId);
			json.put("money", amount);
			makeJsonRequest(this, json + "", "请等待...", 3);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 点击支付方式--配送金
	 * 
	 * @param view
	 */
	@OnClick(R.id.pay_peisongjin_im)
	private void peisongjinClick(View view)
	{
		// Mirror of alipayClick: acts only when alipay is selected.
		if (payMethod.equals("alipay"))
		{
			pay_alipay_im.setBackgroundResource(R.drawable.pay_radio01);
			pay_peisongjin_im.setBackgroundResource(R.drawable.pay_radio02);
			payMethod = "psj";
		}
	}

	@OnClick(R.id.pay_tj_btn)
	private void commit(View view)
	{
		// The first tap sends the payment; later taps only show a toast until a response sets is
		// back to true.
		if (is)
		{
			is = false;
			pay(payMethod);
		}
		else
		{
			Toast.makeText(PayActivity.this, "支付请求已提交", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发起支付请求
	 * 
	 * @param paytype
	 */
	private void pay(String paytype)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", "payConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("payType", paytype);
			json.put("consignmentId", consignmentId);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			// alipay goes as type 0 and psj as type 1.
			if (payMethod.equals("alipay"))
			{
				makeJsonRequest(this, json + "", "请等待...", 0);
			}
			else if (payMethod.equals("psj"))
			{
				makeJsonRequest(this, json + "", "请等待...", 1);
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 发起请求（0：阿里支付，1：配送金支付，3：查询配送金）
	 * 
	 * @param context
	 * @param jsonStr
	 */
	public void makeJsonRequest(Context context, String jsonStr,
			String messageStr, final int requstType)
	{
		Log.e("login", jsonStr);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try
		{
			// Posts the JSON as a UTF-8 application/json body to MakeUrls.makeCodeUrl();
			// requstType is final so the callback can branch on it.
			entity = new StringEntity(jsonStr.toString(), "utf-8");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
				params, new CheyiRequestCallBack<String>(context, messageStr)
				{
					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Shows the generic httppost_tips text and reopens the submit gate so the
						// user can retry.
						super.onFailure(error, msg);
						// 请求失败
						CommonTools.showShortToast(
								PayActivity.this,
								"" + getResources().getString(
										R.string.httppost_tips));
						is = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						super.onSuccess(responseInfo);
						CommonTools.showLog("json request",
								responseInfo.result);
						is = true;
						// Type 0: with ret true, param goes to Alipay's PayTask on a new thread,
						// because pay returns only once it has the result string; that string
						// reaches mHandler as 1001.
						if (requstType == 0)
						{

							try
							{
								JSONObject json = new JSONObject(
										responseInfo.result);
								if (json.getBoolean("ret"))
								{
									// 请求成功
									final String param = json
											.getString("param");

									// 获取参数后发起阿里支付请求
									new Thread()
									{

										@Override
										public void run()
										{
											// 构造PayTask 对象
											PayTask alipay = new PayTask(
													PayActivity.this);
											// 调用支付接口，获取支付结果
											String result = alipay.pay(param);

											Message msg = new Message();
											msg.what = 1001;
											msg.obj = result;
											mHandler.sendMessage(msg);

										}
									}.start();
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else if (requstType == 1)
						{
							// Type 1: ret true shows success and finishes; otherwise the server's
							// msg is shown and the screen stays open.
							try
							{
								JSONObject json = new JSONObject(
										responseInfo.result);
								if (json.getBoolean("ret"))
								{
									CommonTools.showShortToast(PayActivity.this,
											"支付成功");
									finish();
								}
								else
								{
									CommonTools.showShortToast(PayActivity.this,
											json.getString("msg"));
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else if (requstType == 3)
						{
							// Type 3: status "1" posts 1002 and any other status posts 1003; ret
							// false or a missing key posts nothing, leaving psj disabled.
							try
							{
								JSONObject json = new JSONObject(
										responseInfo.result);

								if (json.getBoolean("ret"))
								{
									if (json.getString("status").equals("1"))
									{
										Message msg = new Message();
										msg.what = 1002;
										msg.obj = responseInfo.result;
										mHandler.sendMessage(msg);
									}
									else
									{
										Message msg = new Message();
										msg.what = 1003;
										msg.obj = responseInfo.result;
										mHandler.sendMessage(msg);
									}
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Runs on the main thread, so it may touch views for results that come from the Alipay thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			String result = "";
			switch (msg.what)
			{
			case 1001:
				result = (String) msg.obj;
				// Finishes, after setting OrderListActivity.isfirst, only when the result contains
				// both markers; any other result keeps the screen open.
				if (result.contains("resultStatus={9000}")
						&& result.contains("success=\"true\""))
				{
					OrderListActivity.isfirst = true;
					finish();
				}
				break;

			case 1002:
				result = (String) msg.obj;
				try
				{
					JSONObject json = new JSONObject(result);
					// Status "1": makes the psj image clickable and changes the tip text.
					pay_peisongjin_im.setClickable(true);
					pay_psj_tips.setText("有配送金可用");
					is = true;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case 1003:
				result = (String) msg.obj;
				try
				{
					JSONObject json = new JSONObject(result);
					// Any other status keeps the psj image unclickable and changes the tip text.
					pay_peisongjin_im.setClickable(false);
					pay_psj_tips.setText("无配送金可用");
					is = true;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
}
