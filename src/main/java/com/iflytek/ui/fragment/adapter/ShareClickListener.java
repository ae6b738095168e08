/*
 * Passes a tap on the share button to the adapter's listener, with the answer index fixed at
 * construction.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	final int				position;
	
	final AnswerRingAdapter owner;
	
	ShareClickListener(AnswerRingAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		owner.listener.onDetailClickShare(position);
	}

}
