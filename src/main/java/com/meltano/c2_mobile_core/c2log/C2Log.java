/*
 * Static logging front that passes each message straight to KLog at the matching level (i, v, w,
 * d, e). Each level has one overload that uses KLog's own tag and one that takes an explicit tag.
 */
package com.meltano.c2_mobile_core.c2log;

import com.socks.library.KLog;

public class C2Log {

    public static void i(Object msg){
        KLog.i(msg);

    }

    public static void v(Object msg){
        KLog.v(msg);
    }

    public static void w(Object msg){
        KLog.w(msg);
    }

    public static void d(Object msg){
        KLog.d(msg);
    }

    public static void e(Object msg){
        KLog.e(msg);
    }





    /**
     * The tagged overloads forward TAG unchanged as KLog's first argument.
     */
    public static void i(String TAG,Object msg){
        KLog.i(TAG,msg);

    }

    public static void v(String TAG,Object msg){
        KLog.v(TAG,msg);
    }

    public static void w(String TAG,Object msg){
        KLog.w(TAG,msg);
    }

    public static void d(String TAG,Object msg){
        KLog.d(TAG,msg);
    }

    public static void e(String TAG,Object msg){
        KLog.e(TAG,msg);
    }
}
