/*
 * Hosts a two-tab driver screen: tapping the store header or the blacklist header calls
 * setMenuStatus, which recolors both headers and swaps a new fragment into driver_fragment_layout.
 * The store tab is selected in onCreate and again in every onResume, so coming back from the add
 * screen opened by the right title button always lands on the store tab with a freshly created
 * fragment. Views are bound by xUtils injection, which has to run after setContentView and before
 * any view field is used.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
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
import com.norbebex.cheyipeiuser.ui.mfragment.DriverHateFragment;
import com.norbebex.cheyipeiuser.ui.mfragment.DriverStoreFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 司机管理ui
 */
public class DriverManageActivity extends FragmentActivity {

    @ViewInject(R.id.title)
    private TextView titleTv;//标题
    @ViewInject(R.id.right_tv)
    private TextView titleRightTv;//右文 标题
    @ViewInject(R.id.title_left_rl)
    private RelativeLayout title_left_rl;//后退图片点击事件
    //菜单UI
    @ViewInject(R.id.driver_mange_iv_store)
    private ImageView driver_mange_iv_store;
    @ViewInject(R.id.driver_mange_tv_store)
    private TextView driver_mange_tv_store;
    @ViewInject(R.id.driver_mange_iv_hate)
    private ImageView driver_mange_iv_hate;
    @ViewInject(R.id.driver_mange_tv_hate)
    private TextView driver_mange_tv_hate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_manage_ui);
        // Fills every @ViewInject field and wires the @OnClick methods; until this runs the view
        // fields are null, so the title setup below has to come after it.
        ViewUtils.inject(this);
        titleTv.setText("司机管理");
        titleRightTv.setText("添加");
        titleRightTv.setTextColor(getResources().getColor(R.color.blue_light));
        // The right title text is shown because tapping its container (title_right_rl) opens the
        // driver search screen used to add a driver.
        titleRightTv.setVisibility(View.VISIBLE);
        setMenuStatus("0");
    }

    //store点击
    @OnClick(R.id.driver_mange_titlestore_layout)
    private void storeClick(View v){
        setMenuStatus("0");
    }
    //hate点击
    @OnClick(R.id.driver_mange_titlehate_layout)
    private void hateClick(View v){
        setMenuStatus("1");
    }
    //左侧点击
    @OnClick(R.id.title_left_rl)
    private void backClick(View v){
        finish();
    }
    //右侧点击
    @OnClick(R.id.title_right_rl)
    private void rightClick(View v){
        // Opens the search screen without reading any result back; on return, onResume puts a new
        // store fragment in place.
        Intent intent = new Intent();
        intent.setClass(this, DriverSearchActivity.class);
        startActivity(intent);
    }

    /**
     * 设置菜单信息
     */
    private void setMenuStatus(String t){
        // Only "0" (store) and "1" (blacklist) do anything, and any other string leaves headers
        // and fragment unchanged. The chosen tab gets blue_light text and bar, the other gray text
        // and a gainsboro bar.
        if(t.equals("0")){//store
            driver_mange_tv_store.setTextColor(getResources().getColor(R.color.blue_light));
            driver_mange_iv_store.setBackgroundColor(getResources().getColor(R.color.blue_light));
            driver_mange_tv_hate.setTextColor(getResources().getColor(R.color.gray));
            driver_mange_iv_hate.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            DriverStoreFragment urf = new DriverStoreFragment();
            ft.replace(R.id.driver_fragment_layout, urf);
            // Each switch is pushed on the fragment back stack, so repeated taps keep adding
            // entries.
            ft.addToBackStack(null);
            ft.commit();
        }
        if(t.equals("1")){//黑名单
            driver_mange_tv_store.setTextColor(getResources().getColor(R.color.gray));
            driver_mange_iv_store.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            driver_mange_tv_hate.setTextColor(getResources().getColor(R.color.blue_light));
            driver_mange_iv_hate.setBackgroundColor(getResources().getColor(R.color.blue_light));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            DriverHateFragment urf = new DriverHateFragment();
            ft.replace(R.id.driver_fragment_layout, urf);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the whole activity here instead of popping the fragment entries
        // added in setMenuStatus.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so on first launch the store fragment is committed
        // twice.
        setMenuStatus("0");
    }
}
