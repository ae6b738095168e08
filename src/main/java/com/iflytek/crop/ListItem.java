/*
 * A list row supplies its layout, caches its views with bindViews and then fills them with
 * bindData; the holders here need that order.
 */
package com.iflytek.crop;

import android.view.View;

public interface ListItem {
    int getLayoutId();

    void bindViews(View view);

    void bindData(Object obj);

    void setExtras(Object... extras);
}
