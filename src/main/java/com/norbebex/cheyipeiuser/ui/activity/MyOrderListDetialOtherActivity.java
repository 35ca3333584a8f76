/*
 * Shows one consignment in two tabs, details and tracking, by swapping a new fragment into
 * myorder_detial_detial_ll. onCreate reads consignmentId from the Intent into a public static
 * field, wires the two tab rows and opens tab 0. The title-bar refresh also opens tab 0.
 * setSelectPosition recolors the tab labels and underlines, commits the fragment and stores the
 * tab in type. onRestart reads type to rebuild the same tab when the activity comes back from
 * being stopped.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.orderlist.MyOrderListDetialFollowFragment;
import com.norbebex.cheyipeiuser.ui.orderlist.MyOrderListDetialOtherFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 类描述：运单详情
 * 
 */
public class MyOrderListDetialOtherActivity extends FragmentActivity {
	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.right_tv)
	private TextView titleRightTv;
	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;
	
	@ViewInject(R.id.orderdetial_yundanxiangqing)
	TextView orderdetial_yundanxiangqing;
	@ViewInject(R.id.orderdetial_yundanxiangqing_rl)
	RelativeLayout orderdetial_yundanxiangqing_rl;
	@ViewInject(R.id.orderdetial_yundanxiangqing_im)
	ImageView orderdetial_yundanxiangqing_im;
	
	@ViewInject(R.id.orderdetial_genzong)
	TextView orderdetial_genzong;
	@ViewInject(R.id.orderdetial_genzong_im)
	ImageView orderdetial_genzong_im;
	@ViewInject(R.id.orderdetial_genzong_rl)
	RelativeLayout orderdetial_genzong_rl;
	
	/**
	 * Public and static, so any class can read it and it outlives this instance; each onCreate
	 * overwrites it with the caller's extra.
	 */
	public static String consignmentId = "";
	/**
	 * Tab last chosen through setSelectPosition, 0 for details and 1 for tracking; onRestart
	 * redraws the screen from it.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderlist_detial_other_ui);
		ViewUtils.inject(this);

		titleTv.setText("运单详情");

		titleRightTv.setText("刷新");
		titleRightTv.setTextColor(getResources().getColor(R.color.blue_hu));
		Intent intent = getIntent();
		// The launching Intent must carry extras, as getExtras() returns null without them and
		// this line would then throw.
		consignmentId = intent.getExtras().getString("consignmentId");

		orderdetial_yundanxiangqing_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectPosition(0);
			}
		});

		orderdetial_genzong_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectPosition(1);
			}
		});
		
		// Opens the details tab on start, so type stays 0 until a tab is tapped.
		setSelectPosition(0);
	}

	// 左上角返回
	@OnClick(R.id.title_left_rl)
	private void title_left_rlclick(View view) {
		finish();
	}

	// 右上角刷新
	@OnClick(R.id.right_tv)
	private void right_tvClick(View view) {
		// Refresh always opens the details tab with a new fragment, even when the tracking tab was
		// showing, and sets type back to 0.
		setSelectPosition(0);
	}

	/**
	 * Each call builds a new fragment rather than reusing the shown one, and each replace goes on
	 * the back stack, so tapping the same tab twice adds two entries. A position other than 0 or 1
	 * changes no view but is still stored in type. For example, 2 leaves the screen as it was, and
	 * onRestart then redraws nothing.
	 */
	private void setSelectPosition(int position) {
		if (position == 0) {
			orderdetial_yundanxiangqing.setTextColor(getResources().getColor(R.color.blue_hu));
			orderdetial_yundanxiangqing_im.setBackgroundColor(getResources().getColor(R.color.blue_hu));
			
			orderdetial_genzong.setTextColor(getResources().getColor(R.color.gray));
			orderdetial_genzong_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MyOrderListDetialOtherFragment urf = new MyOrderListDetialOtherFragment();
			ft.replace(R.id.myorder_detial_detial_ll, urf);
			ft.addToBackStack(null);
			ft.commit();
		} else if (position == 1) {

			orderdetial_yundanxiangqing.setTextColor(getResources().getColor(R.color.gray));
			orderdetial_yundanxiangqing_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			orderdetial_genzong.setTextColor(getResources().getColor(R.color.blue_hu));
			orderdetial_genzong_im.setBackgroundColor(getResources().getColor(R.color.blue_hu));
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MyOrderListDetialFollowFragment urf = new MyOrderListDetialFollowFragment();
			ft.replace(R.id.myorder_detial_detial_ll, urf);
			ft.addToBackStack(null);
			ft.commit();
		}
		type = position;
	}

	@Override
	protected void onResume() {
		
		
		
		super.onResume();

		
		Log.e("activity", "onResume");

		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the setSelectPosition steps for the stored tab, so returning to this activity
		// shows a fresh fragment of the tab last chosen.
		if (type == 0) {
			orderdetial_yundanxiangqing.setTextColor(getResources().getColor(R.color.blue_hu));
			orderdetial_yundanxiangqing_im.setBackgroundColor(getResources().getColor(R.color.blue_hu));
			
			orderdetial_genzong.setTextColor(getResources().getColor(R.color.gray));
			orderdetial_genzong_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MyOrderListDetialOtherFragment urf = new MyOrderListDetialOtherFragment();
			ft.replace(R.id.myorder_detial_detial_ll, urf);
			ft.addToBackStack(null);
			// commitAllowingStateLoss is used because onRestart follows onStop, after which state
			// may already be saved and a plain commit would throw IllegalStateException.
			ft.commitAllowingStateLoss();
		} else if (type == 1) {

			orderdetial_yundanxiangqing.setTextColor(getResources().getColor(R.color.gray));
			orderdetial_yundanxiangqing_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			orderdetial_genzong.setTextColor(getResources().getColor(R.color.blue_hu));
			orderdetial_genzong_im.setBackgroundColor(getResources().getColor(R.color.blue_hu));
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MyOrderListDetialFollowFragment urf = new MyOrderListDetialFollowFragment();
			ft.replace(R.id.myorder_detial_detial_ll, urf);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the whole activity here, whatever fragment entries the tab switches have
		// stacked; the key event is still passed on to super.
		case KeyEvent.KEYCODE_BACK: {
			finish();
		}
		}

		return super.onKeyDown(keyCode, event);
	}

}
