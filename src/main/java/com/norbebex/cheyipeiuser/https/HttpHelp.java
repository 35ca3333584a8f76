/*
 * Wraps xUtils HttpUtils for the app's server calls. Each method can open a progress dialog,
 * builds the request, logs parameters while isDeBug is set, sends it asynchronously and hands the
 * outcome to a HttpHelpCallBack. The two POST methods differ in body form: one sends a JSON body,
 * the other sends form fields with device and version data added. The three GET overloads build
 * the query string through addParameters, either on a fixed base URL from UserConstants or on one
 * the caller passes. On failure a toast is chosen by exception code before the listener is told,
 * and the callbacks close the dialog opened at the start. MD5 is a standalone hex digest helper.
 */
package com.norbebex.cheyipeiuser.https;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http数据通信 封装
 */
public class HttpHelp {

    /**
     * Built once per instance from the external storage root; it ends in '/', so a file name can
     * be appended directly.
     */
    public final String IMAGES_CACHE = Environment.getExternalStorageDirectory().getPath() + "/norbebex/cache/images/";

    /**
     * Receives the outcome of each request method here; the POST methods also call onFailure when
     * the reply body is empty, passing an empty msg.
     */
    public interface HttpHelpCallBack {
        void onSuccess(String json);

        void onFailure(HttpException error, String msg);
    }

    /**
     * Public and true by default; while set, each request logs its URL and parameters, and each
     * successful reply is logged after a JSON parse.
     */
    public boolean isDeBug = true;

    /**
     * Held for the helper's lifetime and used for dialogs, toasts and the device and version
     * lookups.
     */
    private Context context;

    public HttpHelp(Context context) {
        this.context = context;
    }

