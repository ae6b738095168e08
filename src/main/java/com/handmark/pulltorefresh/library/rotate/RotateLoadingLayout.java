/*
 * A pull-to-refresh header indicator that turns its image as the user pulls and spins it nonstop
 * while refreshing. The constructor reads whether to rotate during the pull, switches the header
 * image to matrix scaling and builds a looping rotation. onLoadingDrawableSet records the
 * drawable's centre, and onPull rotates the shared matrix about that centre. refreshing starts the
 * spin, and reset clears both the animation and the matrix.
 */
package com.handmark.pulltorefresh.library.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public final class RotateLoadingLayout extends LoadingLayout
{
    private final Matrix matrix;
    private final Animation rotateAnimation;
    /**
     * When true, onPull turns the image in step with the pull; otherwise the image holds still
     * until half the layout scale. It defaults to true when the attribute is absent.
     */
    private final boolean rotateWhilePulling;

    private float pivotX;
    private float pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs)
    {
        super(context, mode, scrollDirection, attrs);

        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // Matrix scale type is needed for the image matrix set in onPull to take effect.
        headerImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        headerImage.setImageMatrix(matrix);

        // Two full turns about the view's own centre per 1200 ms cycle, restarting until reset
        // clears it.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public final void onLoadingDrawableSet(Drawable imageDrawable)
    {
        if (null != imageDrawable)
        {
            // The pivot is the drawable's centre, rounded to whole pixels; for example, a 45×30
            // drawable gives pivot (23, 15). A null drawable keeps the previous pivot.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected final void onPull(float scaleOfLayout)
    {
        float angle;
        if (rotateWhilePulling)
        {
            // Linear: a scale of 0.5 gives 45 degrees and 1.0 gives 90.
            angle = 90f * scaleOfLayout;
        }
        else
        {
            // The angle stays at 0 until scale 0.5, then climbs to 180 at scale 1.0 and is clamped
            // there; for example, 0.75 gives 360*0.75-180 = 90 degrees.
            angle = Math.max(0f, Math.min(180f, 360f * scaleOfLayout - 180f));
        }

        // setRotate replaces the whole matrix, so each pull sets an absolute angle; the matrix is
        // passed again so the view shows it.
        matrix.setRotate(angle, pivotX, pivotY);
        headerImage.setImageMatrix(matrix);
    }

    @Override
    protected final void refreshing()
    {
        headerImage.startAnimation(rotateAnimation);
    }

    @Override
    protected final void reset()
    {
        // Stops the refreshing spin before returning the image to its unrotated pose.
        headerImage.clearAnimation();

        if (null != matrix)
        {
            matrix.reset();
            headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    protected final void pullToRefresh()
    {

    }

    @Override
    protected final void releaseToRefresh()
    {

    }

    @Override
    protected final int getDefaultDrawableResId()
    {
        return R.drawable.default_ptr_rotate;
    }

}
