/*
 * Forwards a tap on the download button to the adapter's listener, passing the answer index fixed
 * when the row was bound.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {

	final int				position;
	
	final AnswerRingAdapter owner;
	
	DownloadClickListener(AnswerRingAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		owner.listener.onDetailClickDownload(position);
	}

}
