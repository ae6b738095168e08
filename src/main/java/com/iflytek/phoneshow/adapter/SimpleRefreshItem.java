/*
 * Single-method contract for a row that redraws its visible content in place.
 */
package com.iflytek.phoneshow.adapter;

/**
 * 支持 notifyVidibleData 局部刷新的行
 */
public interface SimpleRefreshItem {

	void refreshVisibleItem(Object data, int pos, int size);
}
