/*
 * Reports a tap to the owning AskRingAdapter's listener with the position given at construction,
 * and does nothing when no listener is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	final int				position;
	
	final AskRingAdapter owner;
	
	ItemClickListener(AskRingAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemClick(position);
		}
	}

}
