/*
 * Binds one grid card's root, cover, tag image, title and subtitle from its inflated layout.
 * AlbumGridItemHolder sizes the cover and places rootLayout into its rows.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;

public final class TwoInOneItemHolder
{

	public View rootLayout;
	public SimpleDraweeView coverImage;
	// 标签
	public ImageView tagImage;
	public TextView titleView;
	public TextView subTitleView;

	public TwoInOneItemHolder(View rootView)
	{
		rootLayout = rootView.findViewById(R.id.item_root_layout);
		coverImage = (SimpleDraweeView) rootView.findViewById(R.id.item_cover_iv);
		tagImage = (ImageView) rootView.findViewById(R.id.item_tag_iv);
		titleView = (TextView) rootView.findViewById(R.id.item_title_tv);
		subTitleView = (TextView) rootView.findViewById(R.id.item_sub_title_tv);
	}

}
