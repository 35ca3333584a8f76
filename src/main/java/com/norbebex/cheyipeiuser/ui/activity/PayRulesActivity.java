/*
 * Shows a static billing-rules screen: it inflates pay_rules_ui, binds annotated views through
 * xUtils and sets the title bar.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class PayRulesActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_rules_ui);
		ViewUtils.inject(this);
		setTopTitle("计费规则", "ceshi", false);

	}
}
