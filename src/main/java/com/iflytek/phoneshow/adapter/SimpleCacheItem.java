package com.iflytek.phoneshow.adapter;

import android.view.View;

/**
 * BaseSimpleAdapter 的一种行：创建后先 initObj，再按 layoutId 填充并 inflateUI，每次绑定数据时 refreshItem
 */
public interface SimpleCacheItem {

	void initObj(Object... args);

	int layoutId();

	void inflateUI(View view);

	void refreshItem(Object data, int pos, int size);
}
