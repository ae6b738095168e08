// Stand-in for Fresco's com.facebook.drawee.drawable.ScalingUtils (Fresco cannot run on the JVM):
// how a drawee view scales its image, carried out by the ImageView scale types.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public final class ScalingUtils {

    public static final class ScaleType {
        public static final ScaleType FIT_XY = new ScaleType(ImageView.ScaleType.FIT_XY);
        public static final ScaleType FIT_START = new ScaleType(ImageView.ScaleType.FIT_START);
        public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);
        public static final ScaleType FIT_END = new ScaleType(ImageView.ScaleType.FIT_END);
        public static final ScaleType CENTER = new ScaleType(ImageView.ScaleType.CENTER);
        public static final ScaleType CENTER_INSIDE = new ScaleType(ImageView.ScaleType.CENTER_INSIDE);
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);

        /** In the order of the actualImageScaleType layout attribute's values. */
        private static final ScaleType[] XML_ORDER = {
                FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_INSIDE, CENTER_CROP };

        private final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType imageViewScaleType) {
            this.imageViewScaleType = imageViewScaleType;
        }

        public ImageView.ScaleType getImageViewScaleType() {
            return imageViewScaleType;
        }

        /** The type a layout's scale-type attribute value names, or null for one not handled. */
        public static ScaleType fromXml(int value) {
            return value >= 0 && value < XML_ORDER.length ? XML_ORDER[value] : null;
        }
    }
}
