/*
 * Forwards a tap on the asker's avatar to the owning AnswerRingAdapter's listener, with no
 * position.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class AskerHeadClickListener implements View.OnClickListener {

	final AnswerRingAdapter owner;
	
	AskerHeadClickListener(AnswerRingAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.listener.onDetailClickAskerHead();
	}

}
