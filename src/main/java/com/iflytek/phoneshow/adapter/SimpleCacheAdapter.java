/*
 * Lets a row implementation receive the BaseAdapter that hosts it.
 */
package com.iflytek.phoneshow.adapter;

import android.widget.BaseAdapter;

/**
 * 需要拿到所在 adapter 的行
 */
public interface SimpleCacheAdapter {

	void adapter(BaseAdapter adapter);
}
