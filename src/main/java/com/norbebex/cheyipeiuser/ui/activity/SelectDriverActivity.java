/*
 * Lists the user's collected drivers and returns a selection to the caller through setResult with
 * code 1003. onCreate reads "selecttype", binds listdriver to the adapter and calls getdata, which
 * posts findUserHold through makeJsonRequest. The success callback hands the raw reply to handler
 * as message 100, and handler parses holdList into SelectDriverItem rows. Confirming runs
 * backMethod, which returns every driver id for type "1" and only checked ids for type "2". Back,
 * or the left title area, returns "取消" with type "3".
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbebex.cheyipeiuser.adapter.SelectDriverAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.SelectDriverItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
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
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择司机的Activity
 */
public class SelectDriverActivity extends BaseActivity {

    /**
     * Shares listdriver with this activity, so rows appended in handler appear after
     * notifyDataSetChanged.
     */
    private SelectDriverAdapter adapter;

    @ViewInject(R.id.driver_list_view)
    private ListView driver_list_view;

    @ViewInject(R.id.select_btn)
    private Button select_btn;

    @ViewInject(R.id.title_left_rl)
    private RelativeLayout title_left_rl;

    /**
     * Created in onCreate; handler and backMethod both rely on that having happened first.
     */
    ArrayList<SelectDriverItem> listdriver = null;

    /**
     * Holds the subset of parsed drivers whose workStatus is "ON", replaced by a new list on each
     * non-empty reply.
     */
    ArrayList<SelectDriverItem> driveron = null;

    /**
     * Overwritten in onCreate from the "selecttype" extra; in backMethod, "1" returns all listed
     * ids and "2" returns checked ids.
     */
    private String selecttype = "9";// 选择类型，为"2"时显示全选按钮和勾选框

