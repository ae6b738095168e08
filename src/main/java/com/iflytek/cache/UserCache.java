/*
 * Static helpers that write per-number user values into CacheForEverHelper: a general asynchronous
 * put, plus ring and DIY status strings saved under fixed key prefixes together with the caller
 * number.
 */
package com.iflytek.cache;

import java.io.Serializable;

/**
 * 按号码保存的用户数据（彩铃任务、业务状态），存放在 {@link CacheForEverHelper} 中
 */
public final class UserCache
{
	private static final String KEY_RING_STATUS = "user_ringstatus_";
	private static final String KEY_DIY_STATUS = "user_diystatus_";

	private UserCache()
	{
	}

	/**
	 * 后台写入
	 * @param expSeconds 过期秒数，-1 为不过期
	 */
	public static boolean put(String key, Serializable value, int expSeconds)
	{
		// A null key or value is rejected with false and never reaches the cache.
		if (key == null || value == null)
			return false;
		return CacheForEverHelper.saveAsync(key, value, expSeconds, false);
	}

	/**
	 * 保存号码的彩铃业务状态
	 */
	public static void saveRingStatus(String status, String caller)
	{
		// A null status is ignored, so nothing is written and any earlier saved status stays as it
		// was.
		if (status == null)
			return;
		CacheForEverHelper.saveString(KEY_RING_STATUS, caller, status);
	}

	/**
	 * 保存号码的DIY业务状态
	 */
	public static void saveDiyStatus(String status, String caller)
	{
		if (status == null)
			return;
		CacheForEverHelper.saveString(KEY_DIY_STATUS, caller, status);
	}
}
