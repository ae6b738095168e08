/*
 * Base for the recommend list's section holders. It looks up the shared title-row widgets and the
 * base layout that subclasses fill, and keeps a LayoutInflater for the item's context. Subclasses
 * build their content in initViews, which they call from their own constructors.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;

public abstract class ColItemViewHolder extends RecyclerView.ViewHolder {

	public SimpleDraweeView titleIcon;

	public TextView titleView;

	public TextView rightButton;

	public ImageView rightIcon;

	/**
	 * Container that subclasses add their generated views to; it must be a LinearLayout for this
	 * cast.
	 */
	public LinearLayout baseLayout;

	public View titleLayout;

	protected LayoutInflater inflater;

	public ColItemViewHolder(View itemView) {
		super(itemView);
		titleIcon = (SimpleDraweeView) itemView
				.findViewById(R.id.title_icon_sdv);
		titleView = (TextView) itemView.findViewById(R.id.item_title_tv);
		rightButton = (TextView) itemView.findViewById(R.id.item_right_btn);
		rightIcon = (ImageView) itemView.findViewById(R.id.item_right_iv);
		baseLayout = (LinearLayout) itemView.findViewById(R.id.item_base_layout);

		titleLayout = itemView.findViewById(R.id.recommend_title_layout);

		/* Set LayoutInflater */
		inflater = LayoutInflater.from(itemView.getContext());
	}

	/**
	 * Not called from this constructor, because subclass fields are still unset while it runs.
	 */
	protected abstract void initViews();
}
