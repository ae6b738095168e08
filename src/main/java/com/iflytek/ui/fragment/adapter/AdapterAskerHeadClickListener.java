package com.iflytek.ui.fragment.adapter;

import android.view.View;

/**
 * Click handler for the download control; it keeps a position but never reports it.
 */
final class AdapterAskerHeadClickListener implements View.OnClickListener {

	final int				position;
	
	final AskRingAdapter owner;
	
	AdapterAskerHeadClickListener(AskRingAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			// Only the event is reported; the stored position is not passed on.
			owner.listener.onToggleDownload();
		}
	}

}
