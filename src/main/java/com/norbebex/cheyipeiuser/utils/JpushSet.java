package com.norbebex.cheyipeiuser.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JpushSet {
    public static Context cont;
    /**
     * The registration ID is logged both before and after init, with debug mode switched on.
     */
    public static void jpushset(Context context){
        cont=context;
        String jpid=JPushInterface.getRegistrationID(cont);
        CommonTools.showLog("极光init","1-"+jpid);

            inits();
    }

    private static void inits() {
        //开启debug
        JPushInterface.setDebugMode(true);
        //初始化
        JPushInterface.init(cont);
        CommonTools.showLog("极光init","2-"+JPushInterface.getRegistrationID(cont));
    }
}
