/*
 * Gates debug logging: messages reach Android's debug log only while the static DEBUGGABLE flag is
 * true, and that flag starts false and is set through PM_Logger_SetDebugable.
 */
package com.daldavel.kungfupet.main;

import android.util.Log;

public class KF_Logger
{
    public static boolean DEBUGGABLE = false;

    public static final String TAG_KF = "[Native]";
    
    public static void PM_Logger_SetDebugable(boolean debugable) {
        DEBUGGABLE = debugable;
    }

    public static void KF_LOG(String tag, String msg) {
        if(DEBUGGABLE) {
            Log.d(tag,msg);
        }
    }

    public static void KF_LOG(Exception e) {
        if(DEBUGGABLE) {
            Log.d(TAG_KF,e.toString());
            e.printStackTrace();
        }
    }
}
