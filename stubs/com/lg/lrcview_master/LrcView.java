// Part of the stand-in for the LrcView library (com.lg.lrcview_master): draws lyric rows centred,
// the row that is playing highlighted in the middle, and scrolls to a new row over a set time.
package com.lg.lrcview_master;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Rows are drawn one fixed line height apart around the vertical centre, with the current row in
 * white and larger. a() picks the last row whose time is not after the given time, or the first
 * row when none is. The scroll offset left over then shrinks linearly to zero, and the view
 * redraws each animation frame until it does.
 */
public class LrcView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LrcRow> rows;
    private int current;
    private float highlightSizeSp = 18;
    private float otherSizeSp = 16;
    private long scrollDuration = 1000;
    private boolean touchable = true;
    private boolean sizeChangeSmooth = true;
    private float offset; // rows still to scroll, eased to 0 over scrollDuration
    private long scrollStart;

    public LrcView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLrcRows(List<LrcRow> lrcRows)
    {
        rows = lrcRows;
        current = 0;
        offset = 0;
        invalidate();
    }

    public void setDurationForLRCScroll(long duration)
    {
        scrollDuration = duration;
    }

    public void setTouchAble(boolean able)
    {
        touchable = able;
    }

    public void setTextSizeChangeSmooth(boolean smooth)
    {
        sizeChangeSmooth = smooth;
    }

    public void setTextSizeForHightLightLrc(float sizeSp)
    {
        highlightSizeSp = sizeSp;
    }

    public void setTextSizeForOtherLrc(float sizeSp)
    {
        otherSizeSp = sizeSp;
    }

    /** Highlights the row playing at time (ms); smooth scrolls to it over the set scroll time. */
    public void a(long time, boolean smooth)
    {
        if (rows == null || rows.isEmpty())
        {
            return;
        }
        int row = 0;
        while (row + 1 < rows.size() && rows.get(row + 1).time <= time)
        {
            row++;
        }
        if (row != current)
        {
            offset = smooth ? row - current + currentOffset() : 0;
            scrollStart = System.currentTimeMillis();
            current = row;
        }
        invalidate();
    }

    private float currentOffset()
    {
        if (offset == 0 || scrollDuration <= 0)
        {
            return 0;
        }
        float left = 1f - (System.currentTimeMillis() - scrollStart) / (float) scrollDuration;
        return left <= 0 ? 0 : offset * left;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return touchable && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (rows == null || rows.isEmpty())
        {
            return;
        }
        float lineHeight = sp(highlightSizeSp) * 1.8f;
        float shift = currentOffset();
        float centerY = getHeight() / 2f + shift * lineHeight;
        for (int i = 0; i < rows.size(); i++)
        {
            float y = centerY + (i - current) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight)
            {
                continue;
            }
            boolean highlighted = i == current;
            float size = highlighted ? highlightSizeSp : otherSizeSp;
            if (sizeChangeSmooth && highlighted && shift != 0)
            {
                size = otherSizeSp + (highlightSizeSp - otherSizeSp) * (1 - Math.min(1, Math.abs(shift)));
            }
            paint.setTextSize(sp(size));
            paint.setColor(highlighted ? Color.WHITE : Color.GRAY);
            canvas.drawText(rows.get(i).content, getWidth() / 2f, y, paint);
        }
        if (shift != 0)
        {
            postInvalidateOnAnimation();
        }
    }

    private float sp(float value)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
