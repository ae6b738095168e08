/*
 * Passes every touch on its view to the fragment's shared gestureDetector. The detector's return
 * value decides whether the event is consumed.
 */
package com.iflytek.ui.ringshow;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListenerA implements android.view.View.OnTouchListener {
	GestureTouchListenerA(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return fragment.gestureDetector.onTouchEvent(motionevent);
	}
}
