package com.iflytek.utility;

import android.content.Context;

import com.iflytek.utility.settermanager.RingSetterListener;

/**
 * 设为来电铃声，结果通过listener回调；实现见{@link ContactRingtoneSetter}
 */
public final class RingtoneSetHelper {

	public static void setRingtone(Context context, String path, String title, boolean isAli, RingSetterListener listener) {
		ContactRingtoneSetter.setPhoneRing(context, path, title, isAli, listener);
	}
}
