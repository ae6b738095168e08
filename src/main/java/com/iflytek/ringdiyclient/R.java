package com.iflytek.ringdiyclient;

/**
 * Resource id constants for styleable attribute indexes and their attribute id arrays.
 */
public final class R {
    public static final class styleable {
        public static final int[] AVLoadingIndicatorView = { 2130771975, 2130771976
        };
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int[] AbsListView = { 2130771977, 2130771978, 2130771979, 2130771980,
                2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987
        };
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int[] Android = { 16842901, 16842902, 16842903,
                16842904, 16842905, 16842906, 16842907
        };
        public static final int Android_android_textSize = 0;
        public static final int Android_android_typeface = 1;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int[] CircleImageView = { 2130771988, 2130771989
        };
        public static final int CircleImageView_phone_show_border_width = 0;
        public static final int CircleImageView_phone_show_border_color = 1;
        public static final int[] CirclePageIndicator = { 16842948, 16842964, 2130771971,
                2130771973, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994
        };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_phone_show_centered = 2;
        public static final int CirclePageIndicator_phone_show_strokeWidth = 3;
        public static final int CirclePageIndicator_phone_show_fillColor = 4;
        public static final int CirclePageIndicator_phone_show_pageColor = 5;
        public static final int CirclePageIndicator_phone_show_circleradius = 6;
        public static final int CirclePageIndicator_phone_show_snap = 7;
        public static final int CirclePageIndicator_phone_show_strokeColor = 8;
        public static final int[] CircleProgressBar = { 2130771995, 2130771996, 2130771997,
                2130771998, 2130771999
        };
        public static final int CircleProgressBar_max = 0;
        public static final int CircleProgressBar_fill = 1;
        public static final int CircleProgressBar_Paint_Width = 2;
        public static final int CircleProgressBar_Paint_Color = 3;
        public static final int CircleProgressBar_Inside_Interval = 4;
        public static final int[] EnViewFlipper = { 2130772000, 2130772001
        };
        public static final int EnViewFlipper_en_hand_touch_event = 0;
        public static final int EnViewFlipper_en_animator_mode = 1;
        public static final int[] GenericDraweeView = { 2130772002, 2130772003, 2130772004,
                2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010,
                2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
                2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022,
                2130772023, 2130772024, 2130772025, 2130772026
        };
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        public static final int[] GifTextureView = { 2130772027, 2130772028
        };
        public static final int GifTextureView_gif_gifSource = 0;
        public static final int GifTextureView_gif_isOpaque = 1;
        public static final int[] GifView = { 2130772029
        };
        public static final int GifView_gif_freezesAnimation = 0;
        public static final int[] HorizontalListView = { 16842976, 16843049, 16843685,
                2130772030
        };
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_phone_show_dividerWidth = 3;
        public static final int[] ListView = { 2130772031, 2130772032, 2130772033, 2130772034,
                2130772035
        };
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_overScrollHeader = 3;
        public static final int ListView_overScrollFooter = 4;
        public static final int[] MoreTextStyle = { 2130772036, 2130772037, 2130772038,
                2130772039
        };
        public static final int MoreTextStyle_textSize = 0;
        public static final int MoreTextStyle_textColor = 1;
        public static final int MoreTextStyle_maxLine = 2;
        public static final int MoreTextStyle_text = 3;
        public static final int[] MyAbsSpinner = { 2130772139
        };
        public static final int MyAbsSpinner_entries = 0;
        public static final int[] MyGallery = { 2130772040, 2130772041, 2130772042, 2130772138
        };
        public static final int MyGallery_animationDuration = 0;
        public static final int MyGallery_spacing = 1;
        public static final int MyGallery_unselectedAlpha = 2;
        public static final int MyGallery_gravity = 3;
        public static final int[] PagerIndicator = { 2130772043, 2130772044, 2130772045,
                2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051,
                2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057,
                2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063,
                2130772064
        };
        public static final int PagerIndicator_slider_visibility = 0;
        public static final int PagerIndicator_slider_shape = 1;
        public static final int PagerIndicator_slider_selected_color = 2;
        public static final int PagerIndicator_slider_unselected_color = 3;
        public static final int PagerIndicator_slider_selected_drawable = 4;
        public static final int PagerIndicator_slider_unselected_drawable = 5;
        public static final int PagerIndicator_slider_selected_width = 6;
        public static final int PagerIndicator_slider_selected_height = 7;
        public static final int PagerIndicator_slider_unselected_width = 8;
        public static final int PagerIndicator_slider_unselected_height = 9;
        public static final int PagerIndicator_slider_padding_left = 10;
        public static final int PagerIndicator_slider_padding_right = 11;
        public static final int PagerIndicator_slider_padding_top = 12;
        public static final int PagerIndicator_slider_padding_bottom = 13;
        public static final int PagerIndicator_slider_selected_padding_left = 14;
        public static final int PagerIndicator_slider_selected_padding_right = 15;
        public static final int PagerIndicator_slider_selected_padding_top = 16;
        public static final int PagerIndicator_slider_selected_padding_bottom = 17;
        public static final int PagerIndicator_slider_unselected_padding_left = 18;
        public static final int PagerIndicator_slider_unselected_padding_right = 19;
        public static final int PagerIndicator_slider_unselected_padding_top = 20;
        public static final int PagerIndicator_slider_unselected_padding_bottom = 21;
        public static final int[] PinterestLikeAdapterView = { 2130772065, 2130772066, 2130772067,
                2130772068
        };
        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
        public static final int[] ProgressView = { 2130772069, 2130772070
        };
        public static final int ProgressView_frameCount = 0;
        public static final int ProgressView_duration = 1;
        public static final int[] PtrClassicHeader = { 2130772071
        };
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = { 2130772072, 2130772073, 2130772074,
                2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080
        };
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_fix_content_top_padding = 8;
        public static final int[] PullToRefresh = { 2130772081, 2130772082, 2130772083,
                2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
                2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095,
                2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101,
                2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107
        };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrDirectRoot = 16;
        public static final int PullToRefresh_ptrDividerDrawable = 17;
        public static final int PullToRefresh_ptrDividerSize = 18;
        public static final int PullToRefresh_ptrDividerDrawableTop = 19;
        public static final int PullToRefresh_ptrDividerSizeTop = 20;
        public static final int PullToRefresh_ptrDividerDrawableBottom = 21;
        public static final int PullToRefresh_ptrDividerSizeBottom = 22;
        public static final int PullToRefresh_ptrAdapterViewBackground = 23;
        public static final int PullToRefresh_ptrDrawableTop = 24;
        public static final int PullToRefresh_ptrDrawableBottom = 25;
        public static final int PullToRefresh_ptrShowHeaderText = 26;
        public static final int[] RecyclerView = { 16842948, 2130772108, 2130772109, 2130772110,
                2130772111
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RoundImageView = { 2130772112, 2130772113
        };
        public static final int RoundImageView_phone_show_rate = 0;
        public static final int RoundImageView_phone_show_round = 1;
        public static final int[] RoundProgressBar = { 2130772114, 2130772115,
                2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122,
                2130772123, 2130772124
        };
        public static final int RoundProgressBar_phone_show_roundColor = 0;
        public static final int RoundProgressBar_phone_show_roundProgressColor = 1;
        public static final int RoundProgressBar_phone_show_fillRoundProgressColor = 2;
        public static final int RoundProgressBar_phone_show_roundWidth = 3;
        public static final int RoundProgressBar_phone_show_textColor = 4;
        public static final int RoundProgressBar_phone_show_textSize = 5;
        public static final int RoundProgressBar_phone_show_textProgressSize = 6;
        public static final int RoundProgressBar_phone_show_max = 7;
        public static final int RoundProgressBar_phone_show_progress = 8;
        public static final int RoundProgressBar_phone_show_textIsDisplayable = 9;
        public static final int RoundProgressBar_phone_show_style = 10;
        public static final int[] ScaleToRefresh = { 2130772125, 2130772126
        };
        public static final int ScaleToRefresh_phone_show_imgSrc = 0;
        public static final int ScaleToRefresh_phone_show_imgHeight = 1;
        public static final int[] SliderLayout = { 2130772127, 2130772128, 2130772129,
                2130772130
        };
        public static final int SliderLayout_slider_indicator_visibility = 0;
        public static final int SliderLayout_slider_auto_cycle = 1;
        public static final int SliderLayout_slider_pager_animation = 2;
        public static final int SliderLayout_slider_pager_animation_span = 3;
        public static final int[] SwipeBackLayout = { 2130772131, 2130772132, 2130772133,
                2130772134, 2130772135
        };
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        public static final int SwipeBackLayout_shadow_bottom = 4;
        public static final int[] Theme = { 2130772136, 2130772137, 2130772138, 2130772139
        };
        public static final int Theme_galleryStyle = 0;
        public static final int Theme_spinnerStyle = 1;
        public static final int Theme_gravity = 2;
        public static final int Theme_entries = 3;
        public static final int[] Themes = { 2130772140, 2130772141
        };
        public static final int Themes_slider_SliderStyle = 0;
        public static final int Themes_slider_PagerIndicatorStyle = 1;
        public static final int[] View = { 2130772142, 2130772143, 2130772144, 2130772145, 2130772146,
                2130772147,
                2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154,
                2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161,
                2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168,
                2130772169,
                2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176,
                2130772177,
                2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184,
                2130772185,
                2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192,
                2130772193,
                2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200,
                2130772201,
                2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208
        };
        public static final int View_id = 0;
        public static final int View_tag = 1;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_padding = 4;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingTop = 6;
        public static final int View_paddingRight = 7;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingStart = 9;
        public static final int View_paddingEnd = 10;
        public static final int View_focusable = 11;
        public static final int View_focusableInTouchMode = 12;
        public static final int View_visibility = 13;
        public static final int View_fitsSystemWindows = 14;
        public static final int View_scrollbars = 15;
        public static final int View_scrollbarStyle = 16;
        public static final int View_isScrollContainer = 17;
        public static final int View_fadeScrollbars = 18;
        public static final int View_scrollbarFadeDuration = 19;
        public static final int View_scrollbarDefaultDelayBeforeFade = 20;
        public static final int View_scrollbarSize = 21;
        public static final int View_scrollbarThumbHorizontal = 22;
        public static final int View_scrollbarThumbVertical = 23;
        public static final int View_scrollbarTrackHorizontal = 24;
        public static final int View_scrollbarTrackVertical = 25;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
        public static final int View_fadingEdge = 28;
        public static final int View_requiresFadingEdge = 29;
        public static final int View_fadingEdgeLength = 30;
        public static final int View_nextFocusLeft = 31;
        public static final int View_nextFocusRight = 32;
        public static final int View_nextFocusUp = 33;
        public static final int View_nextFocusDown = 34;
        public static final int View_nextFocusForward = 35;
        public static final int View_clickable = 36;
        public static final int View_longClickable = 37;
        public static final int View_saveEnabled = 38;
        public static final int View_filterTouchesWhenObscured = 39;
        public static final int View_drawingCacheQuality = 40;
        public static final int View_keepScreenOn = 41;
        public static final int View_duplicateParentState = 42;
        public static final int View_minHeight = 43;
        public static final int View_minWidth = 44;
        public static final int View_soundEffectsEnabled = 45;
        public static final int View_hapticFeedbackEnabled = 46;
        public static final int View_contentDescription = 47;
        public static final int View_onClick = 48;
        public static final int View_overScrollMode = 49;
        public static final int View_alpha = 50;
        public static final int View_translationX = 51;
        public static final int View_translationY = 52;
        public static final int View_transformPivotX = 53;
        public static final int View_transformPivotY = 54;
        public static final int View_rotation = 55;
        public static final int View_rotationX = 56;
        public static final int View_rotationY = 57;
        public static final int View_scaleX = 58;
        public static final int View_scaleY = 59;
        public static final int View_verticalScrollbarPosition = 60;
        public static final int View_layerType = 61;
        public static final int View_layoutDirection = 62;
        public static final int View_textDirection = 63;
        public static final int View_textAlignment = 64;
        public static final int View_importantForAccessibility = 65;
        public static final int View_accessibilityFocusable = 66;
        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int ViewPagerIndicator_phone_show_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_phone_show_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_phone_show_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_phone_show_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_phone_show_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_phone_show_vpiUnderlinePageIndicatorStyle = 5;
        public static final int phoneshow_SlideClipStyle_phone_show_slideClipStyle = 0;
        public static final int phoneshow_SlideClipView_phone_show_slideBar = 0;
        public static final int phoneshow_SlideClipView_phone_show_backDraw = 1;
        public static final int phoneshow_SwitchBackportTheme_phone_show_switchStyle = 0;
        public static final int phoneshow_SwitchBackportTheme_phone_show_switchPreferenceStyle = 1;
        public static final int phoneshow_SwitchPreference_phone_show_summaryOn = 0;
        public static final int phoneshow_SwitchPreference_phone_show_summaryOff = 1;
        public static final int phoneshow_SwitchPreference_phone_show_switchTextOn = 2;
        public static final int phoneshow_SwitchPreference_phone_show_switchTextOff = 3;
        public static final int phoneshow_SwitchPreference_phone_show_disableDependentsState = 4;
        public static final int phoneshow_Switch_phone_show_thumb = 0;
        public static final int phoneshow_Switch_phone_show_thumbOn = 1;
        public static final int phoneshow_Switch_phone_show_thumbOff = 2;
        public static final int phoneshow_Switch_phone_show_track = 3;
        public static final int phoneshow_Switch_phone_show_textOn = 4;
        public static final int phoneshow_Switch_phone_show_textOff = 5;
        public static final int phoneshow_Switch_phone_show_thumbTextPadding = 6;
        public static final int phoneshow_Switch_phone_show_switchTextAppearance = 7;
        public static final int phoneshow_Switch_phone_show_switchMinWidth = 8;
        public static final int phoneshow_Switch_phone_show_switchMinHeight = 9;
        public static final int phoneshow_Switch_phone_show_switchPadding = 10;
        public static final int phoneshow_WorkTimeLine_Theme_phone_show_workTimeLineStyle = 0;
        public static final int roundedimageview_border_thickness = 0;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
    }
}
