/*
 * Returns a freshly generated random UUID in its standard 36-character text form on each call.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;

import java.util.UUID;

public class UuidGenerater {

	public static String getUuid(Context context) {
		return UUID.randomUUID().toString();
	}
}
