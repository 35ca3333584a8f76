/*
 * Hosts the user's order list. Five tabs each map to a status code stored in the static list_type.
 * Choosing a tab recolours the tabs and replaces the list area with a new MyOredrListAllFragment.
 * Separately, each onResume posts a countsConsignmentStatus request; when the reply's ret is true,
 * it goes through handler (what 1002) to fill five per-status count views. Tapping one of those
 * count areas opens MyOrderListStatusActivity with a statusId. The selected tab index is kept in
 * position so onRestart can rebuild the same list.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.orderlist.MyOredrListAllFragment;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends FragmentActivity {

    /**
     * 获取对应类型的订单
     */
    public static String list_type = "4";

    @ViewInject(R.id.launch_daijiedan_tv)
    private TextView launch_daijiedan_tv;
    @ViewInject(R.id.launch_daifukuan_tv)
    private TextView launch_daifukuan_tv;
    @ViewInject(R.id.launch_daitihuo_tv)
    private TextView launch_daitihuo_tv;
    @ViewInject(R.id.launch_peisongzhong_tv)
    private TextView launch_peisongzhong_tv;
    @ViewInject(R.id.launch_daishouhuo_tv)
    private TextView launch_daishouhuo_tv;
    @ViewInject(R.id.title)
    private TextView titleTv;
    @ViewInject(R.id.right_tv)
    private TextView titleRightTv;
    @ViewInject(R.id.title_left_rl)
    private RelativeLayout title_left_rl;

    /**
     * Receives the counts reply. user_data holds the whole response body, and only what 1002 is
     * handled. A missing count key throws JSONException, caught below, which leaves that count and
     * the ones after it unset.
     */
    @SuppressWarnings("rawtypes")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("user_data");
            switch (msg.what) {
                case 1002:
                    try {
                        JSONObject json = new JSONObject(result);
                        launch_daijiedan_tv.setText(json.getString("pendingOrders"));
                        launch_daifukuan_tv.setText(json.getString("pendingPayment"));
                        launch_daitihuo_tv.setText(json.getString("pendingDelivery"));
                        launch_peisongzhong_tv.setText(json.getString("distribution"));
                        launch_daishouhuo_tv.setText(json.getString("pendingReceipt"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tab views are indexed 0 to 4 in the same order as the case labels in setSelectPosition.
     * initView fills them and must run before setSelectPosition, which dereferences every entry.
     */
    private RelativeLayout[] tabLayout = new RelativeLayout[5];
    private TextView[] tabText = new TextView[5];
    private ImageView[] tabImage = new ImageView[5];
    /**
     * Index of the selected tab, written only by setSelectPosition. It starts at 0, so the first
     * screen shows the tab with list_type "4".
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list_ui);
        ViewUtils.inject(this);
        // searchOrderType is a static on UserLaunchOrderActivity. "all" and values ending in "in"
        // pick the title; any other value keeps the layout's own title text.
        if (UserLaunchOrderActivity.searchOrderType.equals("all")) {
            titleTv.setText("我的配送");
        } else if (UserLaunchOrderActivity.searchOrderType.endsWith("in")) {
            titleTv.setText("进行中的配送");
        }
        // Reset here because the static field keeps the previous tab's value across activity
        // instances.
        list_type = "4";
        // The right title action is given text and colour but then hidden, so it plays no part on
        // this screen.
        titleRightTv.setText("ceshi");
        titleRightTv.setTextColor(getResources().getColor(R.color.blue_light));
        titleRightTv.setVisibility(View.GONE);
        initView();
        // Shows the first tab on start; position is still 0 here.
        setSelectPosition(position);
    }

    /**
     * Builds the countsConsignmentStatus request with the user id and device number; the reply
     * fills the five count views through handler.
     */
    private void initData() {
        try {
            JSONObject countJson = new JSONObject();
            countJson.put("code", "countsConsignmentStatus");
            countJson.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            countJson.put("deviceNo", CommonTools.getDeviceId(this));
            makeJsonRequest(this, countJson + "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.title_left_rl})
    private void backClick(View view) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the list for the remembered tab on returning to this activity, for example
        // after closing MyOrderListStatusActivity, so a fresh fragment is loaded instead of the
        // old one being reused.
        setSelectPosition(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are requested again on every resume, including the first start, so they reflect
        // changes made on other screens.
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, so the fragments that setSelectPosition
        // adds to the back stack are not popped one by one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        tabLayout[0] = (RelativeLayout) findViewById(R.id.my_order_list_tab1);
        tabLayout[1] = (RelativeLayout) findViewById(R.id.my_order_list_tab2);
        tabLayout[2] = (RelativeLayout) findViewById(R.id.my_order_list_tab3);
        tabLayout[3] = (RelativeLayout) findViewById(R.id.my_order_list_tab4);
        tabLayout[4] = (RelativeLayout) findViewById(R.id.my_order_list_tab5);
        tabLayout[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(0);
            }
        });
        tabLayout[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(1);
            }
        });
        tabLayout[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(2);
            }
        });
        tabLayout[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(3);
            }
        });
        tabLayout[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(4);
            }
        });
        tabText[0] = (TextView) findViewById(R.id.my_order_list_tv1);
        tabText[1] = (TextView) findViewById(R.id.my_order_list_tv2);
        tabText[2] = (TextView) findViewById(R.id.my_order_list_tv3);
        tabText[3] = (TextView) findViewById(R.id.my_order_list_tv4);
        tabText[4] = (TextView) findViewById(R.id.my_order_list_tv5);
        tabImage[0] = (ImageView) findViewById(R.id.my_order_list_iv1);
        tabImage[1] = (ImageView) findViewById(R.id.my_order_list_iv2);
        tabImage[2] = (ImageView) findViewById(R.id.my_order_list_iv3);
        tabImage[3] = (ImageView) findViewById(R.id.my_order_list_iv4);
        tabImage[4] = (ImageView) findViewById(R.id.my_order_list_iv5);
    }

    /**
     * 设置默认选中的tab
     */
    private void setSelectPosition(int position) {
        // Logs the previous position, because this.position is only updated after the colouring
        // loop.
        CommonTools.showLog("position", this.position + "");
        // The chosen tab gets the blue_hu colour on its text and indicator, and the other four
        // turn gray. An index outside 0 to 4 greys every tab.
        for (int i = 0; i < 5; i++) {
            if (i == position) {
                tabText[i].setTextColor(getResources().getColor(
                        R.color.blue_hu));
                tabImage[i].setBackgroundColor(getResources().getColor(
                        R.color.blue_hu));
            } else {
                tabText[i].setTextColor(getResources().getColor(R.color.gray));
                tabImage[i].setBackgroundColor(getResources().getColor(
                        R.color.gray));
            }
        }
        // Tab index to status code: 0→"4", 1→"1", 2→"2", 3→"5", 4→"3". For example, tapping the
        // fourth tab (index 3) sets list_type to "5". An unlisted index leaves list_type and
        // position unchanged.
        switch (position) {
            case 0:
                list_type = "4";
                this.position = 0;
                break;
            case 1:
                list_type = "1";
                this.position = 1;
                break;
            case 2:
                list_type = "2";
                this.position = 2;
                break;
            case 3:
                list_type = "5";
                this.position = 3;
                break;
            case 4:
                list_type = "3";
                this.position = 4;
                break;
        }

        // list_type is already assigned when the new fragment is created. A fresh fragment
        // replaces the list on every call, including a tap on the tab that is already selected.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction(); // 开启一个事务
        MyOredrListAllFragment urf = new MyOredrListAllFragment(); // 创建一个fragment
        ft.replace(R.id.my_order_list_layout, urf);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go ahead even after the activity's state has
        // been saved, at the cost of losing this transaction if that saved state is later
        // restored.
        ft.commitAllowingStateLoss();
    }

    @OnClick({R.id.launch_daijiedan})
    private void status1Click(View view) {
        Intent it = new Intent(this, MyOrderListStatusActivity.class);
        Bundle b = new Bundle();
        // These handlers send statusId 1 to 5 in the order of the count views, a numbering that
        // differs from the tabs' list_type codes.
        b.putString("statusId", "1");
        it.putExtras(b);
        startActivity(it);
    }

    @OnClick({R.id.launch_daifukuan})
    private void status2Click(View view) {
        Intent it = new Intent(this, MyOrderListStatusActivity.class);
        Bundle b = new Bundle();
        b.putString("statusId", "2");
        it.putExtras(b);
        startActivity(it);
    }

    @OnClick({R.id.launch_daitihuo})
    private void status3Click(View view) {
        Intent it = new Intent(this, MyOrderListStatusActivity.class);
        Bundle b = new Bundle();
        b.putString("statusId", "3");
        it.putExtras(b);
        startActivity(it);
    }

    @OnClick({R.id.launch_peisongzhong})
    private void status5Click(View view) {
        Intent it = new Intent(this, MyOrderListStatusActivity.class);
        Bundle b = new Bundle();
        // This handler sends "4" and status4Click sends "5"; the method names do not follow the
        // codes.
        b.putString("statusId", "4");
        it.putExtras(b);
        startActivity(it);
    }

    @OnClick({R.id.launch_daishouhuo})
    private void status4Click(View view) {
        Intent it = new Intent(this, MyOrderListStatusActivity.class);
        Bundle b = new Bundle();
        b.putString("statusId", "5");
        it.putExtras(b);
        startActivity(it);
    }

    @SuppressWarnings("rawtypes")
    public void makeJsonRequest(Context context, String json, String msg) {
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
                params, new AbnormalRequestCallBack<String>(this) {
                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMsg) {
                        // The base callback's handling runs first, then the error text is logged.
                        super.onFailure(exception, errorMsg);
                        CommonTools.showLog("json request fragment", errorMsg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // super.onSuccess runs before the reply is parsed. When ret is false
                        // nothing is sent to handler, and the counts keep their previous text.
                        super.onSuccess(response);
                        try {
                            JSONObject json = new JSONObject(response.result);
                            boolean ret = json.getBoolean("ret");
                            if (ret) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                // The full response is passed on, not one field, because handler
                                // reads all five counts from its top level.
                                b.putString("user_data", response.result);
                                msg.setData(b);
                                msg.what = 1002;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
