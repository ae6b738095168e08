/*
 * Removes the pushed message with the given id from the notification list persisted under
 * "key_notification" and saves the shortened list. It then broadcasts ACTION_NOTIFICATION_CHANGED
 * whenever the context is non-null and the id is not blank, even if nothing matched.
 */
package com.iflytek.push;

import android.content.Context;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 通知移除
 */
public final class NotificationCacheRemover {
	/**
	 * 从缓存移除特定的通知
	 * 
	 * @param id
	 */
	public static final void removeCachedNotification(Context context, String id) {
		if (context != null && !StringUtils.isBlank(id)) {
			if (!StringUtils.isBlank(id)) {
				Object obj = CacheForEverHelper.load("key_notification");
				ArrayList<BaiduPushMessage> arr = null;
				if (obj instanceof CacheForEverHelper.ArrayListPushHelper) {
					arr = ((CacheForEverHelper.ArrayListPushHelper) obj).mList;
				}
				if (arr != null && !arr.isEmpty()) {
					int size = arr.size();
					for (int i = 0; i < size; i++) {
						if (id.equals(arr.get(i).mID)) {
							arr.remove(i);
							CacheForEverHelper.save("key_notification", new CacheForEverHelper.ArrayListPushHelper(arr), -1);
							// Stopping at the first match removes only one entry with that id. It
							// also keeps the loop from indexing past the list, whose size was read
							// before the removal.
							break;
						}
					}
				}//end_of list
			}
			context.sendBroadcast(new Intent(MyPushMessageReceiver.ACTION_NOTIFICATION_CHANGED));
		}
	}
}