    /**
     * Adds deviceNo to the caller's rootJSON, so the object passed in is changed. It is sent as a
     * UTF-8 JSON body. isShow opens the custom dialog, so it must be closed with
     * closeCustomProgressDialog.
     */
    public void doPostJsonRequest(String url, JSONObject rootJSON, boolean isShow, final HttpHelp.HttpHelpCallBack listener) {
        // Opened before the body is built so the user sees it at once; the callbacks close it only
        // when isShow was true.
        if (isShow) {
            TUtils.openCustomProgressDialog(context, "正在加载...");
        }

        try {
            // put replaces any deviceNo already in rootJSON; a JSONException is only printed, and
            // the request still goes out without the field.
            rootJSON.put("deviceNo", CommonTools.getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // The JSON text becomes the raw request body, encoded as UTF-8 bytes.
            entity = new StringEntity(rootJSON.toString(), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        //发送json数据需要设置contentType
        entity.setContentType("application/json");
        //设置请求参数
        params.setBodyEntity(entity);
        // A new HttpUtils is created per call, so client settings do not carry over between
        // requests.
        HttpUtils httpUtils = new HttpUtils();

        if (isDeBug) {
            try {
                // A StringEntity hands out a fresh stream on each getContent, so reading it here
                // for the log leaves the body intact for send.
                InputStream in = params.getEntity().getContent();
                InputStreamReader reader = new InputStreamReader(in);
                StringBuilder total = new StringBuilder();
                BufferedReader rd = new BufferedReader(reader);

                String line;
                // readLine strips line breaks, so a multi-line body is logged as one joined line;
                // any read error is swallowed, so logging never stops the request.
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
                Log.i("请求参数：", url + "&" + total.toString());
            } catch (Exception e) {
            }
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

                // Code 0 gets the no-network toast and every other code gets the server-error
                // toast; the toast is shown before the listener runs.
                switch (exception.getExceptionCode()) {
                    case 0:
                        TUtils.showToast(context, "世界上最遥远的距离就是没网");
                        break;
                    default:
                        TUtils.showToast(context, "服务器异常，请稍后再试");
                        break;
                }
                // listener may be null for calls that ignore the result; the dialog is still
                // closed below.
                if (listener != null) {
                    listener.onFailure(exception, msg);
                }

                if (isShow) {
                    TUtils.closeCustomProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                // The reply is parsed only for the log; a non-JSON reply prints a stack trace here
                // but still reaches the listener below.
                if (isDeBug) {
                    try {
                        Log.i("请求结果：", new JSONObject(result.result).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty reply body is turned into a failure with a new HttpException and an
                // empty msg, so onSuccess here only receives non-empty text.
                if (TUtils.textIsEmpty(result.result)) {
                    TUtils.showToast(context, "服务器无数据返回");
                    if (listener != null) {
                        listener.onFailure(new HttpException(), "");
                        if (isShow) {
                            TUtils.closeCustomProgressDialog();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(result.result);
                    }
                }
                if (isShow) {
                    TUtils.closeCustomProgressDialog();
                }
            }
        });
    }

    /**
     * Form POST. Adds device_id, version and syspla to the caller's params object. It uses the
     * plain progress dialog, so it pairs with closeProgressDialog, not the custom one.
     */
    public void doPostRequest(String url, RequestParams params, boolean isShow, final HttpHelp.HttpHelpCallBack listener) {
        if (isShow) {
            TUtils.openProgressDialog(context, "正在加载...");
        }
        // These three fields are added to the caller's params on every call; version is the int
        // version code turned into a string.
        params.addBodyParameter("device_id", TUtils.getImei(context));
        params.addBodyParameter("version", "" + TUtils.getVersionCode(context));
        params.addBodyParameter("syspla", "android");
        HttpUtils httpUtils = new HttpUtils();

        if (isDeBug) {
            try {
                // Logs the form body built from params, with its lines joined; read errors are
                // ignored.
                InputStream in = params.getEntity().getContent();
                InputStreamReader reader = new InputStreamReader(in);
                StringBuilder total = new StringBuilder();
                BufferedReader rd = new BufferedReader(reader);

                String line;
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
                Log.i("请求参数：", url + "&" + total.toString());
            } catch (Exception e) {
            }
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

                // Same toast choice as the JSON POST, with a longer no-network message.
                switch (exception.getExceptionCode()) {
                    case 0:
                        TUtils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
                        break;
                    default:
                        TUtils.showToast(context, "服务器异常，请稍后再试");
                        break;
                }
                if (listener != null) {
                    listener.onFailure(exception, msg);
                }

                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                if (isDeBug) {
                    try {
                        Log.i("请求结果：", new JSONObject(result.result).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // As in the JSON POST, empty text goes to onFailure instead of onSuccess.
                if (TUtils.textIsEmpty(result.result)) {
                    TUtils.showToast(context, "服务器无数据返回");
                    if (listener != null) {
                        listener.onFailure(new HttpException(), "");
                        if (isShow) {
                            TUtils.closeProgressDialog();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(result.result);
                    }
                }
                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }
        });
    }

    /**
     * GET against the fixed base URL from UserConstants, with params as the query; it pairs with
     * closeProgressDialog.
     */
    public void doGetRequest(HashMap<String, Object> params, boolean isShow, final HttpHelp.HttpHelpCallBack listener) {
        if (isShow) {
            TUtils.openProgressDialog(context, "正在加载...");
        }

        if (isDeBug) {
            // addParameters is called twice, once for the log and once for the send; both calls
            // build the same string because the map is not changed in between.
            Log.i("请求参数：", addParameters(params));
        }
        HttpUtils httpUtils = new HttpUtils();
        // The URL carries all the data; no RequestParams are passed.
        httpUtils.send(HttpRequest.HttpMethod.GET, addParameters(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

                switch (exception.getExceptionCode()) {
                    case 0:
                        TUtils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
                        break;
                    default:
                        TUtils.showToast(context, "服务器异常，请稍后再试");
                        break;
                }
                if (listener != null) {
                    listener.onFailure(exception, msg);
                }
                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                if (isDeBug) {
                    try {
                        Log.i("请求结果：", new JSONObject(result.result).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Unlike the POST methods, this does not check for an empty body, which goes
                // straight to onSuccess.
                if (listener != null) {
                    listener.onSuccess(result.result);
                }
                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Same as the previous overload, but params are appended to the caller's _url instead of the
     * fixed base.
     */
    public void doGetRequest(HashMap<String, Object> params, String _url, boolean isShow, final HttpHelp.HttpHelpCallBack listener) {
        if (isShow) {
            TUtils.openProgressDialog(context, "正在加载...");
        }
        HttpUtils httpUtils = new HttpUtils();
        if (isDeBug) {
            Log.i("请求参数：", addParameters(params, _url));
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, addParameters(params, _url), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

                switch (exception.getExceptionCode()) {
                    case 0:
                        TUtils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
                        break;
                    default:
                        TUtils.showToast(context, "服务器异常，请稍后再试");
                        break;
                }
                if (listener != null) {
                    listener.onFailure(exception, msg);
                }
                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                if (isDeBug) {
                    try {
                        Log.i("请求结果：", new JSONObject(result.result).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onSuccess(result.result);
                }
                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }
        });
    }

    /**
     * get_params is passed to HttpUtils.send alongside the URL built from params and _url.
     */
    public void doGetRequest(HashMap<String, Object> params, String _url, RequestParams get_params, boolean isShow, final HttpHelp.HttpHelpCallBack listener) {
        if (isShow) {
            TUtils.openProgressDialog(context, "正在加载...");
        }
        HttpUtils httpUtils = new HttpUtils();
        if (isDeBug) {
            Log.i("请求参数：", addParameters(params, _url));
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, addParameters(params, _url), get_params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

                switch (exception.getExceptionCode()) {
                    case 0:
                        TUtils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
                        break;
                    default:
                        TUtils.showToast(context, "服务器异常，请稍后再试");
                        break;
                }
                if (listener != null) {
                    listener.onFailure(exception, msg);
                }
                if (isShow) {
                    TUtils.closeProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                if (isDeBug) {
                    try {
                        Log.i("请求结果：", new JSONObject(result.result).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onSuccess(result.result);
                }
                TUtils.closeProgressDialog();
            }
        });
    }

    // Appends each entry as key=value& to the base URL and drops the trailing '&'
    private static String addParameters(HashMap<String, Object> params) {
        // Null or empty params give the bare base URL, with nothing appended.
        if (params == null || params.size() == 0) {
            return UserConstants.CHEYI_HTTP_HEAD + UserConstants.CHEYI_HTTP_IP + UserConstants.CHEYI_MSG_URL;
        }
        String rootUrl = UserConstants.CHEYI_HTTP_HEAD + UserConstants.CHEYI_HTTP_IP + UserConstants.CHEYI_MSG_URL;

        Iterator<Map.Entry<String, Object>> i = params.entrySet().iterator();
        while (i.hasNext()) {
            // Values are URL-encoded as UTF-8; keys go in as they are. Order follows HashMap
            // iteration.
            Map.Entry entry = i.next();
            rootUrl += entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
        }
        // Example: {id=7, q="a b"} gives the base followed by "id=7&q=a%20b", or the reverse pair
        // order; no '?' is inserted before the first key.
        rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
        return rootUrl;
    }

    /**
     * Same as the one-argument form, but built on the caller's _url; null or empty params return
     * _url unchanged.
     */
    private static String addParameters(HashMap<String, Object> params, String _url) {
        if (params == null || params.size() == 0) {
            return _url;
        }
        String rootUrl = _url;

        Iterator<Map.Entry<String, Object>> i = params.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = i.next();
            rootUrl += entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
        }
        rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
        return rootUrl;
    }

    /**
     * Hex MD5 of sourceStr's bytes in the platform default charset; returns "" if MD5 is
     * unavailable, and a null sourceStr throws on getBytes.
     */
    public static String MD5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps -1 to 255; values below 16 get a
                // leading 0, so byte 10 becomes "0a" and 255 becomes "ff", giving 32 characters
                // for the 16-byte digest.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return result;
    }
}
