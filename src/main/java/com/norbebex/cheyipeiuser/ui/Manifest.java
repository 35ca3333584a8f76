/*
 * Holds the permission name string constant, declared under the nested class permission.
 */
package com.norbebex.cheyipeiuser.ui;

public final class Manifest {
    
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norbebex.cheyipeiuser.ui.permission.JPUSH_MESSAGE"; 
    }
}
