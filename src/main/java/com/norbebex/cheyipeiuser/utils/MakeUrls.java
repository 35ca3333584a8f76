package com.norbebex.cheyipeiuser.utils;

import android.content.Context;
import android.util.Log;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 封装的提交请求
 */
public class MakeUrls {
    /**
     * Holds the body of the last successful response. It starts empty.
     */
    public static String netresult="";

    public static String makeCodeUrl() {
        // Head, IP and path are joined with no separator, so each constant must carry its own
        // slashes.
        String url = UserConstants.CHEYI_HTTP_HEAD + UserConstants.CHEYI_HTTP_IP +  UserConstants.CHEYI_MSG_URL;
        Log.e("",url);
        return url;
    }

    /**
     * 封装json提交服务器请求.
     * @param context
     * @param str_json
     * @param loading_title
     */
    public static String makeJsonRequest(Context context,String str_json,String loading_title){
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // setContentEncoding only sets a header; the body bytes are UTF-8 as that header says.
            entity = new StringEntity(str_json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);

        final HttpUtils http = new HttpUtils();
        // POSTs the JSON body to makeCodeUrl(). onSuccess stores the response text in netresult.
        http.send(HttpRequest.HttpMethod.POST, makeCodeUrl(), params, new CheyiRequestCallBack<String>(context,loading_title) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                netresult=responseInfo.result;
                CommonTools.showLog("json request", responseInfo.result);
            }
        });
        return netresult;
    }
    /**
     * 提交服务器返回信息总是toast.
     * @param context
     * @param str_json
     * @param loading_title
     */
    public static void getRequestResult(Context context,String str_json,String loading_title){
        String request_result=makeJsonRequest(context,str_json,loading_title);
        // Only a non-empty result is parsed, and its "msg" field is shown as a toast. A body that
        // is not JSON or lacks "msg" is only logged.
        if(!request_result.equals("")){
            try {
                JSONObject job=new JSONObject(request_result);
                CommonTools.showShortToast(context, job.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
