/*
 * Reads the cached square list under "key_askring_square" into SeekringSquareFragment.mResult,
 * keeping it only if it is a QueryAskRingListResult, and always sends 100001, even when the result
 * is null.
 */
package com.iflytek.ui.seekring;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

final class SquareCacheLoader implements Runnable {
	
	final SeekringSquareFragment fragment;
	
	SquareCacheLoader (SeekringSquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		Object cached = CacheForEverHelper.load("key_askring_square");
		fragment.mResult = cached != null && cached instanceof QueryAskRingListResult ? (QueryAskRingListResult) cached : null;
		fragment.mHandler.sendEmptyMessage(100001);
	}
	
}
