/*
 * Runs after each edit of the search box. Blank text sends message 400 to the entity's UI handler;
 * any other text shows the clear button and passes the text to the local filter.
 */
package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.utility.StringUtils;

final class SearchTextWatcher implements TextWatcher {
	final RingShowSelectViewEntity entity;

	SearchTextWatcher(RingShowSelectViewEntity viewEntity) {
		entity = viewEntity;
	}

	@Override
    public void onTextChanged(CharSequence text, int start,
            int before, int count) {

    }

	@Override
    public void beforeTextChanged(CharSequence text,
            int start, int count, int after) {
	    
    }

	@Override
    public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		if (StringUtils.isBlank(text)){ //关键字为空
			entity.mUIHandler.sendEmptyMessage(400);
		} else {
			// clearEdit and localFilter are checked for null first; either may be absent, and then
			// that step is skipped.
			if (entity.clearEdit != null)
				entity.clearEdit.setVisibility(View.VISIBLE);
			if (entity.localFilter != null){
				entity.localFilter.filter(text);
			}
		}
    }

}
