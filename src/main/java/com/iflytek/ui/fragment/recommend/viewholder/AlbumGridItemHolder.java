/*
 * Builds a grid of four cards, two per row, inside the base layout inherited from
 * ColItemViewHolder, and shows only as many as a given last index asks for. The constructor
 * derives each cover's width and height from the screen width and the spacing. initViews then
 * inflates each card, sizes its cover, and packs the cards pairwise into horizontal rows with a
 * spacer between them. syncItemVisibility is then called with the index of the last card to show.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils2;
import com.lg.lrcview_master.DensityUtil;

public class AlbumGridItemHolder extends ColItemViewHolder
{
    /**
     * Sizes itemHolders when the field initializers run; the switch in syncItemVisibility names
     * holders 0 to 3 directly.
     */
    public int itemCount = 4;

    private int itemWidth = 0;
    private int itemHeight = 0;

    public TwoInOneItemHolder[] itemHolders = new TwoInOneItemHolder[itemCount];

    private int spacing = DensityUtil.dip2px(8, MyApplication.getInstance().getApplicationContext());

    public AlbumGridItemHolder(View rootView)
    {
        super(rootView);
        // Half of what is left after five spacings. For example, a 1080 px screen with 24 px
        // spacing gives (1080 - 120) / 2 = 480, and a height of 480 * 5 / 9 = 266 with integer
        // division.
        itemWidth = (ScreenUtils2.getScreenWidth(baseLayout.getContext()) - spacing * 5) / 2;
        itemHeight = itemWidth * 5 / 9;
        // Called here, after super returns, because itemHolders and spacing are subclass field
        // initializers that are not yet set while the base constructor runs.
        initViews();
    }

    @Override
    protected final void initViews()
    {

        LinearLayout linearLayout = null;
        boolean hasRest = false;
        for (int index = 0; index < itemCount; index++)
        {
            View view = inflater.inflate(R.layout.recommend_item_two_in_one_layout, null);
            itemHolders[index] = new TwoInOneItemHolder(view);

            // The cast requires the cover's parent to be a FrameLayout; the params object is
            // edited in place before the first layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)itemHolders[index].coverImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;

            // Even indices start a new row, left-aligned so a lone card sits at the left. Odd
            // indices add a spacer one spacing wide and switch the row to centered before the
            // second card goes in.
            if (linearLayout == null || index % 2 == 0)
            {
                linearLayout = new LinearLayout(baseLayout.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setPadding(spacing, 0, spacing, 0);
                linearLayout.setLayoutParams(tempParams);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            else
            {
                // 添加中间分隔布局
                View spacingView = new View(baseLayout.getContext());
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(spacing, 1);
                spacingView.setLayoutParams(tempParams);

                linearLayout.addView(spacingView);
                linearLayout.setGravity(Gravity.CENTER);
            }

            // Each card root takes the cover width, so two cards plus the spacer and the row
            // padding fill the row.
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            itemHolders[index].rootLayout.setLayoutParams(tempParams);
            linearLayout.addView(itemHolders[index].rootLayout);

            // 一行两个，满行后加入
            if (index % 2 == 1)
            {
                // A row joins baseLayout only once its second card is in; hasRest records whether
                // the last row is still waiting.
                baseLayout.addView(linearLayout);
                hasRest = false;
            }
            else
            {
                hasRest = true;
            }
        }

        // 添加剩余布局栏
        if (hasRest)
        {
            // Only reached with an odd card count, leaving a single left-aligned card in the last
            // row.
            baseLayout.addView(linearLayout);
        }
    }

    /**
     * Takes the index of the last card to show. A hidden slot in a partly filled row becomes
     * INVISIBLE, keeping its width so the visible card stays on the left half, and cards in unused
     * rows become GONE. For example, index 2 shows cards 0 to 2 and keeps card 3's space empty.
     */
    public final void syncItemVisibility(int index)
    {
        if ((index < 0 || index >= itemCount))
        {
            if (index != itemCount)
            {
                LogUtil.logError("AlbumGridItemHolder", "syncItemViewShow: index out of bounds...");
            }
        }
        // An index equal to itemCount passes without logging; any value outside 0 to 3 matches no
        // case, so visibility stays as it was.
        switch (index)
        {
            case 0:
                itemHolders[0].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[1].rootLayout.setVisibility(View.INVISIBLE);
                itemHolders[2].rootLayout.setVisibility(View.GONE);
                itemHolders[3].rootLayout.setVisibility(View.GONE);
                break;

            case 1:
                itemHolders[0].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[1].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[2].rootLayout.setVisibility(View.GONE);
                itemHolders[3].rootLayout.setVisibility(View.GONE);
                break;

            case 2:
                itemHolders[0].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[1].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[2].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[3].rootLayout.setVisibility(View.INVISIBLE);
                break;

            case 3:
                itemHolders[0].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[1].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[2].rootLayout.setVisibility(View.VISIBLE);
                itemHolders[3].rootLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
