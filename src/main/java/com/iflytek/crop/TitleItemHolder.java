/*
 * Holds a section header row: bindViews finds the timestamp TextView, bindData shows the
 * PhotoTitleItem's title in it, and extras are ignored.
 */
package com.iflytek.crop;

import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class TitleItemHolder implements ListItem {
    private TextView titleView;

    public void setExtras(Object... extras) {
    }

    public int getLayoutId() {
        return R.layout.list_item_photos_title;
    }

    public void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.timestamp);
    }

    public void bindData(Object obj) {
        PhotoTitleItem titleItem = (PhotoTitleItem) obj;
        titleView.setText(titleItem.title);
    }
}
