package com.norbebex.cheyipeiuser.bdmap;

import android.os.Bundle;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;

/**
 * 订单位置
 */
public class OrderPositionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_follow_ui);
		setTopTitle("订单位置", "", false);
	}
}
