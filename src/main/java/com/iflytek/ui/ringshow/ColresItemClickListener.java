/*
 * Forwards a click on one column cell to its adapter's ColresSelectCallback, passing the Colres
 * bound to that cell; the callback is read at click time and skipped when null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.View.OnClickListener;

import com.iflytek.http.bean.Colres;

final class ColresItemClickListener implements OnClickListener {
	final ColresGridAdapter owner;
	final Colres colres;
	
	ColresItemClickListener(ColresGridAdapter adapter, Colres item) {

		owner = adapter;
		colres = item;
	}

	@Override
    public final void onClick(View view) {
		if (owner.callback != null){
			owner.callback.onColresSelected(colres);
		}
    }
}
