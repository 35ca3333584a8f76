/*
 * Runs the new-user registration screen, where two tabs switch between two registration forms.
 * onCreate inflates the layout and lets xUtils inject the annotated views and click handlers. It
 * then reads the "type" extra and passes it through initView to setMenuStatus. setMenuStatus is
 * the one place that recolors the tab labels and indicators and swaps the fragment in
 * layout_fragment: "0" selects DriverFragment and "1" selects UserRegisterFragment. The two tab
 * clicks call it again with those fixed values.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.mfragment.DriverFragment;
import com.norbebex.cheyipeiuser.ui.mfragment.UserRegisterFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserRegisterActivity extends FragmentActivity {

	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.right_tv)
	private TextView titleRightTv;

	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;
	
	@ViewInject(R.id.driver_im)
	private ImageView driver_im;
	@ViewInject(R.id.user_im)
	private ImageView user_im;
	
	@ViewInject(R.id.driver_tv)
	private TextView driver_tv;
	@ViewInject(R.id.user_tv)
	private TextView user_tv;
	
	/**
	 * Tab selector passed to setMenuStatus; onCreate replaces this default with the intent's
	 * "type" extra.
	 */
	private String type="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register_acitivity);
		// Runs after setContentView so the @ViewInject ids can be found in the inflated layout and
		// the @OnClick methods can be bound.
		ViewUtils.inject(this);
		type=getIntent().getStringExtra("type");
		initView();
	}

	protected void initView() {
		titleTv.setText("新用户注册");
		titleRightTv.setText("登录");
		titleRightTv.setTextColor(getResources().getColor(R.color.blue_light));
		titleRightTv.setVisibility(View.GONE);
		setMenuStatus(type);
	}
	
	@OnClick(R.id.driver_ll)
	private void driverClick(View view){
		setMenuStatus("0");
	}
	@OnClick(R.id.user_ll)
	private void userClick(View view){
		setMenuStatus("1");
		
	}
	@OnClick(R.id.title_left_rl)
	private void backClick(View view){
		finish();
	}
	@OnClick(R.id.title_right_rl)
	private void startIntent(View view){
		Intent intent = new Intent(UserRegisterActivity.this,UserLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Only "0" and "1" have an effect; any other value leaves the colors and the fragment as they
	 * are.
	 */
	private void setMenuStatus(String menuStatus){
		if(menuStatus.equals("0")){
			driver_tv.setTextColor(getResources().getColor(R.color.blue_light));
			driver_im.setBackgroundColor(getResources().getColor(R.color.blue_light));
			user_tv.setTextColor(getResources().getColor(R.color.gainsboro));
			user_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			DriverFragment urf = new DriverFragment();
			ft.replace(R.id.layout_fragment, urf);
			// Each call, including a tap on the tab already selected, creates a fresh fragment and
			// pushes another back-stack entry.
			ft.addToBackStack(null);
			ft.commit();
		}
		if(menuStatus.equals("1")){
			driver_tv.setTextColor(getResources().getColor(R.color.gainsboro));
			driver_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			user_tv.setTextColor(getResources().getColor(R.color.blue_light));
			user_im.setBackgroundColor(getResources().getColor(R.color.blue_light));
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			UserRegisterFragment urf = new UserRegisterFragment();
			ft.replace(R.id.layout_fragment, urf);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the whole activity directly instead of popping the fragment
		// entries pushed by setMenuStatus.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
