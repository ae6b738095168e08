/*
 * Chooses a RingtoneSetter by device: a Build.ID prefix selects AliyunRingtoneSetter, one exact
 * model selects SimRingtoneSetter, and every other device gets AudioInfoReader.
 */
package com.iflytek.utility;

import android.os.Build;

/**
 * 铃音设置工厂类
 * @see RingtoneSetter
 */
public final class RingtoneSetterFactory {
	
	/**
	 * 创建RingtoneSetter接口的实现对象
	 * @return
	 * 		返回RingtoneSetter接口的实现对象
	 */
	public static RingtoneSetter create() {
		// 阿里云系统
		if (Build.ID.startsWith("AliyunOs")) {
			return new AliyunRingtoneSetter();
		// 长虹
		} else if (Build.MODEL.equals("Changhong H5018")) {
			return new SimRingtoneSetter();
		// 默认实现类
		} else {
			return new AudioInfoReader();
		}
	}
}
