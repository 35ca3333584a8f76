// Stand-in for xUtils 2 (not served): sends a request over java.net.HttpURLConnection on a
// background thread and hands the reply text to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * This send returns nothing, whereas xUtils returns an HttpHandler through which a request can
     * be cancelled, so onCancelled is never called here.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, url, params), 200);
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            HttpEntity entity = params == null || method == HttpRequest.HttpMethod.GET ? null : params.getEntity();
            if (entity != null) {
                connection.setDoOutput(true);
                if (params.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", params.getContentType());
                }
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            status = connection.getResponseCode();
        } catch (IOException e) {
            throw new HttpException(0, e.getMessage(), e);
        }
        try {
            if (status >= 300) {
                throw new HttpException(status, connection.getResponseMessage(), null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException(status, e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }
}
