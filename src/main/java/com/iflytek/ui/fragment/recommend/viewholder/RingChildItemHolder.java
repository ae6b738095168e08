/*
 * Stacks five ring rows built from home_ring_item_layout in the inherited base layout and shows
 * only the first index+1 of them. The constructor clears the item padding and indents the title
 * before initViews builds the rows.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.lg.lrcview_master.DensityUtil;

public class RingChildItemHolder extends ColItemViewHolder
{
    public int itemCount = 5;

    public RingItemViewHolder[] itemHolders = new RingItemViewHolder[itemCount];

    public RingChildItemHolder(View rootView)
    {
        super(rootView);
        rootView.setPadding(0, 0, 0, 0);
        int spacing = DensityUtil.dip2px(8, MyApplication.getInstance().getApplicationContext());
        // The title gets a left padding of two spacings and a right padding of one.
        titleLayout.setPadding(spacing * 2, 0, spacing, 0);
        initViews();
    }

    /**
     * Rows 0..index become VISIBLE and the rest GONE, each checked first to skip redundant calls;
     * for example, index 2 shows three rows. A negative index hides all rows, any index of 5 or
     * more shows all five, and only values other than itemCount are logged.
     */
    public final void syncItemVisibility(int index)
    {
        if ((index < 0 || index >= itemCount))
        {
            if (index != itemCount)
            {
                LogUtil.logError("RingChildItemHolder", "syncItemViewShow: index out of bounds...");
            }
        }
        RingItemViewHolder itemHolder;
        for (int i = 0; i < itemCount; i++)
        {
            itemHolder = itemHolders[i];
            if (i <= index)
            {
                if (itemHolder.ringRootLayout.getVisibility() != View.VISIBLE)
                {
                    itemHolder.ringRootLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (itemHolder.ringRootLayout.getVisibility() != View.GONE)
                {
                    itemHolder.ringRootLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected final void initViews()
    {
        View itemView;
        for (int index = 0; index < itemCount; index++)
        {
            itemView = inflater.inflate(R.layout.home_ring_item_layout, null);
            itemHolders[index] = new RingItemViewHolder(itemView);
            baseLayout.addView(itemView);
        }
    }
}
