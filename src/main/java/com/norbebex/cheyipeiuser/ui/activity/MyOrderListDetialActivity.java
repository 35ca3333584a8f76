package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;

/**
 * 专车运单详情
 */
public class MyOrderListDetialActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_detial_ui);
		setTopTitle("运单详情", "刷新", true);
	}
}
