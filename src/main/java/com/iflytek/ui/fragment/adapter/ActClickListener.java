/*
 * Forwards a tap on the activity banner to the owning DiyThemeAdapter's callback, passing the act
 * it holds at click time.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ActClickListener implements View.OnClickListener {
	final DiyThemeAdapter owner;

	ActClickListener(DiyThemeAdapter diyThemeAdapter) {
		this.owner = diyThemeAdapter;
	}

	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onClickAct(owner.act);
		}
	}

}
