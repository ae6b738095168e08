package com.iflytek.ui.adapter.item;

/**
 * 
 * Title: PopupItemMarker.java
 * 
 * Description:弹出框选项标记器。
 */
public interface PopupItemMarker extends PopupItemRenderer{

}
