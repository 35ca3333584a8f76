/*
 * Screen that shows the installed app version, opens two share pages and checks for updates.
 * onCreate sends a getVersion request through makeVersionRequest. That method compares the server
 * version with the installed one part by part, and only a newer version flagged mustUpdate posts
 * message 1002 to handler, which shows an update dialog. Tapping the version row sends
 * getEditionApp through makeJsonRequest, and a reply with ret true reaches handler as message
 * 1001, which opens the returned url. Both requests POST a JSON body to MakeUrls.makeCodeUrl() and
 * run asynchronously, so the UI work is done through handler.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.norbebex.cheyipeiuser.utils.UpdateDialog;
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

public class AboutUsActivity extends BaseActivity{

    /**
     * Filled by ViewUtils.inject in onCreate, so it is only usable after that call.
     */
    @ViewInject(R.id.version_tip_tv)
    private TextView version_tip_tv;
    @ViewInject(R.id.version_title_tv)
    private TextView version_title_tv;
    /**
     * Set only by the 1001 case of handler, to the download link it last opened; the 1002 case
     * uses its own local url instead.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_ui);
        // Must follow setContentView so the @ViewInject ids are looked up in the inflated layout.
        ViewUtils.inject(this);
        setTopTitle("关于我们","",false);
        // Keeps at most the first five characters of the installed version.
        String version = CommonTools.getVersion(this);
        version_title_tv.setText("魔递v"+ version.substring(0, Math.min(5, version.length())));

        // Compares the version strings for plain inequality, so an installed version older or
        // newer than UserConstants.cheyi_version both show the tip; for example, installed "1.2.0"
        // against a constant "1.2.1" shows it.
        if(!CommonTools.getVersion(this).equals("")&&!CommonTools.getVersion(this).equals(UserConstants.cheyi_version)) {
            version_tip_tv.setText("有新版本,立即下载");
        }
        // The server check runs on every creation of the activity, before the user taps anything.
        initUpdate();
    }

    /**
     * Builds {"code":"getVersion","type":"consignor"} and passes type 0, the only type
     * makeVersionRequest acts on; a JSONException here skips the check.
     */
    private void initUpdate(){
        JSONObject json = new JSONObject();
        try {
            json.put("code", "getVersion");
            json.put("type", "consignor");
            // Concatenating with "" calls the JSONObject's toString, which sends the compact JSON
            // text as the body.
            makeVersionRequest(this, ""+json, "", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens WapViewActivity on the share page with userType=DRIVER, passing the page address and
     * title under the extras keys url and name.
     */
    @OnClick(R.id.user_tip_ll)
    private void driver(View v){
        Intent intent = new Intent(this,WapViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", UserConstants.CHEYI_HTTP_HEAD+UserConstants.CHEYI_HTTP_IP+"/sprint/out/goShareApp.htm?userType=DRIVER");
        bundle.putString("name", "承运人推荐");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Same as the handler above, but for the row driver_tip_ll and with userType=CONSIGNOR and its
     * own title.
     */
    @OnClick(R.id.driver_tip_ll)
    private void user(View v){
        Intent intent = new Intent(this,WapViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", UserConstants.CHEYI_HTTP_HEAD+UserConstants.CHEYI_HTTP_IP+"/sprint/out/goShareApp.htm?userType=CONSIGNOR");
        bundle.putString("name", "托运人推荐");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Uses the same non-empty and unequal version test as onCreate; only then does it ask the
     * server for a download link, sending the device id and UserConstants.USER_LOGIN_ONLY_ID, and
     * otherwise it just shows a toast.
     */
    @OnClick(R.id.version_click_ll)
    private void versionClick(View view){
        if(!CommonTools.getVersion(this).equals("")&&!CommonTools.getVersion(this).equals(UserConstants.cheyi_version)) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", "getEditionApp");
                json.put("deviceNo",CommonTools.getDeviceId(this));
                json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
                makeJsonRequest(this, ""+json,"",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            CommonTools.showShortToast(this, "当前已经是最新版本");
        }
    }

    /**
     * Created with no Looper argument while the activity is constructed, so it handles messages on
     * that thread's looper. Each message carries the raw server reply under "user_data", and
     * msg.what picks the action.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("user_data");
            switch (msg.what) {
            // Sent by makeJsonRequest. getString throws when "url" is missing, so nothing opens
            // and url keeps its old value.
            case 1001:
                try {
                    JSONObject json = new JSONObject(result);
                    url = json.getString("url");
                    version_tip_tv.setText("有新版本,立即下载");
                    Intent intent = new Intent();
                    // ACTION_VIEW with the parsed URI lets the system choose an app to open the
                    // download link.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Sent by makeVersionRequest only for a newer version with mustUpdate 1. optString
            // gives "" for missing keys, so the dialog still opens with empty text.
            case 1002:
                try {
                    Log.e("111","11");
                    JSONObject json = new JSONObject(result);
                    String url = json.optString("url");
                    String message = json.optString("msg");
                    UpdateDialog updateDialog = new UpdateDialog(AboutUsActivity.this, message, url);
                    // The dialog is shown as not forced even though the server marked the update
                    // mandatory.
                    updateDialog.setForced(false);
                    updateDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("111","12");
                }
                break;  default:
                    break;
            }
        };
    };

    /**
     * msg goes to CheyiRequestCallBack's constructor, and only type 0 is parsed. The LoadingDialog
     * is stored in the inherited field dialog before the request is sent.
     */
    public void makeVersionRequest(Context context, String body, String msg,
                                 final int type) {
        dialog = new LoadingDialog(this);
        dialog.show();
        Log.e("login", body);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // Encodes the body as UTF-8, and the two setters that follow label it as JSON for the
            // server.
            entity = new StringEntity(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils = new HttpUtils();
        // send returns at once; the callback methods run when the reply or error arrives.
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
                new CheyiRequestCallBack<String>(context, msg) {
                    @Override
                    public void onFailure(HttpException exception, String errorMsg) {
                        super.onFailure(exception, errorMsg);
                        // Empty message 1 goes to the inherited baseHandler on failure as well as
                        // on success, before any parsing.
                        baseHandler.sendEmptyMessage(1);
                        Log.e("111","1232");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        baseHandler.sendEmptyMessage(1);
                        if (type == 0) {
                            JSONObject json;
                            try {
                                json = new JSONObject(responseInfo.result);
                                Log.e("111",json.toString());
                                // getBoolean throws when "ret" is missing, and the catch below
                                // absorbs that, so no update is offered.
                                if (json.getBoolean("ret")) {
                                    String version = json.optString("version");
                                    String installedVersion = CommonTools.getVersion(AboutUsActivity.this);
                                    Log.e("111",version+":"+installedVersion);
                                    // The dot is escaped because split takes a regex. Example:
                                    // server "1.3.0" against installed "1.2.9" gives equal parts
                                    // at j=0, then 3>2 at j=1, so newer is true; "1.2.9" against
                                    // "1.3.0" breaks at j=1 with newer false.
                                    String[] versionParts = version.split("\\.");
                                    String[] installedParts = installedVersion.split("\\.");
                                    boolean newer = false;
                                    // the first differing part decides which version is newer
                                    for (int j = 0; j < 3; j++) {
                                        if (Integer.parseInt(versionParts[j]) > Integer.parseInt(installedParts[j])) {
                                            newer = true;
                                            break;
                                        } else if (Integer.parseInt(versionParts[j]) < Integer.parseInt(installedParts[j])) {
                                            break;
                                        }
                                    }
                                    if (newer) {
                                        // optInt returns 0 when "mustUpdate" is absent, so a newer
                                        // version without the flag posts nothing.
                                        if(json.optInt("mustUpdate")==1){
                                            // This local msg shadows the method's msg parameter
                                            // inside this block.
                                            Message msg=new Message();
                                            Bundle b=new Bundle();
                                            b.putString("user_data", responseInfo.result);
                                            msg.setData(b);
                                            msg.what=1002;
                                            // Posting through handler moves the dialog work off
                                            // the callback and onto handler's looper thread.
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }
                            } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                // A version without three numeric parts offers no update.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
    /**
     * Same request setup as makeVersionRequest. Any type 0 reply with ret true goes to handler as
     * message 1001.
     */
    public void makeJsonRequest(Context context, String body, String msg,
                                final int type) {
        dialog = new LoadingDialog(this);
        dialog.show();
        Log.e("login", body);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            entity = new StringEntity(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
                new CheyiRequestCallBack<String>(context, msg) {
                    @Override
                    public void onFailure(HttpException exception, String errorMsg) {
                        super.onFailure(exception, errorMsg);
                        baseHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // As in makeVersionRequest, baseHandler gets message 1 before the reply is
                        // parsed.
                        baseHandler.sendEmptyMessage(1);
                        if (type == 0) {
                            JSONObject json;
                            try {
                                json = new JSONObject(responseInfo.result);
                                // A reply with ret false, or one that is not valid JSON, ends here
                                // silently, with no toast or dialog.
                                if(json.getBoolean("ret")){
                                    Message msg=new Message();
                                    Bundle b=new Bundle();
                                    b.putString("user_data", responseInfo.result);
                                    msg.setData(b);
                                    msg.what=1001;
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

}
