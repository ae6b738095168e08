/*
 * Lays out a full-width header image followed by three single-item rows inside the inherited base
 * layout. It hides or shows the rows according to the index of the last one to show. The
 * constructor reads the header height, the gap below the header and the 8dp side padding before
 * initViews uses them.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.lg.lrcview_master.DensityUtil;

public class MusicianItemHolder extends ColItemViewHolder
{
    private final int rowCount = 3;

    private int picWidth = 0;
    private int spacing = 0;
    private int padding;

    public SimpleDraweeView headerImage;

    /**
     * Filled by initViews and sized from rowCount, which syncItemVisibility also iterates.
     */
    public AlbumItemViewHolder[] rowHolders = new AlbumItemViewHolder[rowCount];

    public MusicianItemHolder(View rootView)
    {
        super(rootView);
        picWidth = baseLayout.getContext().getResources().getDimensionPixelSize(R.dimen.anchor_pic_width);
        spacing = baseLayout.getContext().getResources().getDimensionPixelSize(R.dimen.anchor_singleline_grid_spacing);
        padding = DensityUtil.dip2px(8, MyApplication.getInstance().getApplicationContext());
        // Runs after super, so the field initializers, including rowHolders, have run.
        initViews();
    }

    @Override
    protected final void initViews()
    {
        // The layout's root must be a SimpleDraweeView for this cast. The header's height is the
        // anchor_pic_width dimension, with the grid spacing as its bottom margin.
        headerImage = (SimpleDraweeView)inflater.inflate(com.iflytek.ringdiyclient.R.layout.vip_musician_layout, null);
        headerImage.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picWidth);
        layoutParams.setMargins(0, 0, 0, spacing);
        baseLayout.addView(headerImage, layoutParams);

        for (int index = 0; index < rowCount; index++)
        {
            View view = inflater.inflate(com.iflytek.ringdiyclient.R.layout.recommend_item_single_item_per_row_layout, null);
            view.setPadding(padding, 0, padding, 0);
            rowHolders[index] = new AlbumItemViewHolder(view);
            baseLayout.addView(view);

            // Read after addView: when item_root_layout is the inflated root, it has no params
            // until baseLayout supplies LinearLayout ones.
            LinearLayout.LayoutParams tempLayoutParams = (LinearLayout.LayoutParams)rowHolders[index].rootLayout.getLayoutParams();
            tempLayoutParams.height = baseLayout.getContext().getResources().getDimensionPixelSize(com.iflytek.ringdiyclient.R.dimen.album_row_item_height);
        }
    }

    /**
     * A negative index hides every row but leaves the header alone. Index 0 to rowCount shows rows
     * 0..index, so index 1 shows rows 0 and 1 and hides row 2, and rowCount itself shows all
     * three. Values above rowCount log an error and change nothing. Visibility is set only when it
     * differs.
     */
    public final void syncItemVisibility(int index)
    {
        // 隐藏整个视图
        if (index < 0)
        {
            for (int i = 0; i < rowCount; i++)
            {
                if (rowHolders[i].rootLayout.getVisibility() != View.GONE)
                {
                    rowHolders[i].rootLayout.setVisibility(View.GONE);
                }
            }
            return;
        }

        // 显示某一个item
        if (index > rowCount)
        {
            LogUtil.logError("MusicianItemHolder", "syncItemViewShow: index out of bounds...");
            return;
        }

        for (int i = 0; i < rowCount; i++)
        {
            if (i <= index)
            {
                if (rowHolders[i].rootLayout.getVisibility() != View.VISIBLE)
                {
                    rowHolders[i].rootLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (rowHolders[i].rootLayout.getVisibility() != View.GONE)
                {
                    rowHolders[i].rootLayout.setVisibility(View.GONE);
                }
            }
        }

    }
}
