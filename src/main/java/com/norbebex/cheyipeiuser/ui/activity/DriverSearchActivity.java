/*
 * Lets the user look up drivers by the text typed in the search box and open one in
 * DriverInfoActivity. A search click builds a JSON request, makeJsonRequest posts it through
 * xUtils to MakeUrls.makeCodeUrl(), and a reply with ret true is passed as a 1001 message to
 * handler. The handler turns the returned array into DriverSearchItem rows for the list view. The
 * list field is shared between that handler, which fills it, and the row click listener, which
 * reads driver ids from it by position.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norbebex.cheyipeiuser.adapter.DriverSearchAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.DriverSearchItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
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
 * @Description: 司机查询
 *
 */
public class DriverSearchActivity extends BaseActivity{
    @ViewInject(R.id.driver_search_edittext)
    EditText inputText;
    @ViewInject(R.id.driver_search_listview)
    ListView listview;
    @ViewInject(R.id.driver_search_btn)
    Button searchBtn;
    /**
     * Replaced only when a search returns at least one driver; the click listener indexes it by
     * row position, so it has to match the adapter built from it.
     */
    ArrayList<DriverSearchItem> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_search_ui);
        ViewUtils.inject(this);
        setTopTitle("添加司机", "", false);
    }
    //查询
    @OnClick(R.id.driver_search_btn)
    private void searchClick(View v){
        // Only an exactly empty field is rejected; input made only of spaces is still sent.
        if(inputText.getText().toString().equals("")){
            CommonTools.showShortToast(this, "" + getResources().getString(R.string.need_input_msg));
        }else{
            getDriver(inputText.getText().toString());
        }
    }
    /**
     * 1001 查询条件
     */
    private void getDriver(String info){
        // Request code findSpritDriverView carries the typed text under the key "moblie", plus the
        // logged-in user id and the device id; type 0 marks it as a search so onSuccess routes the
        // reply to handler.
        try {
            JSONObject json = new JSONObject();
            json.put("code", "findSpritDriverView");
            json.put("moblie", info);
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(this));
            makeJsonRequest(this, "" + json, "查询", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Json请求
     */
    public void makeJsonRequest(Context context,String jsonStr,String msg,final int type) {
        // dialog is the field inherited from BaseActivity; it is shown before sending, and message
        // 1 is posted to baseHandler on both failure and success.
        dialog = new LoadingDialog(DriverSearchActivity.this);
        dialog.show();
        Log.e("json-"+type,jsonStr);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // The JSON text is sent as a UTF-8 application/json POST body, not as form parameters.
            entity = new StringEntity(jsonStr.toString(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,new AbnormalRequestCallBack<String>(this) {
            @Override
            public void onFailure(HttpException error, String msg) {
                baseHandler.sendEmptyMessage(1);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Message 1 is posted before parsing, so it is sent even when the reply is
                // malformed or ret is false.
                baseHandler.sendEmptyMessage(1);
                CommonTools.showLog("msg", responseInfo.result);
                try {
                    JSONObject retjson = new JSONObject(responseInfo.result);
                    // When ret is false the server's msg text is shown as a toast; a reply missing
                    // ret, list or msg throws JSONException, which is only printed.
                    if(retjson.getBoolean("ret")){
                        if(type==0){//查询
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            // The array travels as its JSON text in the bundle and is parsed again
                            // inside handleMessage.
                            b.putString("get_driver_list", ""+retjson.getJSONArray("list"));
                            msg.setData(b);
                            msg.what = 1001;
                            handler.sendMessage(msg);
                        }
                    }else{
                        CommonTools.showShortToast(DriverSearchActivity.this, retjson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only what 1001 is handled; the bundle string is read before the switch, so any other message
     * reads null and falls through with no effect.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("get_driver_list");
            try {
                switch (msg.what) {
                    case 1001:
                        JSONArray jsonarray = new JSONArray(result);
                        // An empty array shows a no-result toast and leaves the previous list and
                        // adapter on screen.
                        if(jsonarray.length()>0){
                            list = new ArrayList<DriverSearchItem>();
                            for(int i=0;i<jsonarray.length();i++){
                                JSONObject json = jsonarray.getJSONObject(i);
                                DriverSearchItem item = new DriverSearchItem();
                                item.setPhone(json.getString("mobile"));
                                // The display name is lastName followed directly by firstName with
                                // no separator, e.g. lastName "A" and firstName "B" give "AB".
                                item.setName(json.getString("lastName")+json.getString("firstName"));
                                item.setDriverid(json.getString("userId"));
                                list.add(item);
                            }
                            DriverSearchAdapter adapter = new DriverSearchAdapter(DriverSearchActivity.this, list);
                            listview.setAdapter(adapter);
                            // A new listener is set on each search; it opens DriverInfoActivity
                            // with the tapped row's userId as driver_id and driver_type fixed to
                            // "driver".
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(DriverSearchActivity.this, DriverInfoActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("driver_id", list.get(position).getDriverid());
                                    b.putString("driver_type", "driver");
                                    intent.putExtras(b);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            CommonTools.showShortToast(DriverSearchActivity.this, "没有查询到结果");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };
}
