package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.view.View;

/**
 * The result of onChildTap becomes the tap result returned by the flipper's gesture listener.
 */
public interface FlipCallback {
	
	/** Here the child at position will fire the callback */
	public boolean onChildTap(View child, int position);
	
	/**
	 * Called after each switch with the index of the newly shown child.
	 */
	public void onPageChanged(int curView);
}
