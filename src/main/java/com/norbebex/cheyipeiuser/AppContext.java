/*
 * Runs one-time setup when the app process starts. It stores itself in a static field, then
 * initialises push, the Baidu map SDK and image helpers, and logs the code URL.
 */
package com.norbebex.cheyipeiuser;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.ImageSetter;
import com.norbebex.cheyipeiuser.utils.JpushSet;
import com.norbebex.cheyipeiuser.utils.MakeUrls;

public class AppContext extends Application {
    /**
     * Static handle to the running Application, assigned at the start of onCreate before the setup
     * calls run.
     */
    public static AppContext mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;

        JpushSet.jpushset(this);
        SDKInitializer.initialize(this);
        ImageSetter.set(this);
        ImageSetter.getInstance();
        CommonTools.showLog("httpurl", MakeUrls.makeCodeUrl());
    }
}
