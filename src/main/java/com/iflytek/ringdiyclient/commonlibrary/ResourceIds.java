/*
 * Holds fixed integer resource and attribute constants in nested classes, laid out the way
 * Android's generated resource classes are, so library code can refer to them as plain constants.
 * ListDividerId and AppCodeId each hold one resource id. StyleableIds pairs each int[] of
 * attribute ids with index constants named after it. Each index constant is a position inside the
 * array with the same prefix, which is the form TypedArray lookups from obtainStyledAttributes
 * take. The values are literals, so they have to agree with the ids the app's resources receive.
 */
package com.iflytek.ringdiyclient.commonlibrary;

/**
 * 资源ID定义
 */
public final class ResourceIds {
    /**
     * 列表分割线ID
     */
    public static final class ListDividerId {
        /**
         * A literal resource id; it has to equal the id assigned to the matching resource in the
         * built app.
         */
        public static final int def_list_divider = 2130837894;
    }

    /**
     * AppCode ID
     */
    public static final class AppCodeId {
        public static final int appcode = 2131492902;
    }
	
    /**
     * 自定义属性ID
     */
    public static final class StyleableIds {
        /**
         * Two attribute ids; EnViewFlipper_en_hand_touch_event (0) and
         * EnViewFlipper_en_animator_mode (1), declared further down, index into it.
         */
        public static final int[] EnViewFlipper = { 2130772000 ,2130772001};
        public static final int EnViewFlipper_en_hand_touch_event = 0;
        /**
         * The GenericDraweeView_* values are indices 0 to 24 into the 25-entry GenericDraweeView
         * array below, and each index appears once; for example, fadeDuration 0 selects the
         * array's first id and roundingBorderPadding 24 its last.
         */
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        public static final int[] GenericDraweeView = { 2130772002 ,2130772003 ,2130772004 ,2130772005 ,2130772006 ,2130772007 ,2130772008 ,2130772009 ,2130772010 ,2130772011 ,2130772012 ,2130772013 ,2130772014 ,2130772015 ,2130772016 ,2130772017 ,2130772018 ,2130772019 ,2130772020 ,2130772021 ,2130772022 ,2130772023 ,2130772024 ,2130772025 ,2130772026};
        public static final int EnViewFlipper_en_animator_mode = 1;
        /**
         * The RecyclerView_* indices 0 to 4 address the five ids of the RecyclerView array, with
         * android_orientation at position 0.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        
        public static final int[] RecyclerView = { 16842948, 2130772108, 2130772109, 2130772110, 2130772111 };
    }
}
