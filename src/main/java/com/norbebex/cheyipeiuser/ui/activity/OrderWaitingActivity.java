/*
 * Shows the waiting screen for a placed consignment, set up from intent extras. A shuttle order
 * shows a notice naming the company, and a car order shows either a given driver count or a
 * simulated ten-minute countdown. The countdown's Timer task posts message 1 each second to
 * handler on the main thread. Each message raises the shown driver number by a random step, and
 * the order is cancelled when time runs out. Cancel, retry, the title back area and the back key
 * all use the "bus" extra to pick which launch screen AppManager closes.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.AppManager;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.jpush.MyReceiver;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待接单中的Activity
 */
public class OrderWaitingActivity extends BaseActivity {
	@ViewInject(R.id.right_tv)
	private TextView right_tv;
	@ViewInject(R.id.title)
	private TextView title;
	/**
	 * One timer per screen; once cancelled it cannot be scheduled again.
	 */
	private Timer timer = new Timer();
	@ViewInject(R.id.waiting_time_tv)
	private TextView waiting_time_tv;
	@ViewInject(R.id.waiting_num_tv)
	private TextView waiting_num_tv;
	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;
	@ViewInject(R.id.again_btn)
	private Button again_btn;
	@ViewInject(R.id.bustv)
	private TextView bustv;
	@ViewInject(R.id.timerl)
	private LinearLayout timerl;
	/**
	 * Countdown state for handler: second runs from 0 to oneminute within the current minute, and
	 * minute falls from 10.
	 */
	private int second = 0;
	private int minute = 10;
	private int drivernum = 1;
	private int oneminute = 60;
	private String consignmentId = "";
	/**
	 * Taken from the "num" extra; -1 selects the countdown, and any other value is shown with the
	 * countdown hidden.
	 */
	private int drivers=-1;
	private TimerTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_waiting_ui);

		// Static flag on MyReceiver, true while this screen exists; onDestroy clears it.
		MyReceiver.isrunning=true;
		
		ViewUtils.inject(this);

		right_tv.setText("取消");
		title.setText("等待抢单");
		// Extras are read without a null check here and in the handlers, so this screen must be
		// started with them.
		consignmentId = getIntent().getExtras().getString("consignmentId");
		
		
		// The retry button shows only when "zl" is 1.
		if (getIntent().getExtras().getInt("zl") == 1)
		{
			again_btn.setVisibility(View.VISIBLE);
		}

		if (!getIntent().getExtras().getBoolean("bus"))
		{
			// A missing "num" extra reads as 0, not -1, so the screen shows 0 and no countdown
			// runs.
			drivers = getIntent().getExtras().getInt("num");
			if (drivers != -1)
			{
				waiting_num_tv.setText(drivers + "");
				timerl.setVisibility(View.GONE);
			}
			else
			{
				waiting_num_tv.setText(drivernum + "");
				// Runs on the Timer thread, so it only posts a message and leaves view updates to
				// handler.
				task = new TimerTask()
				{
					@Override
					public void run()
					{
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				// First tick after one second, then every second.
				timer.schedule(task, 1000, 1000);
			}
		}
		else
		{
			bustv.setVisibility(View.VISIBLE);

			String company = getIntent().getExtras().getString("company");
			String busmsg = "已通知" + company + "公司，请等待对方接单";
			bustv.setText(busmsg);
		}

	}

	/**
	 * Closes the launch screen matching the order type and the transport-choice screen, then this
	 * one, without sending any request.
	 */
	@OnClick(R.id.title_left_rl)
	private void leftClick(View view) {
		if(getIntent().getExtras().getBoolean("bus"))
		{
			AppManager.getInstance().killActivity(LauncherShuttleActivity.class);
		}else {
			AppManager.getInstance().killActivity(LaunchCarActivity.class);
		}
		AppManager.getInstance().killActivity(ChooseTrasnportWayActivity.class);

		finish();
	}

	@OnClick(R.id.again_btn)
	private void againClick(View view) {

		JSONObject json = new JSONObject();
		try {
			json.put("code", "nextSingle");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("consignmentId", consignmentId);

			makeJsonRequest(this, json + "", "数据查询中...", 3);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the same screens as leftClick, then passes every key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(getIntent().getExtras().getBoolean("bus"))
			{
				AppManager.getInstance().killActivity(LauncherShuttleActivity.class);
			}else {
				AppManager.getInstance().killActivity(LaunchCarActivity.class);
			}
			AppManager.getInstance().killActivity(ChooseTrasnportWayActivity.class);

			
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.right_tv)
	private void cancelClick(View view) {
		cancelOrder();
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder() {
		// Sent as type 0; handler also calls this when the countdown ends.
		JSONObject json = new JSONObject();
		try {
			json.put("code", "cancelConsignment");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("consignmentId", consignmentId);

			makeJsonRequest(this, json + "", "订单取消...", 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发起请求（0：取消订单，3：再次下单）
	 * 
	 * @param context
	 * @param jsonStr
	 */
	public void makeJsonRequest(Context context, String jsonStr,
			String messageStr, final int requstType) {
		Log.e("search", jsonStr);
		// Posts the JSON as a UTF-8 application/json body to MakeUrls.makeCodeUrl(); requstType is
		// final so the callback can branch on it.
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
				params, new CheyiRequestCallBack<String>(context, messageStr) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						
						
						// Type 0: ret true closes the launch and transport-choice screens, shows
						// msg and finishes; ret false only shows msg.
						if (requstType == 0) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								if (json.getBoolean("ret")) {
									if(getIntent().getExtras().getBoolean("bus"))
									{
										AppManager.getInstance().killActivity(LauncherShuttleActivity.class);
									}else {
										AppManager.getInstance().killActivity(LaunchCarActivity.class);
									}
									AppManager.getInstance().killActivity(ChooseTrasnportWayActivity.class);

									// 取消订单成功
									CommonTools.showShortToast(
											OrderWaitingActivity.this,
											json.getString("msg"));
									finish();
								} else {
									// 取消请求失败
									CommonTools.showShortToast(
											OrderWaitingActivity.this,
											json.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Type 3: ret true always finishes, and also closes the launch screen only
						// when flag is false; ret false leaves the screen open.
						if (requstType == 3) {
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);

								if (json.getBoolean("ret")) {
									if(json.getBoolean("flag")){

									}else {
										if(getIntent().getExtras().getBoolean("bus"))
										{
											AppManager.getInstance().killActivity(LauncherShuttleActivity.class);
										}else {
											AppManager.getInstance().killActivity(LaunchCarActivity.class);
										}
									}

									finish();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	/**
	 * Built with the activity on the main thread, so it exists before onCreate schedules the timer
	 * and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 根据minute的变化设置不同的每秒的变化数值
				if (minute == 1) {
					if (second < oneminute) {
						second += 1;
						Random rand = new Random();
						int a = rand.nextInt(10);
						drivernum = drivernum + a;
						waiting_num_tv.setText(drivernum + "");
						waiting_time_tv.setText(second + "");

					} else {

						waiting_time_tv.setText(minute + "");

						// 取消定时器的任务
						timer.cancel();

						// 订单取消动作
						cancelOrder();

					}

				} else {
					if (second < oneminute) {
						second += 1;
						Random rand = new Random();
						// Earlier minutes add 0..2 drivers per tick.
						int a = rand.nextInt(3);
						drivernum = drivernum + a;
						waiting_num_tv.setText(drivernum + "");
					} else {
						// Rollover tick: shows the new minute and restarts second.
						minute -= 1;
						waiting_time_tv.setText(minute + "");
						second = 0;
					}
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyReceiver.isrunning=false;
		CommonTools.showLog("onDestroy", "onDestroy");
		// Stops further ticks so the handler never calls cancelOrder after the screen is gone,
		// and ends the timer's thread.
		if (task != null)
		{
			task.cancel();
		}
		timer.cancel();
	}
}
