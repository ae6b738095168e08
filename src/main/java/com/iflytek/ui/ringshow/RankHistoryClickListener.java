/*
 * A click listener built with a PresentHistoryAdapter, a row position and that row's
 * RingShowPresentHistory; its onClick body is empty, so a click changes nothing.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.View.OnClickListener;

import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

final class RankHistoryClickListener implements OnClickListener {
	final PresentHistoryAdapter owner;
	final int position;
	final RingShowPresentHistory history;

	/**
	 * All three values are final, so the listener stays fixed to the row it was made for.
	 */
	RankHistoryClickListener(PresentHistoryAdapter adapter, int pos, RingShowPresentHistory presentHistory) {
		owner = adapter;
		position = pos;
		history = presentHistory;
	}

	@Override
    public final void onClick(View view) {
	    
    }

}
