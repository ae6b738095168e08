/*
 * Passes a failed request back to the fragment. Only request type 145 is handled, as a follow
 * failure, and any other type does nothing.
 */
package com.iflytek.ui.ringshow;

final class MessageDispatchTask implements Runnable {

	MessageDispatchTask(RingShowDetailViewEntity entity, int requestType, String requestId,
			Object userParams) {
		this.fragment = entity;
		this.what = requestType;
		this.key = requestId;
		this.value = userParams;
	}

	final RingShowDetailViewEntity fragment;
	final int what;
	final String key;
	final Object value;

	@Override
	public final void run() {
		if (what == 145) {
			fragment.onFollowFailed(key, value);
		}
	}
}
