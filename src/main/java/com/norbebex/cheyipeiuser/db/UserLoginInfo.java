/*
 * Plain holder for the name, password and type columns of user_info.
 */
package com.norbebex.cheyipeiuser.db;

public class UserLoginInfo {
    public String name;
    public String password;
    public String type;
}
