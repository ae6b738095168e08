/*
 * Binds the root, cover, play count and three title lines of one album row from its inflated
 * layout, and reads a vertical spacing dimension from resources. AlbumRowItemHolder and
 * MusicianItemHolder create these holders and set the root's height after adding the row to their
 * base layout.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;

public final class AlbumItemViewHolder
{
    public View rootLayout;
    public SimpleDraweeView coverImage;

    public TextView playTimesView;
    public TextView titleView;

    public TextView subTitleView;
    public TextView thirdTitleView;

    private int verticalSpacing = 0;

    public AlbumItemViewHolder(View rootView)
    {
        // The owning holders toggle this view's visibility to show or hide the row.
        rootLayout = rootView.findViewById(R.id.item_root_layout);
        playTimesView = (TextView) rootView.findViewById(R.id.album_play_times_tv);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.item_cover_iv);
        titleView = (TextView) rootView.findViewById(R.id.item_title_tv);
        subTitleView = (TextView) rootView.findViewById(R.id.item_sub_title_tv);
        thirdTitleView = (TextView) rootView.findViewById(R.id.item_third_tile_tv);
        verticalSpacing = rootLayout.getContext().getResources().getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.category_item_verticalspacing);
    }

}
