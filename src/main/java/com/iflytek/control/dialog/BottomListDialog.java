/*
 * Builds and shows a list dialog anchored to the bottom of the screen. Each non-blank string
 * becomes a row, and an optional last text acts as a cancel entry. Every way of leaving reports
 * back through one ItemClickListener: a row click through BottomItemClickListener with the row
 * position, the last text through BottomTextClickListener with -1, and cancellation through
 * BottomCancelListener with -1 and a null view. The dialog is bound to the top activity from
 * ActivityStack, so a top activity must exist when showBottomList runs.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.adapter.CachedItemAdapter;
import com.iflytek.ui.adapter.item.BottomUpPopupItem;
import com.iflytek.ui.adapter.item.PopupItemRenderer;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 在底部显示列表对话框
 * 
 * 
 */
public final class BottomListDialog
{
	public interface ItemClickListener
	{
		/**
		 * @param position
		 *            选择项的索引，指定为-1时为点击非列表中选项进行退出事件触发，[0,最大有效索引]为选择条目项
		 * @param tag
		 *            用户自定义数据，在showBottomList 中传入此对象
		 */
		public void onClickItem(View view, int position, Object tag);
	}

	/**
	 * 显示底部列表对话框
	 * 
	 * @param items
	 *            要显示的选项数组
	 * @param cancelText
	 *            最底部选项，不传入时隐藏，点击时以-1为索引回调onClickItem
	 * @param listener
	 *            响应事件
	 * @param tag
	 *            用户自定义数据，此函数内部不作任何处理，只原样取出由onClickItem 返回值中的第三个参数
	 * @return 已显示的对话框
	 */
	public static Dialog showBottomList(String[] items, String cancelText,
			ItemClickListener listener, Object tag)
	{
		// Inflated with the application context and no parent; the view is attached later through
		// setContentView.
		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.popwindow_common_bottom_up_layout, null);
		Dialog dialog = new Dialog(ActivityStack.getInstance()
				.getTopActivity(), R.style.DialogPopwindowStyle);
		ListView listView = (ListView) v.findViewById(R.id.listview);
		TextView lastTv = (TextView) v.findViewById(R.id.lastTv);
		// A blank cancelText hides the bottom entry entirely, leaving the rows and cancellation as
		// the ways out.
		if (StringUtils.isNotBlank(cancelText))
		{
			lastTv.setVisibility(View.VISIBLE);
			lastTv.setText(cancelText);
			lastTv.setOnClickListener(new BottomTextClickListener(listener,
					tag, dialog));
		}
		else
		{
			lastTv.setVisibility(View.GONE);
		}

		ArrayList<PopupItemRenderer> customViews = new ArrayList<PopupItemRenderer>();
		int i = 0;
		// Blank entries are skipped, so ListView positions count only the kept rows: for items
		// {"A", "", "B"}, tapping "B" reports position 1, not 2.
		for (i = 0; i < items.length; i++)
		{
			if (!StringUtils.isBlank(items[i]))
			{
				BottomUpPopupItem.PopupOptions options = new BottomUpPopupItem.PopupOptions(
						items[i]);
				if (i == -1)
				{
					listView.setSelection(-1);
				}

				BottomUpPopupItem item = new BottomUpPopupItem(
						dialog.getContext());
				item.text = options.text;
				item.textColor = options.textColorRes;
				item.rightIconRes = options.rightIconRes;
				item.leftIconRes = options.leftIconRes;
				item.backgroundRes = options.backgroundRes;
				item.edgeStyle = options.edgeStyle;
				customViews.add(item);
			}
		}
		listView.setAdapter(new CachedItemAdapter(customViews));
		listView.setOnItemClickListener(new BottomItemClickListener(listener,
				tag, dialog));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width is the screen width less 20dp converted to pixels; BOTTOM gravity with zero
		// offsets pins the window to the bottom edge.
		wl.width=ScreenUtils.getScreenSize(ActivityStack.getInstance().getTopActivity()).width-DensityUtils.dipToPx(20f, MyApplication.getInstance());
		wl.gravity = Gravity.BOTTOM;
		wl.x = 0;
		wl.y = 0;
		window.setAttributes(wl);
		window.setWindowAnimations(R.style.AnimationStyleDialogPopwindow_frombottom);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new BottomCancelListener(listener, tag));
		dialog.show();
		return dialog;
	}

}
