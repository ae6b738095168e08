/*
 * Reads a column's cached page result from persistent cache, then tells the activity's handler to
 * render it.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;

final class CatOrColumnLoadTask implements Runnable {
	final CatOrColumnListActivity activity;
	CatOrColumnLoadTask(CatOrColumnListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.colres != null) {
			// The cache key is the fixed prefix followed by the column id. Any cached object that
			// isn't a FirstPageResResult is discarded as null.
			Object cache = CacheForEverHelper.load((new StringBuilder()).append("key_colres_result_child").append(this.activity.colres.id).toString());
			activity.pageResult =
					(cache != null) && (cache instanceof FirstPageResResult) ?
							(FirstPageResResult) cache :
					null;
		}
		// Message 0x400 is sent even when colres is null, in which case pageResult keeps its
		// earlier value.
		activity.handler.obtainMessage(0x400).sendToTarget();
	}
}
