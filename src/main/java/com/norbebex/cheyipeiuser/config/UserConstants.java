/*
 * Holds app-wide settings and mutable state as static fields on one class, so any code in the
 * process reads and writes the same values without passing objects around. clear() resets the
 * login flags, rating, identity-check status and stored image strings together. It leaves
 * credentials, names, ids, location and screen metrics as they are. BASE_URL and SD_PATH are
 * computed once, when the class is first loaded, from other fields and from the external storage
 * directory.
 */
package com.norbebex.cheyipeiuser.config;

import android.os.Environment;

public class UserConstants {
    /********************************* 软件参数  *********************************/
    public static String cheyi_version = "";// 版本号
    public static String CHEYI_USER_INFO = "cheyi_user_info";  //用保存用户习惯键值
    public static boolean IS_ID_CARD_APPROVE = false; //用户是否通过了身份验证
    public static boolean auto_login = false;//是否自动登录
    public static boolean IS_USER_LOGIN = false; // 用户标示
    public static boolean IS_EXIST_ADDRESS = false; // 是否存在地址
    public static boolean isBindUser=false;//是否是绑定用户
    public static String bindUserLoginName="";//绑定用户登录名

    public static String userLoginRole = "MD";//角色
    public final static String CODE_LOOKAPCORGAN = "lookApcOrganization";  //查看机构网点
    public final static String CODE_LOOKAPCADDRESS = "lookApcOrganizationAddress";  //查看机构网点地址
    public final static String CODE_LOOKAPCGAPS = "lookApcCoverageGaps";  //查看覆盖网点
    public final static String CODE_LOOKCONSIGNORADDRESS = "lookConsignorAddress";  //查找寄件人
    public final static String CODE_LOOKAPCLINE = "lookApcLine";  //本地线路
    /**
     * The seven int codes from here to SET_DATA all have different values, so a receiver can tell
     * them apart in a switch.
     */
    public final static int EXECUTE_LOADING = 0x0004000; // 正在
    public final static int EXECUTE_SUCCESS = 0x0005000; // 处理成功
    public final static int EXECUTE_FAILED = 0x0006000; // 处理失败
    public final static int NONE_LOGIN = 0x0010000; // 没有登录
    public final static int LOAD_DATA_SUCCESS = 0x0007000; // 处理成功
    public final static int LOAD_DATA_ERROR = 0x0008000; // 处理失败
    public final static int SET_DATA = 0x0009000; // 设置默认参数


    /********************************* 软件版本控制  *********************************/
    // 设备编号
    public static String _DEVICE_ID = "999999999";
    // 图片上传后存储地址
    public static String user_photo_path = "";
    public static final String TMP_PATH = "clip_temp.jpg";//老版本
    public static final String TMP_PATH1= "clip_temp1.jpg";//人像
    public static final String TMP_PATH2 = "clip_temp2.jpg";//证件

    //当前身份 ，寄件人 / 收件人
    public static String _CONSIGNOR = "CONSIGNOR";


    //当前选中地址
    public static String current_city = "上海";
    /**
     * Coordinates are kept as strings, not numbers, so a caller has to parse them before any
     * arithmetic.
     */
    public static String location_lat = "31.22684";
    public static String location_long = "121.366437";


    //用户登录id
    public static String USER_LOGIN_ID = "";
    //用户登录pwd
    public static String USER_LOGIN_PWD = "";
    //用户登录唯一id
    public static String USER_LOGIN_ONLY_ID = "";
    //队长绑定成员id
    public static String bindUserId="";
    //队长绑定成员后是否已绑定网点
    public static boolean isBindOrganizationId=false;

    /********************************* 用户信息  *********************************/
    public static String USER_NAME = "测试";//用户名字
    public static String USER_MAN_WOMAN = "Mr";//用户性别
    /**
     * Keeps this string of zeros until something assigns it, and clear() does not reset it.
     */
    public static String organizationId = "00000000";
    public static String USER_EVALUATION_LEVEL = "0";//用户评分
    public static String USER_EVALUATION_COUNT = "0";//用户订单数

    //用户身份信息认证
    public static String USER_IDENTIFY_STATUS = "INVALIDATED";//认证状态 未认证
    public static String USER_IDENTIFY_SIDSTATUS ="INVALIDATED";//副认证状态，未认证

    public static String user_idcard_zm = "";//身份证正面
    public static String user_idcard_fm = "";//身份证反面
    public static String user_photo_base64_str = "";//个人头像
    public static String user_idcard_z_str = "";//注册证件
    public static String user_idcard_f_str = "";//运营证经营许可证照片





    /**
     * Does not touch USER_LOGIN_ID, USER_LOGIN_PWD, USER_LOGIN_ONLY_ID, USER_NAME, organizationId,
     * bindUserLoginName, bindUserId or the location fields; those keep their values after the
     * call.
     */
    public static void clear() {
        // Chained assignment runs right to left, so all four flags end up false in one statement.
        auto_login = IS_ID_CARD_APPROVE = IS_USER_LOGIN = IS_EXIST_ADDRESS = false;
        USER_EVALUATION_LEVEL = "0";
        USER_EVALUATION_COUNT = "0";
        USER_IDENTIFY_STATUS = "INVALIDATED";//认证状态 未认证
        USER_IDENTIFY_SIDSTATUS ="INVALIDATED";//副认证状态，未认证
        user_idcard_zm = "";//身份证正面
        user_idcard_fm = "";//身份证反面
        user_photo_base64_str = "";//个人头像
        isBindUser=false;
        user_idcard_z_str = "";//注册证件
        user_idcard_f_str = "";//运营证经营许可证照片
    }


    public static final String SHARED_PREFERENCE_NAME = "norbebex_cheyipei_user";
    public static String CHEYI_HTTP_HEAD = "http://";
    public static String CHEYI_HTTP_IP = "api.example";
    public static String CHEYI_MSG_URL = "/sprint/app/api.htm";
    public static String addressType = "CONSIGNOR_ADDR";//当前地址类型
    public static String APP_NAME="";


    /**
     * Built by joining head, host and path in that order when the class loads; the three parts are
     * non-final statics, so changing them later does not change BASE_URL.
     */
    public static final String BASE_URL = CHEYI_HTTP_HEAD + CHEYI_HTTP_IP + CHEYI_MSG_URL;


    /**
     * Calls Environment during class initialisation, so the first use of any field in this class
     * also resolves the external storage path.
     */
    public final static String SD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * 屏幕高度
     */
    public static int SCREEN_HEIGHT = 1280;

    /**
     * 屏幕宽度
     */
    public static int SCREEN_WIDTH = 720;

    /**
     * 屏幕密度
     */

    public static float SCREEN_DENSITY = 1.5f;
}
