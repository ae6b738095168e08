/*
 * Single-method contract; PhotosFragment.PhotoRow implements it and returns 1.
 */
package com.iflytek.phoneshow.adapter;

/**
 * 数据项实现它来选择用哪种行显示；没实现的数据用 0 号行
 */
public interface SimpleCacheViewId {

	int getViewId();
}
