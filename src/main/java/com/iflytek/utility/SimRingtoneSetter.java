/*
 * Extends the default audio insert for dual-SIM devices: after each insert it checks which key set
 * was used and, for call or SMS keys, applies the new audio URI to every inserted SIM through a
 * reflected telephony class. Other key sets get only the base behaviour.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 长虹双卡设置类
 */
public final class SimRingtoneSetter extends AudioInfoReader{
	
	@Override
	protected final void onAudioInserted(Context context, String[] keys, Uri uri) {
		super.onAudioInserted(context, keys, uri);
		// 通知长虹设置双卡铃音
		if (AudioInfoReader.CALL_KEYS[0].equals(keys[0])) {
			applySimRingtone(context, uri, 1);
		} else if (AudioInfoReader.SMS_KEYS[0].equals(keys[0])) {
			applySimRingtone(context, uri, 2);
		}
	}
	
	/**
	 * 通知长虹应用铃音/消息音设置
	 * <br/>
	 * @param context
	 * 		调用者的环境，通常应该是Activity或Service
	 * @param uri
	 * 		要应用到单元的铃声或短信提醒的音频文件的Uri
	 * @param operation
	 * 		操作类型，如果应用在来电铃音需要设置为1；
	 * 		如果应用在短信铃音需要设置为2
	*/
	private static void applySimRingtone(Context context, Uri uri, int operation) {		
		// Any exception from the reflection, such as the class or a method not existing, is caught
		// and ignored, so the call does nothing on devices without this API.
		try {
			// 通过反射调用双卡SIMInfo接口
			Class<?> classSimInfo = Class.forName("android.provider.Telephony$SIMInfo");
			Method getInsertedSIMList = classSimInfo.getMethod("getInsertedSIMList", Context.class);
			Method setCallRingTone = classSimInfo.getMethod("setCallRingTone", Context.class, String.class, long.class);
			Method setSMSRingTone = classSimInfo.getMethod("setSMSRingTone", Context.class, String.class, long.class);
			List<?> simList = (List<?>)getInsertedSIMList.invoke(null, context);
			for (Object simInfo : simList) {
				Field property = classSimInfo.getField("mSimId");
				// Each SIM's id comes from its public mSimId field and is passed with the context
				// and URI string.
				Long simId = property.getLong(simInfo);
				// 调用对象参数列表
				Object[] args = new Object[]{context, uri.toString() ,simId};
				switch(operation)
				{
					// 来电
					case 1:
						setCallRingTone.invoke(simInfo, args);
						break;
					// 短信
					case 2:
						setSMSRingTone.invoke(simInfo, args);
					default:
						break;
				}
			}
		} catch (Exception e) {
		}
	}
}
