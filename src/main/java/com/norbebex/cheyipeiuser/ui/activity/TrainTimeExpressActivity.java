/*
 * Shows the express-delivery timetable image in landscape and sizes the image view's height from
 * the screen width.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *  快递信息时刻表
 */
public class TrainTimeExpressActivity extends BaseActivity{
	@ViewInject(R.id.imageView1)
	private ImageView imageView1;

	private int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traintime_express);
		setTopTitle("快递信息时刻表", "", false);

		ViewUtils.inject(this);
		ViewGroup.LayoutParams params = imageView1.getLayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		// Keeps the height at a 726:899 ratio to the width, multiplying before dividing so integer
		// division loses little. For example, a width of 1080 gives 783960 / 899 = 872.
		params.height = mScreenWidth*726/899;
		imageView1.setLayoutParams(params);
	}
	
	@Override
	protected void onResume() {
		// Requests landscape on every resume if another orientation is set.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){  
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
        	  }
		super.onResume();
	}
}
