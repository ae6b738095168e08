/*
 * Base for popup row renderers that share one row layout. When no view is recycled, getView
 * inflates the layout and lets the subclass build a holder, which is stored as the view's tag. In
 * both cases it then has the subclass bind that holder for the position and total.
 */
package com.iflytek.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

/**
 * 
 * Title: BasePopupItem.java
 * 
 * Description:弹出框选项渲染器基类。
 */
public abstract class BasePopupItem implements PopupItemRenderer{

	protected LayoutInflater	inflater;
	protected Context			context;

	public BasePopupItem(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
	}

	public abstract Object createHolder(View source);

	@Override
	public final View getView(View convertView,int position,int total){
		if(null == convertView){
			convertView = inflater.inflate(R.layout.popwindow_common_bottom_up_items,null);
			Object holder = createHolder(convertView);
			convertView.setTag(holder);
			bindHolder(holder,position,total);
		}else{
			// A recycled view's tag is passed on unchecked, so it must hold a holder built by a
			// compatible createHolder.
			bindHolder(convertView.getTag(),position,total);
		}
		return convertView;
	}

	protected abstract void bindHolder(Object viewHolder,int position,int total);

}
