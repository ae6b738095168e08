/*
 * getItemOffsets reserves space below each child of a vertical RecyclerView equal to its divider's
 * intrinsic height. onDraw paints that divider into the space across the padded width. Both call
 * getDivider with the adapter position, so a position without a divider gets neither space nor
 * drawing.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表中每一项下方的横向分割线，高度为分割线图片的固有高度
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that has no adapter position gets no offset.
        Drawable divider = position == RecyclerView.NO_POSITION ? null : getDivider(position);
        // Negative heights clamp to 0. For example, a drawable reporting -1 reserves nothing, and
        // one reporting 2 reserves 2px.
        outRect.set(0, 0, 0, divider == null ? 0 : Math.max(0, divider.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Drawable divider = getDivider(position);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: bottom 200, bottomMargin 8 and translationY 3.6 give a top of 212, so the
            // divider follows the item while it is translated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + Math.max(0, divider.getIntrinsicHeight()));
            divider.draw(c);
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
