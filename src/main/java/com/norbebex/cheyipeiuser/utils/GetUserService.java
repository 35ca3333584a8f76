package com.norbebex.cheyipeiuser.utils;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.norbebex.cheyipeiuser.config.UserConstants;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户位置信息
 */
public class GetUserService extends Service {

    /**
     * Runs only as a started service; binding is not supported, so onBind returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private LocationManager locationManager;
    /**
     * Latitude and longitude of the latest fix. Both stay 0.0 until a fix arrives.
     */
    private double latitude;
    private double longitude;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // If the network provider is on, the location is read at once. Otherwise the service asks
        // for GPS to be switched on and retries after 2000 ms.
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkEnabled) {
            getLocation();
        } else {
            openGPS();
            // This Handler is created on the service's main looper, so the delayed getLocation
            // runs on the main thread.
            new Handler() {
            }.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLocation();
                }
            }, 2000);
        }
    }

    private void openGPS() {
        //设置中开启GPS
        Intent gpsIntent = new Intent();
        // Sends a broadcast to the system settings widget provider. If the PendingIntent is
        // cancelled, the service instead requests network updates and reads the last GPS fix.
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    /**
     * Publishes the coordinates to UserConstants as strings and starts reverse geocoding. Without
     * a cached network fix, it asks for updates; with no fix at all yet (0.0 and 0.0), nothing is
     * published and the first fix that comes is published instead.
     */
    private void getLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            if (latitude == 0 && longitude == 0) {
                return;
            }
        }
        UserConstants.location_lat = latitude+"";
        UserConstants.location_long = longitude+"";

        GetCity mGetCity = new GetCity();
        mGetCity.execute();
    }

    /**
     * Registered for updates every 1000 ms with no minimum distance while no fix is cached. The
     * first fix ends the updates and is published as getLocation publishes a cached one.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.e("zuobiao", latitude + "-" + longitude);
                locationManager.removeUpdates(this);
                UserConstants.location_lat = latitude+"";
                UserConstants.location_long = longitude+"";
                new GetCity().execute();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Runs the HTTP request off the main thread. The body reaches mHandler as message 1001 only
     * for status 200 and a non-empty body; otherwise nothing is delivered.
     */
    class GetCity extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            /**
             * 逆解析经纬度，获取所在城市，以及区县
             */
            String urlstr = "http://api.map.baidu.com/geocoder?output=json&location=" + latitude + "," + longitude + "&" + "key=APP_KEY";
            HttpGet httpRequest = new HttpGet(urlstr);
            HttpResponse httpResponse;
            try {
                httpResponse = new DefaultHttpClient().execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String city_json = EntityUtils.toString(httpResponse.getEntity());
                    if (!(city_json.equals(""))) {
                        Bundle bun = new Bundle();
                        Message msg = new Message();
                        bun.putString("city_json", city_json);
                        msg.setData(bun);
                        msg.what = 1001;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Reads status, result.formatted_address, result.business and
            // result.addressComponent's province and city. A missing key throws JSONException,
            // which is only logged, so the city is set only when every key is present.
            switch (msg.what) {
                case 1001:
                    //获取城市成功
                    Bundle data = msg.getData();

                    String city_json = data.getString("city_json");

                    try {
                        JSONObject cjson = new JSONObject(city_json);
                        //解析返回百度JSON值
                        String toper_status = cjson.getString("status");
                        JSONObject rjson = cjson.getJSONObject("result");
                        String re_formatted_address = rjson.getString("formatted_address");
                        String re_business = rjson.getString("business");
                        JSONObject addjson = rjson.getJSONObject("addressComponent");
                        String re_province = addjson.getString("province");
                        UserConstants.current_city = addjson.getString("city");

                        Log.e("province",re_province);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    };

}
