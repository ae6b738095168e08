package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	RefreshHandler(ScrollLoadListener verticalSliderDetailLayoutOld) {
		owner = verticalSliderDetailLayoutOld;
	}

	final ScrollLoadListener owner;
	
	@Override
	public final void handleMessage(Message msg) {
		// Every message, whatever its what, rechecks the bottom of the list.
		ScrollLoadListener.checkScrollState(owner);
	}
}
