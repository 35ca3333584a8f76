/*
 * Stores and reads a saved login in the user_info table: insertUserInfo adds a row, getUserInfo
 * turns the first returned row into a small JSON string, and deleteUserInfo empties the table.
 * Each call gets its database handle from the UserDatabase helper created in the constructor.
 */
package com.norbebex.cheyipeiuser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

public class UserInfoDao {
    private UserDatabase dbHelper;

    public UserInfoDao(Context context) {
        dbHelper = new UserDatabase(context);
    }


    //获取用户信息
    public String getUserInfo() {
        StringBuilder sb = new StringBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The query has no WHERE or ORDER BY, so when several rows exist, which one is read first
        // is not fixed by the query.
        Cursor cur = db.rawQuery("select name,password,type from user_info", null);
        if (cur != null && cur.moveToNext()) {
            // Column indexes follow the select order name, password, type; quote adds the quotes
            // and escapes, so name a, password b, type c gives
            // {"name":"a","password":"b","type":"c"}.
            sb.append("{\"name\":" + JSONObject.quote(cur.getString(0)));
            sb.append(",\"password\":" + JSONObject.quote(cur.getString(1)));
            sb.append(",\"type\":" + JSONObject.quote(cur.getString(2)));
            sb.append("}");
        }
        cur.close();
        db.close();
        // With no rows nothing is appended and the length stays 0, so the caller gets null rather
        // than an empty string.
        return sb.length() > 1 ? sb.toString() : null;
    }

    //保存用户信息
    public void insertUserInfo(String name, String password, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("password", password);
        // Each call adds a new row with its own id rather than replacing an earlier one.
        db.insert("user_info", null, values);
    }

    //删除用户
    public void deleteUserInfo() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Removes every row in the table, not just one user.
        db.execSQL("delete from user_info");
    }
}
