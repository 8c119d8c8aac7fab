/*
 * Wraps Android Base64 with DEFAULT flags, converting text through the platform default charset
 * both ways.
 */
package com.velledex.mobile3.utils;

import android.util.Base64;

public class BASE64 {
	public static String getBase64encodeS(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }
	
	public static String getBase64decodeS(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT));
    }
}
