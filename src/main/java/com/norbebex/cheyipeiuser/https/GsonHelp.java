/*
 * Lazily creates one shared Gson instance on the first call, guarded by a lock-checked null test,
 * and returns that same instance on every later call.
 */
package com.norbebex.cheyipeiuser.https;

import com.google.gson.Gson;

public class GsonHelp {
    
    public static Gson gson;

    public static Gson newInstance() {

        if(gson == null){
            synchronized (GsonHelp.class) {
                if(gson == null){
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    private GsonHelp(){

    }
}
