// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (Fresco cannot run on the JVM:
// Fresco.initialize fails in SoLoader and its pipeline needs libimagepipeline.so). An ImageView
// that loads the address it is given through the stand-in pipeline (see Fresco) and shows it
// through its GenericDraweeHierarchy; reads the placeholder, failure image, scale type and
// rounding from the layout's drawee attributes, and draws the rounding itself.
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DraweeController controller;
    private float aspectRatio;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    /** Drops the running load and starts the new controller's; null leaves the placeholder. */
    public void setController(DraweeController draweeController) {
        if (controller == draweeController) {
            return;
        }
        if (controller != null) {
            controller.onDetach();
        }
        controller = draweeController;
        hierarchy.reset();
        if (controller != null) {
            // The load starts here at once, whether or not the view is attached to a window,
            // unlike Fresco, whose controller is attached only while the view is attached and
            // visible.
            controller.onAttach(hierarchy);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(uri == null ? null
                : Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(controller).build());
    }

    /** Width over height; the side laid out as wrap_content or 0 follows the other. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (aspectRatio <= 0 || lp == null) {
            return;
        }
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) ((width - padW) / aspectRatio + padH));
        } else if (lp.width == 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = getMeasuredHeight();
            setMeasuredDimension((int) ((height - padH) * aspectRatio + padW), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RoundingParams rounding = hierarchy.getRoundingParams();
        if (rounding == null) {
            super.onDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        clip.reset();
        if (rounding.getRoundAsCircle()) {
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            float r = rounding.getCornersRadius();
            clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
        }
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (rounding.getBorderWidth() > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(rounding.getBorderColor());
            borderPaint.setStrokeWidth(rounding.getBorderWidth());
            canvas.drawPath(clip, borderPaint);
        }
    }

    /** The drawee attributes are the app's own (declared with its resources), found by name. */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Only these attributes are read in this stub; others that Fresco's view takes from
        // layouts, such as fadeDuration or the progress bar and overlay images, are ignored.
        TypedArray a = attribute(context, attrs, "placeholderImage");
        if (a != null) {
            int id = a.getResourceId(0, 0);
            if (id != 0) {
                hierarchy.setPlaceholderImage(id);
            }
            a.recycle();
        }
        a = attribute(context, attrs, "failureImage");
        if (a != null) {
            hierarchy.setFailureImage(a.getDrawable(0));
            a.recycle();
        }
        a = attribute(context, attrs, "actualImageScaleType");
        if (a != null) {
            ScalingUtils.ScaleType type = ScalingUtils.ScaleType.fromXml(a.getInt(0, -1));
            if (type != null) {
                hierarchy.setActualImageScaleType(type);
            }
            a.recycle();
        }
        RoundingParams rounding = null;
        a = attribute(context, attrs, "roundAsCircle");
        if (a != null) {
            if (a.getBoolean(0, false)) {
                rounding = RoundingParams.asCircle();
            }
            a.recycle();
        }
        a = attribute(context, attrs, "roundedCornerRadius");
        if (a != null) {
            if (rounding == null) {
                rounding = RoundingParams.fromCornersRadius(a.getDimension(0, 0));
            }
            a.recycle();
        }
        if (rounding != null) {
            a = attribute(context, attrs, "roundingBorderWidth");
            float width = a == null ? 0 : a.getDimension(0, 0);
            if (a != null) {
                a.recycle();
            }
            a = attribute(context, attrs, "roundingBorderColor");
            int color = a == null ? 0 : a.getColor(0, 0);
            if (a != null) {
                a.recycle();
            }
            hierarchy.setRoundingParams(rounding.setBorder(color, width));
        }
    }

    /** The attribute's value in attrs, or null when the layout does not set it. */
    private static TypedArray attribute(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { id });
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        return a;
    }
}
