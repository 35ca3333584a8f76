/*
 * Lists orders of one status. onCreate takes statusId from the Intent into a public static field
 * and picks the title from it. onResume puts a new MyOrderListStatusFragment into
 * my_order_list_status_layout.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.orderlist.MyOrderListStatusFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyOrderListStatusActivity extends FragmentActivity {
	
	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.right_tv)
	private TextView titleRightTv;
	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;
	
	/**
	 * Public and static, so other classes can read it; each onCreate overwrites it.
	 */
	public static String statusId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderlist_status_ui);
		ViewUtils.inject(this);

		titleRightTv.setText("ceshi");
		titleRightTv.setTextColor(getResources().getColor(R.color.blue_light));
		titleRightTv.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// The Intent must carry a statusId extra; without one, getExtras() or the equals call
		// below throws.
		statusId = intent.getExtras().getString("statusId");

		// Only "1" to "5" set a title; for example "6" leaves the title as the layout gives it.
		if (statusId.equals("1")) {
			titleTv.setText("待接单");

		} else if (statusId.equals("2")) {
			titleTv.setText("待付款");

		} else if (statusId.equals("3")) {
			titleTv.setText("待提货");

		} else if (statusId.equals("4")) {
			titleTv.setText("配送中");

		} else if (statusId.equals("5")) {
			titleTv.setText("待收货");
		}

	}

	@OnClick(R.id.title_left_rl)
	private void backClick(View view) {

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back finishes the activity directly, whatever fragments onResume has stacked.
			finish();
		}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only the first, so coming back from another activity puts in a
		// new list fragment and adds one more back-stack entry.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		MyOrderListStatusFragment urf = new MyOrderListStatusFragment();
		ft.replace(R.id.my_order_list_status_layout, urf);
		ft.addToBackStack(null);
		ft.commit();
	}
}
