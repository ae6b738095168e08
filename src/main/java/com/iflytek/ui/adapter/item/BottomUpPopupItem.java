/*
 * One configurable popup row, whose public fields choose the text, icons, text color and
 * background; bindHolder applies them to the holder on every bind. A field equal to -1 means
 * unset. Unset icons are hidden, an unset text color leaves the color as it is, and an unset
 * background is chosen from the row's position and edgeStyle.
 */
package com.iflytek.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

/**
 * 
 * Title: BottomUpPopupItem.java
 * 
 * Description:弹出框选项item类。
 */
public final class BottomUpPopupItem extends BasePopupItem{

	public BottomUpPopupItem(Context context){
		super(context);
	}

	public int	leftIconRes;
	public int	rightIconRes;
	public int	backgroundRes;
	public int	textColor;
	public String text;
	/**边缘样式，0：首项使用上边缘背景；2：末项不使用下边缘背景。*/
	public int edgeStyle;

	/**
	 * 配置字段。
	 */
	public static final class PopupOptions
	{
		/**
		 * These defaults of -1 match the unset value that bindHolder checks for.
		 */
		public int		leftIconRes		= -1;
		public int		rightIconRes	= -1;
		public int		textColorRes	= -1;
		public int		backgroundRes	= -1;
		public int		edgeStyle		= 0;
		public String	text			= "";
		
		public PopupOptions(String text){
			this.text = text;
		}
		
	}
	
	@Override
	public Object createHolder(View source)
	{
		PopupViewHolder holder = new PopupViewHolder();
		holder.leftIconView = (ImageView) source.findViewById(R.id.pop_iv_left);
		holder.rightIconView = (ImageView) source.findViewById(R.id.pop_iv_right);
		holder.titleView = (TextView) source.findViewById(R.id.pop_tv);
		holder.backgroundView = (LinearLayout) source.findViewById(R.id.pop_window_item_bg);
		return holder;
	}

	@Override
	protected void bindHolder(Object viewHolder,int position,int total)
	{
		PopupViewHolder holder = (PopupViewHolder) viewHolder;
		if(!StringUtils.isBlank(this.text)){
			holder.titleView.setText(this.text);
		}else{
			// Blank text is cleared, so a recycled row never shows an earlier item's text.
			holder.titleView.setText("");
		}
		if(-1 != backgroundRes){
			holder.backgroundView.setBackgroundResource(backgroundRes);
		}else{
			// Worked cases: 3 rows with edgeStyle 0 get top, middle and bottom backgrounds, and
			// with edgeStyle 2 all three get the middle one. A single row with edgeStyle 0 gets
			// the top background, because the first test wins.
			if(position == 0 && this.edgeStyle == 0){
				holder.backgroundView.setBackgroundResource(R.drawable.popwindow_item_top_selector);
			}else if(total - 1 == position && 2 != this.edgeStyle){
				holder.backgroundView.setBackgroundResource(R.drawable.popwindow_item_bottom_selector);
			}else{
				holder.backgroundView.setBackgroundResource(R.drawable.popwindow_item_midle_selector);
			}
		}
		
		if(-1 != this.leftIconRes){
			holder.leftIconView.setImageResource(this.leftIconRes);
			holder.leftIconView.setVisibility(View.VISIBLE);
		}else{
			holder.leftIconView.setVisibility(View.GONE);
		}
		if(-1 != this.textColor){
			// textColor holds a color resource id, resolved through the context given at
			// construction.
			holder.titleView.setTextColor(context.getResources().getColor(this.textColor));
		}
		if(-1 != this.rightIconRes){
			holder.rightIconView.setImageResource(this.rightIconRes);
			holder.rightIconView.setVisibility(View.VISIBLE);
		}else{
			holder.rightIconView.setVisibility(View.GONE);
		}
	}
	
	private final static class PopupViewHolder{
		ImageView leftIconView;
		TextView titleView;
		ImageView rightIconView;
		LinearLayout backgroundView;
	}
}
