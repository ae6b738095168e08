// Part of the stand-in for the Android-PullToRefresh library: the base of a refresh header with an
// image that its subclass animates (see RotateLoadingLayout) and a line of text.
package com.handmark.pulltorefresh.library.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends LinearLayout
{
    protected final ImageView headerImage;
    protected final Interpolator interpolator = new LinearInterpolator();
    final TextView label;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs)
    {
        super(context);
        setGravity(Gravity.CENTER);
        headerImage = new ImageView(context);
        label = new TextView(context);
        addView(headerImage);
        addView(label);
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId(), context.getTheme());
        headerImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    public final void setText(CharSequence text)
    {
        label.setText(text);
    }

    /** scale is the pulled distance over the refresh distance: 1 at the point where a release refreshes. */
    public final void pulled(float scale)
    {
        onPull(scale);
    }

    public final void refreshingNow()
    {
        refreshing();
    }

    public final void resetNow()
    {
        reset();
    }

    public abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void refreshing();

    protected abstract void reset();

    protected abstract void pullToRefresh();

    protected abstract void releaseToRefresh();

    protected abstract int getDefaultDrawableResId();
}
