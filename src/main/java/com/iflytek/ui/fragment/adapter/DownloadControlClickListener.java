/*
 * Sends a tap on the download control icon to the adapter's listener, passing the answer index
 * captured at bind time.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class DownloadControlClickListener implements View.OnClickListener {

	final int				position;
	
	final AnswerRingAdapter owner;
	
	DownloadControlClickListener(AnswerRingAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		owner.listener.onDetailClickDownloadCtrl(position);
	}

}
