/*
 * Provides the timestamp header row for the photo list: it inflates the title layout, keeps its
 * TextView and, on refresh, shows the text from a PhotoTimestamp.
 */
package com.iflytek.phoneshow.activity.album;

import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.adapter.SimpleCacheItem;

public class TimestampItem implements SimpleCacheItem{

	private   TextView mLabel;


	@Override
	public void initObj(Object... args) {
		
	}

	@Override
	public int layoutId() {
		return R.layout.phoneshow_list_item_photos_title;
	}

	@Override
	public void inflateUI(View v) {
		mLabel = (TextView) v.findViewById(R.id.timestamp);
	}

	@Override
	public void refreshItem(Object data, int pos, int size) {
		// The data must be a PhotoTimestamp, and inflateUI must already have run.
		PhotoTimestamp item = (PhotoTimestamp) data;
		mLabel.setText(item.getTimestamp());
	}

}
