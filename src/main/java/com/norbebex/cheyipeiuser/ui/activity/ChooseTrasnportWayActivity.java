package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;

/**
 * 选择配送方式
 */
public class ChooseTrasnportWayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_transport_way_ui);
		setTopTitle("选择配送方式", "", false);
	}
}
