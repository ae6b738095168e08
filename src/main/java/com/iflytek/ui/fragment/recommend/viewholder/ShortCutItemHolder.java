/*
 * Holds a row of three shortcut images and shows the first index+1 of them. The constructor sizes
 * all three images from the screen width and centers the row. syncShortcutVisibility later either
 * hides the whole row or shows it with the matching number of images and spacer views.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenUtils2;
import com.lg.lrcview_master.DensityUtil;

public class ShortCutItemHolder extends RecyclerView.ViewHolder
{
	/**
	 * shortcutViews[i] is looked up from shortcutIds[i], and visibility is assigned by that
	 * position.
	 */
	private int[] shortcutIds = { R.id.custom_shortcut_one, R.id.custom_shortcut_two, R.id.custom_shortcut_three};

	public SimpleDraweeView[] shortcutViews = new SimpleDraweeView[3];

	public LinearLayout shortcutLayout;

	private View firstSpaceView;
	private View secondSpaceView;

	public ShortCutItemHolder(View rootView)
	{
		super(rootView);

		Context context = rootView.getContext();
		int padding = DensityUtil.dip2px(17.0F, context);
		// The screen width minus 17dp on each side, split three ways, with the height at 53/108 of
		// the width. For example, 1080 px with 51 px padding gives (1080 - 102) / 3 = 326, and 326
		// * 53 / 108 = 159.
		int width = (ScreenUtils2.getScreenWidth(context) - 2 * padding) / 3;
		int height = width * 53 / 108;

		shortcutLayout = (LinearLayout) rootView.findViewById(R.id.custom_shortcut_layout);

		for (int index = 0; index < shortcutIds.length; index++)
		{
			shortcutViews[index] = (SimpleDraweeView) rootView.findViewById(shortcutIds[index]);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shortcutViews[index].getLayoutParams();
			params.width = width;
			params.height = height;

		}
		// Replaces the layout's own params with full width and horizontal centering, so fewer than
		// three images stay centered.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		shortcutLayout.setLayoutParams(params);
		shortcutLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		firstSpaceView = rootView.findViewById(R.id.space_view_1);
		secondSpaceView = rootView.findViewById(R.id.space_view_2);

	}

	/**
	 * Index 0 to 2 shows index+1 images and the spacers between them; for example, 1 shows two
	 * images and only the first spacer. A negative index hides the row, and 3 or more returns
	 * without changing anything.
	 */
	public final void syncShortcutVisibility(int index)
	{
		if (index < shortcutViews.length)
		{
			if (index < 0)
			{
				shortcutLayout.setVisibility(View.GONE);
			}
			else
			{
				if (shortcutLayout.getVisibility() != View.VISIBLE)
				{
					shortcutLayout.setVisibility(View.VISIBLE);
				}
				
				switch (index)
				{
					case 0:
						firstSpaceView.setVisibility(View.GONE);
						secondSpaceView.setVisibility(View.GONE);
						break;
					case 1:
						firstSpaceView.setVisibility(View.VISIBLE);
						secondSpaceView.setVisibility(View.GONE);
						break;
					case 2:
						firstSpaceView.setVisibility(View.VISIBLE);
						secondSpaceView.setVisibility(View.VISIBLE);
						break;
				}

				for (int i = 0; i < shortcutViews.length; i++)
				{
					if (i <= index)
					{
						if (shortcutViews[i].getVisibility() != View.VISIBLE)
						{
							shortcutViews[i].setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (shortcutViews[i].getVisibility() != View.GONE)
						{
							shortcutViews[i].setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
}
