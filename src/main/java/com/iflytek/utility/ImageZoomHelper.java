/*
 * Animates a thumbnail image view into a larger image view that fills a parent's visible area, and
 * animates it back when the enlarged view is clicked. zoomIn must run before zoomBack, because it
 * records the source and zoomed views and the start rectangle and scale that zoomBack returns to.
 * Each zoom call cancels any animation held in the shared animator field. ZoomClearListener and
 * ZoomResetListener null that field when an animation ends or is cancelled, and the reset listener
 * also restores the thumbnail and hides the zoomed view.
 */
package com.iflytek.utility;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图像放大
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public final class ImageZoomHelper implements View.OnClickListener
{
    public int state = 0;
    private int lastState = -1;
    Animator animator = null;
    SimpleDraweeView sourceView;
    SimpleDraweeView zoomView;
    private float scale;
    private Rect bounds;

    @SuppressLint("InlinedApi") public final void zoomIn(View parent, SimpleDraweeView imgThumbnail, SimpleDraweeView zoomedImage, String url, String thumbnail)
    {
        state = 0;

        // If there's an animation in progress, cancel it immediately and
        // proceed with this one.
        if (animator != null)
        {
            // Cancelling a running zoom-back fires ZoomResetListener at once, which makes the
            // thumbnail opaque and hides the zoomed view; the alpha and visibility lines further
            // down run after it and undo that.
            animator.cancel();
        }

        ImageLoader.loadImage(zoomedImage, url, thumbnail);

        sourceView = imgThumbnail;
        zoomView = zoomedImage;

        // Calculate the starting and ending bounds for the zoomed-in image.
        // band and e are just temporary variables.
        bounds = new Rect();
        Rect band = new Rect();
        Point point = new Point();

        imgThumbnail.getGlobalVisibleRect(bounds);
        parent.getGlobalVisibleRect(band, point);
        // Both rectangles are shifted by the parent's global offset, so both are measured from the
        // parent's own origin.
        bounds.offset(-point.x, -point.y);
        band.offset(-point.x, -point.y);

        float scale;
        // Widens the start rectangle along one axis until it has the parent's aspect ratio, so one
        // uniform scale maps it onto the parent. Example: a parent of 1000x500 and a thumbnail of
        // 100x100 give 2 > 1, so scale = 100/500 = 0.2 and e = (200 - 100)/2 = 50, and bounds
        // grows to 200x100.
        if ((float) band.width() / band.height() > (float) bounds.width() / bounds.height())
        {
            scale = (float) bounds.height() / band.height();
            float e = (band.width() * scale - bounds.width()) / 2;
            bounds.left -= e;
            bounds.right += e;
        }
        else
        {
            scale = (float) bounds.width() / band.width();
            float e = (band.height() * scale - bounds.height()) / 2;
            bounds.top -= e;
            bounds.bottom += e;
        }

        imgThumbnail.setAlpha(0f);
        zoomedImage.setVisibility(View.VISIBLE);

        // With the pivot at the top-left corner, scaling keeps the left and top edges where the X
        // and Y animations place them.
        zoomedImage.setPivotX(0f);
        zoomedImage.setPivotY(0f);

        // Animate the four positioning/sizing properties in parallel.
        AnimatorSet anim = new AnimatorSet();
        anim.play(ObjectAnimator.ofFloat(zoomedImage, View.X, bounds.left, band.left)).with(ObjectAnimator.ofFloat(zoomedImage, View.Y, bounds.top, band.top)).with(ObjectAnimator.ofFloat(zoomedImage, View.SCALE_X, scale, 1f)).with(ObjectAnimator.ofFloat(zoomedImage, View.SCALE_Y, scale, 1f));
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new ZoomClearListener(this));
        anim.start();
        animator = anim;

        this.scale = scale;

        zoomedImage.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi") public final void zoomBack()
    {
        state = 1;

        // If there's an animation in progress, cancel it immediately and
        // proceed with this one.
        if (animator != null)
        {
            animator.cancel();
        }

        // Animate the four positioning/sizing properties in parallel,
        // back to their
        // original values.
        AnimatorSet anim = new AnimatorSet();
        anim.play(ObjectAnimator.ofFloat(zoomView, View.X, bounds.left)).with(ObjectAnimator.ofFloat(zoomView, View.Y, bounds.top)).with(ObjectAnimator.ofFloat(zoomView, View.SCALE_X, scale)).with(ObjectAnimator.ofFloat(zoomView, View.SCALE_Y, scale));
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new ZoomResetListener(this));
        anim.start();
        animator = anim;
    }

    @Override
    public final void onClick(View view)
    {
        zoomBack();
    }
}
