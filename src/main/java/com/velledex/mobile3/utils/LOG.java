/*
 * Static logging methods that take a tag and a message but have empty bodies, so every LOG call in
 * the program outputs nothing.
 */
package com.velledex.mobile3.utils;

public class LOG {
    private static final String TAG2 = "EasyNet";
	private static final boolean bDebug = false;

    public static void d(String TAG, String msg) {
    }
    public static void i(String TAG, String msg) {
    }
    public static void v(String TAG, String msg) {
    }
    public static void e(String TAG, String msg) {
    }
    public static void w(String TAG, String msg) {
    }
    
}
