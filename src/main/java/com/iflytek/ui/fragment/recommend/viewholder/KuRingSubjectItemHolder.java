/*
 * Adds one full-width subject image below the inherited title row, at a fixed height taken from a
 * dimension. The constructor reads that height and a margin dimension before initViews builds the
 * image.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.lg.lrcview_master.DensityUtil;

public class KuRingSubjectItemHolder extends ColItemViewHolder
{

    public SimpleDraweeView subjectImage;
    private int itemHeight = 0;
    private int topMargin = 0;

    public KuRingSubjectItemHolder(View rootView)
    {
        super(rootView);
        itemHeight = baseLayout.getContext().getResources().getDimensionPixelSize(R.dimen.joking_kuring_item_height);
        topMargin = baseLayout.getContext().getResources().getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.anchor_magin_top);
        initViews();
    }

    @Override
    protected final void initViews()
    {
        // The inflated root must be a SimpleDraweeView for this cast.
        subjectImage = (SimpleDraweeView)inflater.inflate(R.layout.vip_musician_layout, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);

        int spacing = DensityUtil.dip2px(8, MyApplication.getInstance().getApplicationContext());
        // 8dp on the left and right, with the anchor_magin_top value placed under the image as its
        // bottom margin.
        layoutParams.setMargins(spacing, 0, spacing, topMargin);

        baseLayout.addView(subjectImage, layoutParams);
    }

}
