/*
 * Tells a single tap from a double tap on the flower control. A double tap quickly sends a flower.
 * A single tap is left to message 303 on the UI handler.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.config.PrefConfig;
import com.iflytek.stat.NewStat;

final class FlowerDoubleClickListener implements android.view.View.OnClickListener {

	FlowerDoubleClickListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onClick(View view) {
		long now = System.currentTimeMillis();
		// A second click within 300 ms counts as a double click; otherwise the
		// single click is handled later by message 303.
		if (now - fragment.lastTimestamp <= 300L) {
			// The pending single-tap message is removed first, so a double tap never also runs the
			// single-tap action, even when the detail view is collapsed.
			fragment.mUIHandler.removeMessages(303);
			if (!fragment.detailExpanded)
				return;
			// Records that the quick send-flower gesture has been used.
			PrefConfig pref = new PrefConfig();
			pref.open("ring_config");
			pref.putBoolean("clicked_sendflower", Boolean.valueOf(true));
			pref.close();
			fragment.statUserOpt(fragment.mLoc, fragment.mLocId,
					NewStat.OBJTYPE_RINGSHOW, "42", fragment.buildRingShowSimpleExt());
			fragment.quickSendFlower();
		} else {
			// lastTimestamp changes only here. For taps at 0, 200 and 250 ms, both the second and
			// the third count as double taps, because each is measured from the tap at 0.
			fragment.lastTimestamp = now;
			fragment.mUIHandler.sendEmptyMessageDelayed(303, 300L);
		}
	}
}