    /**
     * Created with the activity, so handleMessage runs on the main thread and may touch the
     * adapter and show toasts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 根据msg.what可以在这里进行处理
            Bundle data = msg.getData();

            String driver_store_info = data.getString("driver_store_info");
            switch (msg.what) {
            case 100:
                
                try {
                    // The reply must be a JSON object holding a "holdList" array; anything else
                    // throws into the catch below.
                    JSONArray jsonarray = new JSONObject(driver_store_info).getJSONArray("holdList");
                    if (jsonarray.length() > 0) {
                        driveron = new ArrayList<SelectDriverItem>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject js = jsonarray.getJSONObject(i);
                            SelectDriverItem item = new SelectDriverItem();
                            if (selecttype.equals("2")) {
                                item.setIsshowcb(true);
                            } else {
                                item.setIsshowcb(false);
                            }
                            // A showIndex of "1" pre-checks the driver. A missing key throws
                            // JSONException, which skips the remaining entries; the ones added
                            // before it are still shown.
                            if ("1".equals(js.getString("showIndex"))) {
                                item.setIschecked(true);
                            } else {
                                item.setIschecked(false);
                            }

                            // A title of "Miss" appends 女士 and any other title appends 先生; for
                            // example, lastName "Li" with "Miss" gives "Li女士".
                            if (js.getString("personalTitle").equals("Miss")) {
                                item.setName(js.getString("lastName") + "女士");
                            } else {
                                item.setName(js.getString("lastName") + "先生");
                            }

                            item.setPhone(js.getString("mobile"));
                            // Only "MINI_VAN" maps to 微面; every other carType is shown as 摩托.
                            if (js.getString("carType").equals("MINI_VAN")) {
                                item.setCartpye("微面");
                            } else {
                                item.setCartpye("摩托");
                            }
                           
                            String workStatus = js.getString("workStatus");
                            if(workStatus.equals("ON")){
                                item.setStatus("上班");
                            }else{
                                item.setStatus("下班");
                            }

                            item.setIswork(true);
                            item.setDriverid(js.getString("driverId"));

                            if(workStatus.equals("ON")){
                                driveron.add(item);
                            }

                            // Every driver is appended whatever its workStatus; the list is added
                            // to rather than cleared, and getdata runs once per onCreate.
                            listdriver.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        CommonTools.showShortToast(SelectDriverActivity.this, "您还没有收藏司机.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Refreshes the list so any rows parsed before the exception are displayed.
                    adapter.notifyDataSetChanged();
                    // A refused request has no holdList; its message is shown.
                    if (!CommonTools.getServerResult(driver_store_info)) {
                        CommonTools.showShortToast(SelectDriverActivity.this, CommonTools.getServerResultValue(driver_store_info, "msg"));
                    }
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_driver_ui);
        ViewUtils.inject(this);
        setTopTitle("选择司机", "确定", true, false);
        Intent intent = getIntent();
        // The starting intent must carry an extras bundle, or getExtras() returns null here.
        selecttype = intent.getExtras().getString("selecttype");
        listdriver = new ArrayList<SelectDriverItem>();
        adapter = new SelectDriverAdapter(this, listdriver);
        driver_list_view.setAdapter(adapter);
        // Calling equals on the literal keeps a missing selecttype from throwing at this check.
        if ("2".equals(selecttype)) {
            select_btn.setVisibility(View.VISIBLE);
        } else {
            select_btn.setVisibility(View.GONE);
        }

        getdata();
    }

    @OnClick(R.id.title_left_rl)
    private void backRlClick(View v) {
        resultmsg("取消", "3");
    }

    @OnClick(R.id.select_btn)
    private void selectClick(View v) {
        // Select-all marks every row checked; notifyDataSetInvalidated makes the list redraw the
        // checkboxes.
        for (int i = 0; i < listdriver.size(); i++) {
            listdriver.get(i).setIschecked(true);
        }
        adapter.notifyDataSetInvalidated();
    }

    @OnClick(2131362477)
    private void commitClick(View v) {
        backMethod();
    }

    private void backMethod() {
        // Collects ids of checked rows, used only when selecttype is "2".
        JSONArray array = new JSONArray();
        if (listdriver != null && listdriver.size() > 0) {
            for (int i = 0; i < listdriver.size(); i++) {
                if (listdriver.get(i).isIschecked()) {
                    array.put(listdriver.get(i).getDriverid());
                }
            }
            // Type "1" ignores the checkboxes: with three rows and one checked, all three ids are
            // returned. Any selecttype other than "1" or "2" with a non-empty list returns nothing
            // and leaves the page open.
            if (selecttype.equals("1")) {// 返回全部收藏司机
                JSONArray driverIds = new JSONArray();
                for (int i = 0; i < listdriver.size(); i++) {
                    driverIds.put(listdriver.get(i).getDriverid());
                }
                if (driverIds.length() > 0) {
                    // Concatenating with "" yields the array's JSON text, for example ["a","b"].
                    resultmsg(driverIds + "", "1");
                } else {
                    resultmsg("没有选择收藏司机", "0");
                }
            } else if (selecttype.equals("2")) {// 返回已勾选的司机
                if (array.length() > 0) {
                    resultmsg(array + "", "2");
                } else {
                    resultmsg("没有选择收藏司机", "0");
                }
            }
        } else {
            // An empty or missing list returns type "0" with an explanatory message.
            resultmsg("没有收藏司机", "0");
        }
    }

    private void getdata() {
        JSONObject json = new JSONObject();

        try {
            json.put("code", "findUserHold");
            json.put("status", "CONLLECTION");
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(this));
            // Index 0 tells the success callback to forward the reply to handler; the empty string
            // is the callback's loading text.
            makeJsonRequest(SelectDriverActivity.this, json + "", "", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a LoadingDialog in the inherited dialog field, then posts str as a UTF-8 JSON body.
     * Both callbacks send message 1 to baseHandler, and only index 0 passes the reply on as
     * message 100.
     */
    public void makeJsonRequest(final Context context, String str, final String msg, final int index) {
        // 打印请求字段
        Log.e("getappraiseFragment请求字段", str);

        dialog = new LoadingDialog(SelectDriverActivity.this);
        dialog.show();

        RequestParams params = new RequestParams();

        HttpUtils httpUtils = new HttpUtils(); // 通过XUitls进行网络通信

        StringEntity entity = null;
        try {
            entity = new StringEntity(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        // The JSON content type and UTF-8 encoding are set on the entity itself, not on params.
        entity.setContentType("application/json");
        params.setBodyEntity(entity);

        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new CheyiRequestCallBack<String>(context, msg) {

            @Override
            public void onFailure(HttpException error, String msg1) {
                super.onFailure(error, msg1);
                SelectDriverActivity.this.baseHandler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                CommonTools.showLog("收藏的司机json request", responseInfo.result);
                SelectDriverActivity.this.baseHandler.sendEmptyMessage(1);
                if (index == 0) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("driver_store_info", responseInfo.result);
                    msg.setData(b);
                    msg.what = 100;
                    SelectDriverActivity.this.handler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * Result types used here: "0" nothing to return, "1" all ids, "2" checked ids, "3" cancel. The
     * JSON id list or message travels under "addrresult" and the type under "dritype". The intent
     * is delivered to whichever activity started this one for a result.
     */
    private void resultmsg(String message, String type) {
        Intent resultIntent = new Intent(SelectDriverActivity.this, LaunchCarActivity.class);
        Bundle bun = new Bundle();
        bun.putString("addrresult", message);
        bun.putString("dritype", type);
        resultIntent.putExtras(bun);
        SelectDriverActivity.this.setResult(1003, resultIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The cancel result is set before super's default back handling runs, so the caller
            // still receives type "3".
            resultmsg("取消", "3");
            break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
