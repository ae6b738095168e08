/*
 * Drives an EnViewFlipper that cycles Fresco drawee views, one per image URL. The constructor or
 * updateUrls copies the URLs, adds or removes child views to match them, and then loads each slot.
 * Network URLs are also prefetched as bitmaps through ImageLoadSubscriber, and
 * IndexedImageRunnable turns those results into displays on the UI thread. Flipping starts only
 * once both flipState bits are set: bit 0x1 by scheduleFlip, and bit 0x2 either by
 * AutoFlipRunnable 2.5 s later or by IndexedImageRunnable for slot 1. Sizes reported by the
 * listeners are kept in imageSizes, and setScaleType reads them there.
 */
package com.iflytek.ui.ringshow;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.BaseFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.UrlUtils2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageFlipperController {
	/**
	 * Built with a callback and no looper, so it runs on the looper of the thread that creates the
	 * controller; FirstImageSubscriber posts decoded bitmaps through it.
	 */
	final Handler handler;
	public EnViewFlipper flipper;
	private ArrayList<String> urls;
	/**
	 * Set only by updateUrls; ImageLoadSubscriber logs load times relative to it.
	 */
	long updateTime;
	/**
	 * Bit 0x1 means a flip was requested and bit 0x2 means the images are ready;
	 * checkAndStartFlipping needs both, so a value of 3.
	 */
	int flipState;
	AutoFlipRunnable flipRunnable;
	ImageSizeCallback sizeListener;
	/**
	 * Copied from needAdaptive; when true, slot 0 is displayed at once even for a network URL
	 * without w/h parameters.
	 */
	private boolean forceLoad;
	/**
	 * Width/height pairs keyed by slot index, filled by ImageSizeListener.
	 */
	SparseArray<int[]> imageSizes;

	public interface ImageSizeCallback {
		void onImageSize(SimpleDraweeView sdv, int width, int height);
	}

	/**
	 * Fresco controller listener that records a slot's final image size and forwards it to
	 * sizeListener. Nothing is stored when no callback was given or when the info or view is null.
	 */
	final class ImageSizeListener extends BaseControllerListener {
		private SimpleDraweeView view;
		private int index;

		public ImageSizeListener(int i, SimpleDraweeView sdv) {
			super();
			index = i;
			view = sdv;
		}

		@Override
		public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
			ImageInfo info = (ImageInfo) imageInfo;
			if (sizeListener != null && info != null && view != null) {
				int[] wh = new int[2];
				wh[0] = info.getWidth();
				wh[1] = info.getHeight();

				imageSizes.put(index, wh);
				sizeListener.onImageSize(view, wh[0], wh[1]);
			}
		}

	}

	/**
	 * Fallback posted 2.5 s after scheduleFlip. If a flip is still requested and the flipper is
	 * idle, it sets the ready bit so flipping can start before the images signal readiness.
	 */
	final class AutoFlipRunnable implements Runnable {

		@Override
		public final void run() {
			// 只有没有运行才修改标志位
			if (flipper != null && !flipper.flipping && (flipState & 0x00000001) == 1) {
				flipState = flipState | 0x00000002;
				checkAndStartFlipping();
			}
		}

	}

	/**
	 * With null or empty srcs, no URL list or child views are created, and nothing loads until
	 * updateUrls supplies URLs.
	 */
	public ImageFlipperController(EnViewFlipper flipper, ArrayList<String> srcs, boolean needAdaptive,
			ImageSizeCallback listener) {
		flipState = 0;
		forceLoad = false;
		imageSizes = new SparseArray<int[]>();
		handler = new Handler(new FlipperHandlerCallback(this));
		this.flipper = flipper;
		this.sizeListener = listener;
		forceLoad = needAdaptive;
		if (srcs != null && !srcs.isEmpty()) {
			setUrls(srcs);
			flipState = 0;
			initFlipper();
		}
	}

	/**
	 * A single URL is stored twice, so [a] becomes [a, a] and the flipper gets two children, which
	 * passes the size > 1 test in checkAndStartFlipping. An existing list is cleared and refilled.
	 */
	private void setUrls(ArrayList<String> srcs) {
		if (urls != null) {
			urls.clear();
		} else {
			int size = srcs.size() == 1 ? 2 : srcs.size();
			urls = new ArrayList<String>(size);
		}
		urls.addAll(srcs);
		if (srcs.size() == 1) {
			urls.add(srcs.get(0));
		}
	}

	public final void updateUrls(ArrayList<String> srcs) {
		if (srcs == null || srcs.isEmpty()) {
			return;
		}
		// Once the current first URL is not a network URL, for example a local file, every later
		// update is ignored.
		if (urls != null && !urls.isEmpty()) {
			String first = urls.get(0);
			if (first != null && !UrlUtils2.isNetworkUrl(first)) {
				return;
			}
		}
		updateTime = System.currentTimeMillis();
		Log.e("ViewFlipperController", "updateSrc: at:" + updateTime + " url size:" + (urls == null ? 0 : urls.size()));
		setUrls(srcs);

		// 0xd is binary 1101, so this clears only the ready bit 0x2 and keeps the flip request.
		// For example, state 3 becomes 1, and the ready signal has to arrive again.
		flipState = flipState & 0x0000000d;
		if (urls == null || urls.isEmpty()) {
			return;
		}
		syncChildViews();
		// The child count, which syncChildViews has just made equal to the URL count.
		int index = flipper.getChildCount();
		for (int i = 0; i < index; i++) {
			loadImageAt(i);
		}
		flipper.setFlipInterval(5000);
		flipper.setAutoStart(false);
		
		// The first network URL is also fetched through FirstImageSubscriber, which pushes the
		// bitmap into slot 0 through the handler.
		String url = urls.get(0);
		if (UrlUtils2.isNetworkUrl(url)) {
			FirstImageSubscriber subscriber = new FirstImageSubscriber(this);
			ImageLoader.fetchBitmap(url, flipper.getContext(), subscriber);
		}
	}

	private void loadImageAt(int i) {
		final int count = flipper.getChildCount();
		if (i < 0 || i >= count) {
			return;
		}
		String url = urls.get(i);
		if (!UrlUtils2.isNetworkUrl(url) && !url.startsWith("file:///")) {
			url = "file:///" + url;
		}
		final SimpleDraweeView sdv = (SimpleDraweeView) flipper.getChildAt(i);
		// Slots after the first are displayed immediately and also prefetched without a refresh.
		if (i > 0) {
			ImageLoader.displayImage(sdv, url, new ImageSizeListener(i, sdv));
			loadImage(i, url, false);
		} else {
			Pattern pattern = Pattern.compile("(.*)[?]w=([0-9]+)&h=([0-9]+)");
			Matcher matcher = pattern.matcher(url);
			if (forceLoad || url.startsWith("file:///") || matcher.matches()) {
				ImageLoader.displayImage(sdv, url, new ImageSizeListener(i, sdv));
			}
			loadImage(i, url, true);
		}
	}

	/**
	 * Only network URLs are fetched. needsRefresh makes the subscriber post an
	 * IndexedImageRunnable when the bitmap arrives.
	 */
	private void loadImage(int i, String url, boolean needsRefresh) {
		if (UrlUtils2.isNetworkUrl(url)) {
			ImageLoadSubscriber subscriber = new ImageLoadSubscriber(this, i, needsRefresh, url);
			ImageLoader.fetchBitmap(url, flipper.getContext(), subscriber);
		}
	}

	/**
	 * Animator resources passed to the flipper as its in-animations.
	 */
	private final int[] inAnimators = { R.animator.property_fade_in, R.animator.property_top_left_scale_rotate,
			R.animator.property_fade_out_to_right_bottom, R.animator.property_rotationy,
			R.animator.property_fade_out_rotate, R.animator.property_fade_out_to_right_top,
			R.animator.property_fade_out_center, R.animator.property_fade_out_to_top,
			R.animator.property_fade_out_post };

	/**
	 * Unlike updateUrls, this also installs the fade-out and in-animations. Both set a 5000 ms
	 * interval with auto-start off, so flipping waits for checkAndStartFlipping.
	 */
	private void initFlipper() {
		if (urls == null || urls.isEmpty()) {
			return;
		}
		syncChildViews();
		flipper.setOutAnimation(R.anim.fade_out);
		flipper.setInAnimation(inAnimators);
		int index = flipper.getChildCount();
		for (int i = 0; i < index; i++) {
			loadImageAt(i);
		}
		flipper.setFlipInterval(5000);
		flipper.setAutoStart(false);
	}

	/**
	 * Makes the child count equal the URL count. Extras are removed repeatedly at index vc, so
	 * with 5 children and 3 URLs index 3 is removed twice. Missing views are inflated with a
	 * placeholder background and a transparent placeholder image.
	 */
	private void syncChildViews() {
		int childCount = flipper.getChildCount();
		int vc = urls.size();
		if (childCount > vc) {// 移除多余的view
			for (int i = childCount - 1; i >= vc; i--) {
				flipper.removeViewAt(vc);
			}
		} else if (childCount < vc) {// 添加view
			for (int i = childCount; i < vc; i++) {
				SimpleDraweeView sdv = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance()).inflate(
						R.layout.simple_drawee_view, null);
				sdv.setBackgroundResource(R.drawable.ring_show_sdv_placeholder);
				GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
				if (null != hierarchy) {
					hierarchy.setPlaceholderImage(R.drawable.transparent);
				}
				flipper.addView(sdv);
			}
		}
	}

	/**
	 * Sets the request bit, tries to start at once, then re-posts AutoFlipRunnable 2500 ms later.
	 * Removing it first leaves at most one pending copy.
	 */
	public final void scheduleFlip() {
		flipState = flipState | 0x00000001;
		checkAndStartFlipping();
		if (flipRunnable == null) {
			flipRunnable = new AutoFlipRunnable();
		}
		flipper.removeCallbacks(flipRunnable);
		flipper.postDelayed(flipRunnable, 2500L);
	}

	/**
	 * Does nothing when the flipper is already flipping or there are fewer than two URLs. After a
	 * start, the pending fallback runnable is cancelled.
	 */
	final void checkAndStartFlipping() {
		if (flipper == null || flipper.flipping || urls == null || urls.size() <= 1) {
			return;
		}
		if ((flipState & 0x00000002) == 0x00000002 && (flipState & 0x00000001) == 0x00000001) {
			flipper.startFlipping();
			Log.e("ViewFlipperController", "checkAndStartFlipping: " + System.currentTimeMillis());
			if (flipper != null && flipRunnable != null) {
				flipper.removeCallbacks(flipRunnable);
			}
		}
	}

	/**
	 * Cancels only the pending AutoFlipRunnable; flipState and the flipper itself are left
	 * unchanged.
	 */
	public final void stopFlipping() {
		if (flipper != null) {
			flipper.removeCallbacks(flipRunnable);
		}
	}

	/**
	 * Per slot, the given type is used only when the recorded height/width ratio exceeds 1.5, e.g.
	 * 720x1280 gives 1.78. Slots with a lower ratio or no recorded size use FIT_CENTER. A child
	 * without a hierarchy ends the loop for all remaining slots.
	 */
	public final void setScaleType(ScalingUtils.ScaleType scaleType) {
		if (flipper != null && flipper.getChildCount() > 0) {
			int vc = flipper.getChildCount();
			for (int i = 0; i < vc; i++) {
				SimpleDraweeView sdv = (SimpleDraweeView) flipper.getChildAt(i);
				if (null != sdv) {
					GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
					if (null == hierarchy) {
						return;
					}
					int[] wh = imageSizes.get(i);
					if (wh != null && wh.length == 2) {
						float rat = wh[1] / (float) wh[0];// h除以w
						if (rat > 1.5) {// 只有高大于宽才做头尾裁剪
							hierarchy.setActualImageScaleType(scaleType);
						} else {
							hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
						}
					} else {
						hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
					}
				}
			}
		}
	}

	/**
	 * Rewrites each translationX and translationY child of every in-animation set to run from the
	 * full view width or height down to 0. Width and height are read at call time, so before
	 * layout both are 0 and the moves collapse.
	 */
	public final void adjustTranslationRange() {
		if (flipper != null) {
			BaseFlipper animatorView = flipper;
			System.currentTimeMillis();
			if (animatorView.inAnimations != null && !animatorView.inAnimations.isEmpty()) {
				for (Animator animator : animatorView.inAnimations) {
					int width = animatorView.getWidth();
					int height = animatorView.getHeight();
					if (animator instanceof AnimatorSet) {
						AnimatorSet set = (AnimatorSet) animator;
						ArrayList<Animator> children = set.getChildAnimations();
						if (!children.isEmpty()) {
							for (Animator child : children) {
								if (child instanceof ObjectAnimator) {
									String propertyName = ((ObjectAnimator) child).getPropertyName();
									// 位移动画从整个高/宽处开始，方向沿用原起始值的正负
									if ("translationY".equals(propertyName)) {
										for (PropertyValuesHolder holder : ((ObjectAnimator) child).getValues()) {
											// The start value's sign is read from the holder's
											// toString, taking its second space-separated token.
											// For example, a start of -200 with height 1280
											// becomes a move from -1280 to 0.
											String[] parts = holder.toString().split("[\\u0020]+");
											boolean negative = parts.length > 1
													&& Float.valueOf(parts[1]).floatValue() < 0.0F;
											holder.setFloatValues(new float[] { negative ? (float) (0 - height) : height, 0.0F });
										}
									} else if ("translationX".equals(propertyName)) {
										for (PropertyValuesHolder holder : ((ObjectAnimator) child).getValues()) {
											String[] parts = holder.toString().split("[\\u0020]+");
											boolean negative = parts.length > 1
													&& Float.valueOf(parts[1]).floatValue() < 0.0F;
											holder.setFloatValues(new float[] { negative ? (float) (0 - width) : width, 0.0F });
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
