/*
 * Handles push broadcasts. For a received custom message or an opened notification it logs the
 * message and its extras. When isrunning is set, it also closes the waiting page and the
 * order-entry pages, then opens the order list for ORDERS_STATUS. All other actions are ignored.
 */
package com.norbebex.cheyipeiuser.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norbebex.cheyipeiuser.AppManager;
import com.norbebex.cheyipeiuser.ui.activity.ChooseTrasnportWayActivity;
import com.norbebex.cheyipeiuser.ui.activity.LaunchCarActivity;
import com.norbebex.cheyipeiuser.ui.activity.LauncherShuttleActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderListActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderWaitingActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的接收者：等待抢单时收到司机接单的消息，关闭下单与等待页面，打开待付款的订单列表
 */
public class MyReceiver extends BroadcastReceiver {
	/** True while OrderWaitingActivity is open. */
	public static boolean isrunning = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
				|| JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			String message = bundle == null ? "" : bundle.getString(JPushInterface.EXTRA_MESSAGE);
			CommonTools.showLog("jpush", message + " " + (bundle == null ? "" : bundle.getString(JPushInterface.EXTRA_EXTRA)));
			// When no order is waiting, the message is only logged.
			if (isrunning) {
				AppManager.getInstance().killActivity(OrderWaitingActivity.class);
				AppManager.getInstance().killActivity(LaunchCarActivity.class);
				AppManager.getInstance().killActivity(LauncherShuttleActivity.class);
				AppManager.getInstance().killActivity(ChooseTrasnportWayActivity.class);
				// Cleared before the list starts so that a later push does not close the pages and
				// open the list again.
				isrunning = false;
				Intent list = new Intent(context, OrderListActivity.class);
				list.putExtra("statusId", "ORDERS_STATUS");
				// A receiver's context is not an Activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(list);
			}
		}
	}
}
