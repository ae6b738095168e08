/*
 * A full-size layered player that shows an unpacked "theme" as a single or animated image, a
 * sliding slideshow, or a muted looping video, with an optional separate audio track and
 * phone-number captions. showThemeWithZipFile and showThemeWithDir locate a theme.json and hand it
 * to showThemeWithConfigFile. That method parses it into a Theme, turns its relative paths into
 * absolute ones, stores it in mCurTheme, and calls playSingleImage, playMultiImage or playVideo.
 * Each of these stops the other two kinds and switches visibilities so only one media layer shows.
 * Video depends on the surface callbacks set up in init, which create and release mMediaPlayer.
 * setMode must be called before a show method, because overlay visibility and audio playback read
 * mMode at that time.
 */
package com.iflytek.phoneshow.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.type.ThemeType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.MathUtils;
import com.iflytek.phoneshow.utils.StringUtil;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phoneshow.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Children are stacked by insertion order in init: gif image, video surface, loading shade, edge
 * frame, number caption, location caption, then the close button on top; the slideshow is later
 * inserted at index 0, beneath all of them.
 */
public class ThemeShowView extends SquareFrameLayout {

    private static final String TAG = "ThemeShowView";

    /**
     * Read by updateUIWithMode to pick overlay visibilities, and by playAudio, which plays the
     * theme's audio file only in MODE_PREVIEW.
     */
    public enum Mode {
        //预览模式
        MODE_PREVIEW,

        //来电展示模式
        MODE_CALL_SHOW,
    }

    /**
     * setMode only stores the value; nothing is redrawn until the next show or play call runs
     * updateUIWithMode.
     */
    private Mode mMode = Mode.MODE_PREVIEW;
    private GifImageView mGifImageView;
    private ImageView mEdgeImageView;
    private TextView mPhoneNumberTxv;
    private TextView mPhoneNumberLocationTxv;
    private ImageButton mCloseBtn;
    /**
     * Separate from the video player, because playVideo mutes the video and plays the theme audio
     * through this player instead; it is released on detach and recreated on attach.
     */
    private MediaPlayer mAudioPlayer;

    /**
     * Exists only while a video surface is alive: it is created in the surface-available callbacks
     * and set to null on surface destruction, on detach and in stopAndReleaseVideo, so null means
     * "no surface yet".
     */
    MediaPlayer mMediaPlayer;
    boolean mVideoPaused;
    /**
     * Set to true once a video starts from its prepared callback, or at once when playVideo runs
     * before any player exists; reset to false when a new prepareAsync is issued.
     */
    boolean mInitedAutoPlay;
    private View mVideoView;
    /**
     * Must be assigned before playing, because a surface that becomes available later replays the
     * video found here; it is cleared again when playing fails.
     */
    Theme mCurTheme;
    SliderLayout mSliderlayout;
    /**
     * Filled with ten preset transformers in init; onNextItemAppear picks one at random for each
     * slide change, so consecutive slides animate differently.
     */
    final List<SliderLayout.Transformer> mSliderTransformerList = new ArrayList<SliderLayout.Transformer>();
    SurfaceHolder surfaceHolder;
    /**
     * Counts error-driven retries of the current video; the error listener retries only while it
     * is below 5, and playVideo resets it to 0 for each new video.
     */
    int time = 0;
    /**
     * Covers the video area from the start of playVideo until the player is prepared or reports an
     * error, so no black or stale frame shows while loading.
     */
    View shadeView;
    /**
     * Set back to true whenever the error listener retries playback; callers lower it with
     * setNotFirstIn and read it with getIsFirstIN.
     */
    boolean isFirstIn = true;

