/*
 * Builds or rebinds one popup row from a recycled view, its position and the row total.
 */
package com.iflytek.ui.adapter.item;

import android.view.View;

/**
 * 
 * Title: PopupItemRenderer.java
 * 
 * Description:弹出框选项渲染器。
 */
public interface PopupItemRenderer{

	public View getView(View convertView,int position,int total);

}
