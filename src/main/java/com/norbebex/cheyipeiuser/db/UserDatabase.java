/*
 * Opens the local user.db SQLite file through SQLiteOpenHelper and creates the user_info table the
 * first time the file is made. UserInfoDao uses it for all of its reads and writes.
 */
package com.norbebex.cheyipeiuser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabase extends SQLiteOpenHelper {
    public final static String DBNAME = "user.db";
    /**
     * The helper compares this value with the stored file's version to decide whether onUpgrade
     * runs.
     */
    public static int VERSION = 1;// 升级数据库表时用到

    //创建默认用信息表
    public static final String CREATEUSERINFO="create table if not exists user_info(id integer primary key,name varchar,type varchar,password varchar)";


    public UserDatabase(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATEUSERINFO);
    }

    /**
     * Empty, so a rise in VERSION leaves the existing table and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
