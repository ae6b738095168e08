package com.iflytek.control.stickylistheaders;

import android.widget.ListAdapter;

/**
 * 列表适配器的标记接口：实现它的适配器可用于带悬停分组头的列表
 */
public interface StickyHeadersAdapter extends ListAdapter {
}
