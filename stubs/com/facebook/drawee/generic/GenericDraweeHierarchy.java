// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy (Fresco cannot run on
// the JVM): what a drawee view shows - the placeholder until its image arrives, the image with
// the actual-image scale type, the failure image when the load fails - and its rounding.
package com.facebook.drawee.generic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public final class GenericDraweeHierarchy {

    private final ImageView view;
    private Drawable placeholder;
    private Drawable failureImage;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private RoundingParams roundingParams;
    private boolean showingImage;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        placeholder = view.getResources().getDrawable(resourceId);
        if (!showingImage) {
            reset();
        }
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
        if (!showingImage) {
            reset();
        }
    }

    public void setFailureImage(Drawable drawable) {
        failureImage = drawable;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        if (showingImage) {
            view.setScaleType(scaleType.getImageViewScaleType());
        }
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        view.invalidate();
    }

    /** What the view shows now: the image, the placeholder or failure image, or null. */
    public Drawable getTopLevelDrawable() {
        return view.getDrawable();
    }

    /** Back to the placeholder, as before a load. */
    public void reset() {
        showingImage = false;
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageDrawable(placeholder);
    }

    public void setImage(Bitmap bitmap) {
        showingImage = true;
        view.setScaleType(actualImageScaleType.getImageViewScaleType());
        view.setImageBitmap(bitmap);
    }

    /** The failure image if there is one, else the placeholder stays. */
    public void setFailure() {
        if (failureImage != null) {
            showingImage = false;
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageDrawable(failureImage);
        }
    }
}
