/*
 * Hosts two tabs that swap MyAppraiseFragment and GetAppraiseFragment in the
 * R.id.appraise_fragment container. setMenuStatus highlights the chosen tab's label and underline,
 * greys out the other tab and replaces the fragment. The screen opens on tab "0". It extends
 * FragmentActivity directly, so it fills its own title bar from injected views.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.mfragment.GetAppraiseFragment;
import com.norbebex.cheyipeiuser.ui.mfragment.MyAppraiseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyAppraiseActivity extends FragmentActivity{
	@ViewInject(R.id.my_appraise_tv)
	private TextView my_appraise_tv;
	@ViewInject(R.id.my_appraise_im)
	private ImageView my_appraise_im;
	@ViewInject(R.id.get_appraise_tv)
	private TextView get_appraise_tv;
	@ViewInject(R.id.get_appraise_im)
	private ImageView get_appraise_im;
	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.right_tv)
	private TextView titleRightTv;
	@ViewInject(R.id.title_left_rl)
	private RelativeLayout title_left_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appraise_ui);
		ViewUtils.inject(this);
		titleTv.setText("我的评价");
		titleRightTv.setText("ceshi");
		// The right title text is given text and a color, then hidden straight away.
		titleRightTv.setTextColor(getResources().getColor(R.color.blue_light));
		titleRightTv.setVisibility(View.GONE);
		// This has to follow ViewUtils.inject, since setMenuStatus recolors the injected tab
		// views.
		setMenuStatus("0");
		
	}

	private String type="1";
	@OnClick(R.id.tab1_ll)
	private void tab1Click(View view){
		setMenuStatus("0");
	}
	
	@OnClick(R.id.tab2_ll)
	private void tab2Click(View view){
		setMenuStatus("1");
	}
	@OnClick(R.id.title_left_rl)
	private void backClick(View view){
		finish();
	}
	
	/**
	 * Only "0" and "1" do anything; any other string leaves the screen unchanged. Each call builds
	 * a new fragment even when that tab is already showing.
	 */
	private void setMenuStatus(String index){
		if(index.equals("0")){
			my_appraise_tv.setTextColor(getResources().getColor(R.color.blue_light));
			my_appraise_im.setBackgroundColor(getResources().getColor(R.color.blue_light));
			
			get_appraise_tv.setTextColor(getResources().getColor(R.color.gray));
			get_appraise_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MyAppraiseFragment urf=new MyAppraiseFragment();
			ft.replace(R.id.appraise_fragment, urf);
			// Every tab switch adds an entry to the fragment back stack.
			ft.addToBackStack(null);
			ft.commit();
		}
		
		if(index.equals("1")){
			my_appraise_tv.setTextColor(getResources().getColor(R.color.gray));
			my_appraise_im.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			get_appraise_tv.setTextColor(getResources().getColor(R.color.blue_light));
			get_appraise_im.setBackgroundColor(getResources().getColor(R.color.blue_light));
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			GetAppraiseFragment urf=new GetAppraiseFragment();
			ft.replace(R.id.appraise_fragment, urf);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
          // The back key finishes the activity on key down, whatever entries are on the fragment
          // back stack. All keys, back included, still reach the default onKeyDown.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
               finish();
          }
          return super.onKeyDown(keyCode, event);
	}
}
