/*
 * Shows the user agreement screen: it sets the user_agree_ui layout, binds its views through
 * xUtils and sets the title bar.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class UserAgreeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agree_ui);
		ViewUtils.inject(this);
		setTopTitle("用户协议", "ceshi", false);
	}
}
