/*
 * Supplies a fixed six-row list of VIP benefits. Each row has an icon, a title and an optional
 * subtitle, taken by position from three parallel resource arrays. Rows 0 and 1 fill format
 * placeholders with the config's getColoringStr label, and the row 0 subtitle takes it twice.
 * Other rows use the resource text as is and hide a blank subtitle. Row views are recycled through
 * a ViewHolder stored as the view tag. The last row gets extra bottom padding.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

public final class VipDescAdapter extends BaseAdapter {
	/**
	 * The three arrays are read with the same position and must stay the same length; getCount
	 * follows descTitles, so a shorter array here or in icons would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] descSubtitles = {
			R.string.open_kuyin_vip_sub_desc0,
			R.string.open_kuyin_vip_sub_desc1,
			R.string.open_kuyin_vip_sub_desc2,
			R.string.open_kuyin_vip_sub_desc3,
			R.string.open_kuyin_vip_sub_desc4,
			R.string.open_kuyin_vip_sub_desc5
	};
	
	private int[] descTitles = {
			R.string.open_kuyin_vip_desc0,
			R.string.open_kuyin_vip_desc1,
			R.string.open_kuyin_vip_desc2,
			R.string.open_kuyin_vip_desc3,
			R.string.open_kuyin_vip_desc4,
			R.string.open_kuyin_vip_desc5
	};
	
	private int[] icons = {
			R.drawable.open_vip_0,
			R.drawable.open_vip_1,
			R.drawable.open_vip_2,
			R.drawable.open_vip_3,
			R.drawable.open_vip_4,
			R.drawable.open_vip_5
	};

	private Context context;
	private int topPadding;
	private int sidePadding;
	private int bottomPadding;
	
	/**
	 * Paddings are converted from dp once here instead of on every row bind.
	 */
	public VipDescAdapter(Context context) {
		this.context = context;
		this.topPadding = DensityUtils.dipToPx(16, context);
		this.sidePadding = DensityUtils.dipToPx(12, context);
		this.bottomPadding = DensityUtils.dipToPx(30, context);
	}
	
	@Override
	public final int getCount() {
		return descTitles.length;
	}

	@Override
	public final Object getItem(int position) {
		// Rows are built from position alone, so there is no item object.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new view gets its holder stored as the tag, so findViewById runs once per inflated
		// view and recycled views reuse the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.open_kuyin_vip_desc_list_item, null);
			vh = new ViewHolder();
			
			vh.icon = (ImageView) convertView.findViewById(R.id.img);
			vh.title = (TextView) convertView.findViewById(com.iflytek.phoneshow.R.id.title);
			vh.subtitle = (TextView) convertView.findViewById(com.iflytek.phoneshow.R.id.sub_title);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Every branch sets subtitle visibility, because a recycled view may still be hidden from
		// another row.
		if (position == 0) {
			vh.subtitle.setVisibility(View.VISIBLE);
			vh.subtitle.setText(String.format(context.getString(descSubtitles[position]), UserInfoManager.getInstance().getConfigInfo().getColoringStr(context), UserInfoManager.getInstance().getConfigInfo().getColoringStr(context)));
		} else if (position == 1) {
			vh.subtitle.setVisibility(View.VISIBLE);
			vh.subtitle.setText(String.format(context.getString(descSubtitles[position]), UserInfoManager.getInstance().getConfigInfo().getColoringStr(context)));
		} else {
			String subTitle = context.getString(descSubtitles[position]);
			// A blank subtitle resource hides the line.
			if (StringUtils.isBlank(subTitle)) {
				vh.subtitle.setVisibility(View.GONE);
			} else {
				vh.subtitle.setVisibility(View.VISIBLE);
				vh.subtitle.setText(subTitle);
			}
		}
		vh.icon.setImageResource(icons[position]);
		// Only rows 0 and 1 have a placeholder in the title; the rest pass the resource id
		// straight to setText.
		if (position == 0 || position == 1) {
			vh.title.setText(String.format(context.getString(descTitles[position]), UserInfoManager.getInstance().getConfigInfo().getColoringStr(context)));
		} else {
			vh.title.setText(descTitles[position]);
		}
		
		convertView.getLayoutParams();
		// Padding is reset on every bind because recycled views keep the previous row's padding.
		// Position 5, the last of six rows, gets a 30dp bottom; the others get 0.
		if (position == 5) {
			convertView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
		} else {
			convertView.setPadding(sidePadding, topPadding, sidePadding, 0);
		}
		
		return convertView;
	}
	
	private final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView subtitle;
	}
}