    public ThemeShowView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Last width the captions were scaled for; -1 means they have never been scaled, so the first
     * real layout always rescales them.
     */
    private int lastWidth = -1;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateWidgetUI();
    }

    /**
     * Scales caption text and bottom margins by the ratio of this view's width to the screen
     * width. Example: a 540 px wide view on a 1080 px screen gives 0.5, so the number shrinks from
     * 28 sp to 14 sp with a 24 dp margin, and the location text shrinks from 16 sp to 8 sp with a
     * 12 dp margin.
     */
    private void updateWidgetUI() {
        int vWidth = getWidth();
        float radio = vWidth * 1f / AppTools.getScreenWidth(getContext());
        // Before the first layout the width is 0, which gives a ratio of 0; skipping that case
        // keeps the text from being set to size 0 and keeps lastWidth at -1.
        if(radio > 0) {
            if(lastWidth != vWidth) {
                lastWidth = vWidth;
                mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f * radio);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPhoneNumberTxv.getLayoutParams();
                params.bottomMargin = AppTools.dip2px(getContext(), 48f * radio);
                mPhoneNumberTxv.setLayoutParams(params);

                mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * radio);
                params = (FrameLayout.LayoutParams)mPhoneNumberLocationTxv.getLayoutParams();
                params.bottomMargin = AppTools.dip2px(getContext(), 24f * radio);
                mPhoneNumberLocationTxv.setLayoutParams(params);
            }
        }
    }
    /**
     * Builds a fresh slideshow for each multi-image theme. Any previous slideshow has its
     * auto-cycle stopped and is removed, so an old timer cannot keep turning pages in a detached
     * view.
     */
    void initSlider() {
        if(mSliderlayout != null) {
            mSliderlayout.stopAutoCycle();
            if(mSliderlayout.getParent() != null)
                removeView(mSliderlayout);
        }
        // 预览不接受触摸：滑动层拦截全部触摸事件，不交给翻页
        mSliderlayout = new SliderLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        mSliderlayout.setBackgroundResource(R.drawable.preview_bg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Starting values of a 1000 ms transition and 5000 ms per slide; playMultiImage overrides
        // them when the theme supplies valid values.
        mSliderlayout.setSliderTransformDuration(1000, null);
        mSliderlayout.setDuration(5000);
        mSliderlayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        mSliderlayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderlayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderlayout.setCustomAnimation(new BaseAnimationInterface() {
            @Override
            public void onPrepareCurrentItemLeaveScreen(View current) {

            }

            @Override
            public void onPrepareNextItemShowInScreen(View next) {

            }

            @Override
            public void onCurrentItemDisappear(View view) {

            }

            @Override
            public void onNextItemAppear(View view) {
                // Chooses an index between 0 and size-1 with MathUtils.random and applies that
                // transformer, so the next page change uses a randomly chosen animation.
                SliderLayout.Transformer transformer = mSliderTransformerList.get(MathUtils.random(0, mSliderTransformerList.size() -1));
                mSliderlayout.setPresetTransformer(transformer);
            }
        });
        // Inserting at index 0 places the slideshow under the gif view and every overlay, so
        // captions and the close button stay on top.
        addView(mSliderlayout,0 , params);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        // Child views are created with the context returned by
        // PhoneShowAPI.getApplicationContext() rather than the context passed in, while the
        // slideshow and its slides use getContext().
        Context rContext = PhoneShowAPI.getApplicationContext();
        mAudioPlayer = new MediaPlayer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //support for gif image
        mGifImageView = new GifImageView(rContext);
        mGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mGifImageView, params);
        mSliderTransformerList.add(SliderLayout.Transformer.Accordion);
        mSliderTransformerList.add(SliderLayout.Transformer.Default);
        mSliderTransformerList.add(SliderLayout.Transformer.DepthPage);
        mSliderTransformerList.add(SliderLayout.Transformer.Fade);
        mSliderTransformerList.add(SliderLayout.Transformer.RotateDown);
        mSliderTransformerList.add(SliderLayout.Transformer.RotateUp);
        mSliderTransformerList.add(SliderLayout.Transformer.Stack);
        mSliderTransformerList.add(SliderLayout.Transformer.Tablet);
        mSliderTransformerList.add(SliderLayout.Transformer.ZoomIn);
        mSliderTransformerList.add(SliderLayout.Transformer.ZoomOut);

        // From API 14 the video draws on a TextureView; older versions use a SurfaceView. Both
        // paths create mMediaPlayer when the surface appears and release it when the surface goes
        // away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            mVideoView = new TextureView(rContext);
            ((TextureView)mVideoView).setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){
                @SuppressLint("NewApi")
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A new player is made for each surface. If a video theme was chosen before
                    // the surface existed, it is started here from mCurTheme, which is how a video
                    // shown early still ends up playing.
                    mMediaPlayer = new MediaPlayer();
                    if(mCurTheme != null && mCurTheme.getType() == ThemeType.VIDEO) {
                        Theme.ThemeVideoInfo videoInfo = mCurTheme.getInfoVideo();
                        if(videoInfo != null) {
                            playVideo(videoInfo, mCurTheme.getAudioFile(), mCurTheme.getIsLoop());
                        }
                    }
                    mMediaPlayer.setSurface(new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @SuppressLint("NewApi")
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Stops and drops the player together with its surface, so the next
                    // onSurfaceTextureAvailable starts from a new MediaPlayer.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    // Returning true tells the TextureView to release the SurfaceTexture itself
                    // once this callback returns.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
            addView(mVideoView, params);
        } else {
            mVideoView = new SurfaceView(rContext);
            surfaceHolder = ((SurfaceView) mVideoView).getHolder();
            // A transparent pixel format lets the layers below show through wherever the surface
            // has no video frame.
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mMediaPlayer = new MediaPlayer();
                    // The display is attached at once, so a video theme shown later also has one.
                    mMediaPlayer.setDisplay(holder);
                    if(mCurTheme != null && mCurTheme.getType() == ThemeType.VIDEO) {
                        Theme.ThemeVideoInfo videoInfo = mCurTheme.getInfoVideo();
                        if(videoInfo != null) {
                            playVideo(videoInfo, mCurTheme.getAudioFile(), mCurTheme.getIsLoop());
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                           int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if(mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            });
            addView(mVideoView, params);
        }
        LayoutInflater inflater = LayoutInflater.from(rContext);
        // Inflated without a parent and then added with full-size params; it is shown only while a
        // video is loading.
        shadeView =  inflater.inflate(R.layout.phoneshow_video_shadow, null);
        addView(shadeView, params);

        mEdgeImageView = new ImageView(rContext);
        mEdgeImageView.setBackgroundResource(R.drawable.phoneshow_phone_show_edge);
        // The edge frame starts hidden and updateUIWithMode sets it to GONE in every mode.
        mEdgeImageView.setVisibility(INVISIBLE);
        addView(mEdgeImageView, params);

        mPhoneNumberTxv = new TextView(rContext);
        mPhoneNumberTxv.setTextColor(Color.WHITE);
        // The black shadow keeps the white number readable on light images; updateWidgetUI later
        // rescales the 28 sp size and the 48 dp margin set here.
        mPhoneNumberTxv.setShadowLayer(2f, 2f, 5f, Color.BLACK);
        mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                28f);
        FrameLayout.LayoutParams txParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        txParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        txParams.bottomMargin = AppTools.dip2px(rContext, 48f);
        addView(mPhoneNumberTxv, txParams);

        mPhoneNumberLocationTxv = new TextView(rContext);
        mPhoneNumberLocationTxv.setTextColor(Color.WHITE);
        mPhoneNumberLocationTxv.setShadowLayer(2f, 2f, 3f, Color.BLACK);
        mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                16f);
        FrameLayout.LayoutParams txParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        txParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The location caption sits 24 dp from the bottom, below the number caption at 48 dp, so
        // the two lines stack without overlapping.
        txParams2.bottomMargin = AppTools.dip2px(rContext, 24f);
        addView(mPhoneNumberLocationTxv, txParams2);

        // The close button sits in the top-right corner and is visible only in MODE_CALL_SHOW; its
        // click action comes from setCloseBtnOnClickListener.
        mCloseBtn = new ImageButton(rContext);
        mCloseBtn.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Removing the background and adding 12 dp of padding enlarges the touch area without
        // drawing a button frame around the icon.
        mCloseBtn.setBackgroundDrawable(null);
        mCloseBtn.setImageResource(R.drawable.phoneshow_ic_fork_nomal);
        btnParams.gravity = Gravity.TOP | Gravity.RIGHT;
        int btnMargin = AppTools.dip2px(rContext, 12f);
        mCloseBtn.setPadding(btnMargin, btnMargin, btnMargin, btnMargin);
        addView(mCloseBtn, btnParams);

    }

    /**
     * Applies the visibilities for the current mode. Both modes show the two captions and hide the
     * edge frame, and only call-show mode reveals the close button.
     */
    private void updateUIWithMode() {
        switch (mMode) {
            case MODE_CALL_SHOW:
                mCloseBtn.setVisibility(View.VISIBLE);
                mEdgeImageView.setVisibility(View.GONE);
                mPhoneNumberTxv.setVisibility(View.VISIBLE);
                mPhoneNumberLocationTxv.setVisibility(View.VISIBLE);
                break;

            case MODE_PREVIEW:
                mCloseBtn.setVisibility(View.INVISIBLE);
                mEdgeImageView.setVisibility(View.GONE);
                mPhoneNumberTxv.setVisibility(View.VISIBLE);
                mPhoneNumberLocationTxv.setVisibility(View.VISIBLE);
                break;

            default:
                mCloseBtn.setVisibility(View.INVISIBLE);
                mEdgeImageView.setVisibility(View.GONE);
                mPhoneNumberTxv.setVisibility(View.GONE);
                mPhoneNumberLocationTxv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows one picture, which may be an animated GIF. It stops the video and the slideshow and
     * hides their layers first, then optionally starts the theme audio. It returns true whenever
     * info is non-null, even if the image cannot be decoded.
     */
    private boolean playSingleImage(Theme.ThemeSingleImageInfo info, String audioFile, boolean isLoop) {
        LoggerEx.d(TAG, "playSingleImage");
        boolean played = false;
        updateUIWithMode();
        stopVideo();
        mVideoView.setVisibility(View.INVISIBLE);
        shadeView.setVisibility(View.GONE);
        stopMultiImage();
        if(mSliderlayout != null)
            mSliderlayout.setVisibility(View.INVISIBLE);
        mGifImageView.setVisibility(View.VISIBLE);
        if(info != null) {
            // When the file is a GIF, GifImageView produces a GifDrawable, which is why the
            // drawable type is checked before its loop count is set.
            mGifImageView.setImageURI(Uri.fromFile(new File(info.file)));
            try {
                Drawable drawable = mGifImageView.getDrawable();
                if(drawable instanceof GifDrawable){
                    GifDrawable gifDrawable = (GifDrawable)drawable;
                    // In the GIF library a loop count of 0 repeats forever, while 1 plays the
                    // animation once and stops on the last frame.
                    if(isLoop)
                        gifDrawable.setLoopCount(0);
                    else
                        gifDrawable.setLoopCount(1);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Audio is started only after the image is set; playAudio itself stays silent unless
            // the mode is MODE_PREVIEW.
            if(!TextUtils.isEmpty(audioFile)) {
                playAudio(new File(audioFile), isLoop);
            }
            played = true;
        }
        return played;
    }

    /**
     * Stops any running GIF animation before clearing the drawable, so it does not keep decoding
     * frames after it is hidden; errors are only logged.
     */
    private void stopSingleImage() {
        try {
            if(mGifImageView.getDrawable() instanceof GifDrawable)
                ((GifDrawable)mGifImageView.getDrawable()).stop();
            mGifImageView.setImageDrawable(null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a slideshow of the given image paths. It stops the video and the single image,
     * rebuilds the slider and fills it, applies the timing, and starts cycling only when there is
     * more than one image.
     */
    private boolean playMultiImage(Theme.ThemeMultiImageInfo info, String audioFile, boolean isLoop) {
        LoggerEx.d(TAG, "playMultiImage");
        boolean played = false;
        updateUIWithMode();
        stopVideo();
        mVideoView.setVisibility(View.INVISIBLE);
        shadeView.setVisibility(View.GONE);
        stopSingleImage();
        mGifImageView.setVisibility(View.INVISIBLE);
        if(info != null) {
            // initSlider discards the previous slideshow, so slides and timers from an earlier
            // theme never carry over.
            initSlider();
            mSliderlayout.setVisibility(View.VISIBLE);
            mSliderlayout.removeAllSliders();
            for(String path : info.fileList) {
                BaseSliderView defaultSliderView = new DefaultSliderView(getContext());
                File file = new File(path);
                // an image source may only be set once per slider view
                defaultSliderView.image(file);
                defaultSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                mSliderlayout.addSlider(defaultSliderView);
            }

            // Any non-negative transition duration from the theme replaces the 1000 ms default; a
            // negative value keeps that default.
            if(info.animDuration >= 0) {
                mSliderlayout.setSliderTransformDuration(info.animDuration, null);
            }
            // Intervals under 500 ms are ignored, and the slider keeps its 5000 ms default.
            if(info.interval >= 500) {
                mSliderlayout.setDuration(info.interval);
            }

            mSliderlayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            if(info.fileList.size() > 1) {
                // Example: an interval of 3000 cycles every 3000 ms after a 3000 ms delay, while
                // an interval of 200 falls back to 5000 ms for both values.
                long duration = info.interval >= 500 ? info.interval : 5000;
                mSliderlayout.startAutoCycle(duration, duration, true);
            }

            if(!TextUtils.isEmpty(audioFile)) {
                playAudio(new File(audioFile), isLoop);
            }
            played = true;
        }
        return played;
    }

    /**
     * Clears the slides and stops the timer but keeps the slider view itself; its errors are only
     * logged.
     */
    private void stopMultiImage() {
        try {
            if(mSliderlayout != null) {
                mSliderlayout.removeAllSliders();
                mSliderlayout.stopAutoCycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a muted video and plays the theme audio separately. When a player exists, it returns
     * true as soon as asynchronous preparation is queued, and the later callbacks start playback
     * or handle errors. When no surface exists yet, it also returns true, and the surface callback
     * calls this method again with mCurTheme's video.
     */
    final boolean playVideo(Theme.ThemeVideoInfo info, String audioFile, boolean isLoop) {
        LoggerEx.d(TAG, "playVideo");
        boolean played = true;
        updateUIWithMode();

        stopSingleImage();
        mGifImageView.setVisibility(View.INVISIBLE);
        stopMultiImage();
        if(mSliderlayout != null)
            mSliderlayout.setVisibility(View.INVISIBLE);
        mVideoView.setVisibility(View.VISIBLE);

        shadeView.setVisibility(View.VISIBLE);
        //播放视频
        if(mMediaPlayer != null) {
            try {
                // The player is stopped before reset, so that reset and setDataSource run from a
                // clean state.
                stopVideo();
                if(info != null) {
                    //重新播放
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(info.file);
                    mMediaPlayer.setLooping(isLoop);
                    // The video track is muted so that the theme audio, which playAudio starts
                    // separately, is the only sound.
                    mMediaPlayer.setVolume(0f, 0f);
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            mMediaPlayer.start();
                            mInitedAutoPlay = true;
                            shadeView.setVisibility(View.GONE);
                            if(!TextUtils.isEmpty(audioFile)) {
                                // Audio starts 500 ms after the video. It plays only if mCurTheme
                                // still holds this same video info object, so a theme changed
                                // during the delay does not get the old audio.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mCurTheme != null && mCurTheme.getInfoVideo() == info)
                                            playAudio(new File(audioFile), isLoop);
                                    }
                                },500);
                            }
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // One specific error pair, MEDIA_ERROR_UNKNOWN with an extra of
                            // Integer.MIN_VALUE, is retried by resetting and preparing the same
                            // file again, up to five times per video, since time counts from 0 to
                            // 5.
                            if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == Integer.MIN_VALUE && time < 5) {
                                isFirstIn = true;
                                try {
                                    time++;
                                    mp.reset();
                                    mp.setDataSource(info.file);
                                    mp.setLooping(isLoop);
                                    mp.setVolume(0f, 0f);
                                    mp.prepareAsync();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastMaker.showShortToast("视频播放失败!");
                                }
                            } else if((what == -38 && extra == 0) || (what == 1 && extra == -19)) {

                            } else {
                                ToastMaker.showShortToast("视频播放失败!");
                            }
                            shadeView.setVisibility(View.GONE);
                            // Returning false tells MediaPlayer the error was not handled, so it
                            // goes on to call a completion listener if one is set.
                            return false;
                        }
                    });
                    mMediaPlayer.prepareAsync();
                    // The retry counter and pause flags are reset only after prepareAsync has been
                    // queued without throwing.
                    time = 0;
                    mVideoPaused = false;
                    mInitedAutoPlay = false;
                    return played;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when setting up the player throws, or when info is null; the shade is hidden
            // and false is reported.
            shadeView.setVisibility(View.GONE);
            played = false;
        } else {
            mInitedAutoPlay = true;
            shadeView.setVisibility(View.GONE);
        }
        return played;
    }

    /**
     * Stops the video only if it is playing and marks it paused. A stopped MediaPlayer must be
     * reset or prepared again before it can restart, which playVideo does.
     */
    public void stopVideo() {
        try {
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mVideoPaused = true;
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike stopVideo, pausing keeps the prepared state, so the same player can resume with
     * start().
     */
    public void pauseVideo() {
        try {
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mVideoPaused = true;
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Always stops the current audio first. It then plays the file, looping or not, only if it is
     * an existing regular file and the mode is MODE_PREVIEW; in call-show mode the theme audio
     * never plays.
     */
    final void playAudio(File file, boolean isLoop) {
        stopAudio();
        if(file != null && mAudioPlayer != null) {
            try {
                if(file.isFile()) {
                    switch (mMode) {
                        case MODE_PREVIEW:
                            mAudioPlayer.reset();
                            mAudioPlayer.setDataSource(file.getAbsolutePath());
                            mAudioPlayer.setLooping(isLoop);
                            // prepare is synchronous here, so preparing a large audio file blocks
                            // the calling thread until the player is ready.
                            mAudioPlayer.prepare();
                            mAudioPlayer.start();
                            break;
                        default:
                            break;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a playing player is stopped, because stop is allowed only in certain states.
     */
    private void stopAudio() {
        if(mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.stop();
        }
    }

    /**
     * Removes spaces, then inserts a space after index 2 and after every fourth index that follows
     * (6, 10, 14 and so on), and finally trims any trailing space. Example: 13812345678 gets
     * spaces after the 3rd, 7th and 11th digits, and after trimming reads "138 1234 5678". Null or
     * empty input is returned unchanged.
     */
    private String formatPhoneNumber(String phone) {
        if(!TextUtils.isEmpty(phone)) {
            //去除原来的空格
            StringBuffer formatedNumberBuffer = new StringBuffer();
            String pNumStr = phone.replaceAll(" ", "");
            int length = pNumStr.length();
            for (int index = 0; index < length; index++) {
                char c = pNumStr.charAt(index);
                formatedNumberBuffer.append(c);
                if (index == 2 || (index - 2) % 4 == 0) {
                    formatedNumberBuffer.append(" ");
                }
            }
            phone = formatedNumberBuffer.toString().trim();
        }
        return phone;
    }

    /**
     * Only numeric input is grouped; other text, such as a name, is shown exactly as given.
     */
    public void setPhoneNumber(String phone) {
        if(StringUtil.isNumeric(phone)) {
            phone = formatPhoneNumber(phone);
        }
        this.mPhoneNumberTxv.setText(phone);
    }

    public void setPhoneNumberLocation(String phoneNumLocation) {
        this.mPhoneNumberLocationTxv.setText(phoneNumLocation);
    }

    public void setCloseBtnOnClickListener(View.OnClickListener listener) {
        this.mCloseBtn.setOnClickListener(listener);
    }

    /**
     * Shows a theme from a zip archive by looking for theme.json in a sibling directory whose name
     * comes from FileUtils.getFileName of the archive name. A config found there is tried first.
     * If that fails, or no config is found, the archive is unzipped into that directory and the
     * search is repeated. It returns false when the path is not a file or no playable config
     * results.
     */
    public boolean showThemeWithZipFile(String themeFilePath) {
        boolean res = false;
        updateUIWithMode();
        LoggerEx.d(TAG, "showThemeWithZipFile:" + themeFilePath);
        File themeFile = new File(themeFilePath);
        if(themeFile.isFile()) {
            String parent = themeFile.getParent();
            String fileName = FileUtils.getFileName(themeFile.getName());
            String targetPath = parent + "/" + fileName;
            LoggerEx.d(TAG, "showThemeWithZipFile unzipDir" + targetPath);
            File unZipTargetDir = new File(targetPath);
            File[] configArr = FileUtils.searchFile(unZipTargetDir, true, true, "theme.json", true);
            if(configArr.length > 0) {
                res = showThemeWithConfigFile(configArr[0].getAbsolutePath());
                if(!res) {
                    LoggerEx.d(TAG, "showThemeWithZipFile not find themetheme.json");
                    // Unzipping again over the existing directory refreshes a cached copy whose
                    // config failed to play, and the result is searched a second time.
                    ZipUtils.unzip(themeFile.getAbsolutePath(), targetPath);
                    configArr = FileUtils.searchFile(unZipTargetDir, true, true, "theme.json", true);
                    if(configArr.length > 0) {
                        res = showThemeWithConfigFile(configArr[0].getAbsolutePath());
                    } else {
                        LoggerEx.d(TAG, "showThemeWithZipFile not fond theme from cache");
                    }
                } else {
                    LoggerEx.d(TAG, "showThemeWithZipFile fail from cache");
                }
            } else {
                LoggerEx.d(TAG, "showThemeWithZipFile not find themetheme.json");
                ZipUtils.unzip(themeFile.getAbsolutePath(), targetPath);
                LoggerEx.d(TAG, "showThemeWithZipFile retry unzip "+themeFile.getAbsolutePath());
                configArr = FileUtils.searchFile(unZipTargetDir, true, true, "theme.json", true);
                if(configArr.length > 0) {
                    LoggerEx.d(TAG, "showThemeWithZipFile retry success, theme file found");
                    res = showThemeWithConfigFile(configArr[0].getAbsolutePath());
                }
            }
        } else {
            LoggerEx.d(TAG, "showThemeWithZipFile is not file");
        }

        return res;
    }


    /**
     * Uses the first theme.json that FileUtils.searchFile finds under the directory; an empty or
     * null result, or any exception, gives false.
     */
    public boolean showThemeWithDir(String dirPath) {
        boolean suc = false;
        try {
            File[] confFileArr = FileUtils.searchFile(new File(dirPath),
                    true, true, "theme.json", true);
            if(!LengthUtils.isEmpty(confFileArr)) {
                suc = showThemeWithConfigFile(confFileArr[0].getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;

    }

    /**
     * Parses the config file into a Theme and resolves the media and audio file names against the
     * config's own directory. It starts the player that matches the theme type and returns whether
     * playback started. Missing media files, an unknown type and parse errors all return false,
     * and mCurTheme is left as it was.
     */
    public boolean showThemeWithConfigFile(String configPath) {
        LoggerEx.d(TAG, "showThemeWithConfigFile");
        boolean res = false;
        updateUIWithMode();
        if(!TextUtils.isEmpty(configPath)) {
            File configFile = new File(configPath);
            if(configFile.isFile()) {
                // The trailing slash lets relative names from the JSON be appended directly. For
                // example, the directory /x/t/ and the file bg.gif give /x/t/bg.gif.
                String configDir = configFile.getParent()+"/";
                JSONReader reader = null;
                try {
                    reader = new JSONReader(new FileReader(configFile));
                    // The whole file is read as one string and then parsed; any exception in
                    // parsing or playing is caught below, leaving res false.
                    Theme theme = JSON.parseObject(reader.readString(), Theme.class);
                    LoggerEx.d(TAG, "showThemeWithConfigFile theme type:" + theme.getType());
                    switch (theme.getType()) {

                        case SIGNLE_IMAGE:
                            LoggerEx.d(TAG, "showThemeWithConfigFile theme type is:sigleImage");
                            Theme.ThemeSingleImageInfo infoSingleImage = theme.getInfoSingleImage();
                            if(infoSingleImage != null) {
                                File imageFile = new File(configDir + infoSingleImage.file);
                                if(imageFile.exists()) {
                                    infoSingleImage.file = imageFile.getAbsolutePath();
                                    // The paths are rewritten to absolute form inside the Theme
                                    // object itself, so later replays through mCurTheme, such as
                                    // surface callbacks, use full paths.
                                    String audioFile = theme.getAudioFile();
                                    if(!TextUtils.isEmpty(audioFile)) {
                                        theme.setAudioFile(configDir+audioFile);
                                    }
                                    //播放单张图片
                                    mCurTheme = theme;
                                    res = playSingleImage(infoSingleImage, theme.getAudioFile(), theme.getIsLoop());
                                    if(!res) {
                                        mCurTheme = null;
                                        //播放单张图片失败
                                        LoggerEx.d(TAG, "showThemeWithConfigFile single image play failed");
                                    }
                                } else {
                                    LoggerEx.d(TAG, "showThemeWithConfigFile single image file not found:" + imageFile.getAbsolutePath());
                                }
                            }
                            break;

                        case MULTI_IMAGE:
                            LoggerEx.d(TAG, "showThemeWithConfigFile theme type is:multiImage");
                            Theme.ThemeMultiImageInfo infoMultiImage = theme.getInfoMultiImage();
                            if(infoMultiImage != null) {
                                // Only entries that exist as regular files are kept, in their
                                // original order. The theme plays if at least one remains; for
                                // example, 3 of 5 existing files gives a three-slide show.
                                List<String> filelist = new ArrayList<String>();
                                List<String> fileNameList = infoMultiImage.fileList;
                                int listSize = fileNameList.size();
                                boolean found = false;
                                for(int index=0; index<listSize; index++) {
                                    String path = fileNameList.get(index);
                                    File file = new File(configDir + path);
                                    if(file.exists() && file.isFile()) {
                                        filelist.add(file.getAbsolutePath());
                                        found = true;
                                    }
                                }
                                if(found) {
                                    infoMultiImage.fileList = filelist;
                                    String audioFile = theme.getAudioFile();
                                    if(!TextUtils.isEmpty(audioFile)) {
                                        theme.setAudioFile(configDir+audioFile);
                                    }
                                    // mCurTheme is set before playing and cleared if playing
                                    // reports failure.
                                    mCurTheme = theme;
                                    res = playMultiImage(infoMultiImage, theme.getAudioFile(), theme.getIsLoop());
                                    if(!res) {
                                        mCurTheme = null;
                                        //播放多张图片失败
                                        LoggerEx.d(TAG, "showThemeWithConfigFile multi image play failed");
                                    }
                                } else {
                                    LoggerEx.d(TAG, "showThemeWithConfigFile multi image file not found");
                                }
                            }
                            break;

                        case VIDEO:
                            LoggerEx.d(TAG, "showThemeWithConfigFile theme type is:video");
                            Theme.ThemeVideoInfo infoVideo = theme.getInfoVideo();
                            if(infoVideo != null) {
                                File videoFile = new File(configDir + infoVideo.file);
                                if(videoFile.exists()) {
                                    infoVideo.file = videoFile.getAbsolutePath();
                                    String audioFile = theme.getAudioFile();
                                    if(!TextUtils.isEmpty(audioFile)) {
                                        theme.setAudioFile(configDir+audioFile);
                                    }

                                    //播放视频
                                    mCurTheme = theme;
                                    // For video, true can mean only that preparation was queued,
                                    // or that playback waits for the surface; real playback errors
                                    // arrive later in the error listener.
                                    res = playVideo(infoVideo, theme.getAudioFile(), theme.getIsLoop());
                                    if(!res) {
                                        mCurTheme = null;
                                        LoggerEx.d(TAG, "showThemeWithConfigFile video play failed" + videoFile.getAbsolutePath());
                                    }
                                } else {
                                    LoggerEx.d(TAG, "showThemeWithConfigFile video file not found");
                                }
                            }
                            break;

                        default:
                            LoggerEx.d(TAG, "showThemeWithConfigFile theme type is:unknow");
                            break;
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed in every case; if the FileReader constructor threw,
                    // reader is still null and nothing is closed.
                    if(reader != null)
                        reader.close();
                }
            } else {
                LoggerEx.d(TAG, "showThemeWithConfigFile is not file:" + configPath);
            }
        } else {
            LoggerEx.d(TAG, "showThemeWithConfigFile file path is empty");
        }
        return res;
    }

    /**
     * UNKNOW is returned when no theme is showing or the last one failed to play.
     */
    public ThemeType getCurThemeType() {
        return mCurTheme != null ? mCurTheme.getType() : ThemeType.UNKNOW;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Changing the mode does not refresh the overlays or the audio; call it before the next show
     * method.
     */
    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mAudioPlayer == null)
            mAudioPlayer = new MediaPlayer();
    }

    /**
     * Frees every player and media resource when the view leaves the window: the video player,
     * then the gif and the slideshow, then the audio player.
     */
    @Override
    protected void onDetachedFromWindow() {
        //释放视频
        stopVideo();
        if(mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
                // On the TextureView path the listener is removed, so no later surface callback
                // creates a new player for a detached view.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    ((TextureView) mVideoView).setSurfaceTextureListener(null);
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //释放图片
        stopSingleImage();
        //释放多张图片
        stopMultiImage();
        //释放mp3
        stopAudio();
        if(mAudioPlayer != null) {
            try {
                mAudioPlayer.release();
                mAudioPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The audio player is released and nulled here; onAttachedToWindow builds a new one.
        super.onDetachedFromWindow();
    }

    /**
     * Clears the flag that the error listener sets on each retry; callers read it back through
     * getIsFirstIN.
     */
    public void setNotFirstIn() {
        isFirstIn = false;
    }

    public boolean getIsFirstIN() {
        return isFirstIn;
    }

    /**
     * Reports only the video player's state; exceptions from a released player are logged and
     * counted as not playing.
     */
    public boolean isPlaying() {
        try {
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops, releases and nulls the video player only while it is playing; a paused or prepared
     * player is left as it is.
     */
    public void stopAndReleaseVideo() {
        try {
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mVideoPaused = true;
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pauses slide cycling without clearing the slides, so startMultImage can resume the same
     * slideshow.
     */
    public void stopMultImage() {
        if (mSliderlayout != null) {
            mSliderlayout.stopAutoCycle();
        }
    }

    /**
     * Restarts cycling with the slider's own default timing rather than the theme interval that
     * playMultiImage passed.
     */
    public void startMultImage() {
        if (mSliderlayout != null) {
            mSliderlayout.startAutoCycle();
        }
    }
}
