/*
 * Adds timed auto-advance and swipe paging to BaseFlipper. updateFlipping runs only while three
 * flags agree: windowVisible from window callbacks, flipping from start and stop calls, and
 * screenOn from ScreenReceiver. When that result changes, it either advances at once and posts the
 * first delayed message to FlipHandler, which keeps advancing and reposting while flipScheduled is
 * set, or removes the pending message. With touch enabled, the view intercepts all touches and
 * feeds them to a GestureDetector. The first horizontal scroll of a gesture turns one page and
 * restarts the timer, and a quick tap is forwarded to onChildTap.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;

import com.iflytek.ringdiyclient.commonlibrary.ResourceIds.StyleableIds;

/** Simple ViewAnimator that will animate between two or more views that have
 * been added to it.  Only one child is shown at a time.  If
 * requested, can automatically flip between each child at a regular interval.
 */
@RemoteViews.RemoteView
public class EnViewFlipper extends BaseFlipper {

	/**
	 * Delay in milliseconds between automatic flips.
	 */
	int flipInterval = 3000;
	private boolean autoStart = false;

	/**
	 * Whether a flip-message chain is running. FlipHandler checks it before each advance, so
	 * clearing it stops the chain even for a message already queued.
	 */
	boolean flipScheduled = false;
	public  boolean flipping = false;
	private boolean windowVisible = false;
	boolean screenOn = true;

	private final int FLIP_MSG = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view.
	 * Broadcasts are delivered on it too, so the flags change on that thread.
	 */
	private final Handler handler = new FlipHandler(this);

	public EnViewFlipper(Context context) {
		super(context);
		setClickable(true);
		// The field initializer of touchEnabled has already run, so this constructor always builds
		// the detector.
		if(touchEnabled){
			gestureDetector = new GestureDetector(context, new GestureListener());
		}
	}

    public EnViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        TypedArray a =getContext().obtainStyledAttributes(attrs,
                StyleableIds.EnViewFlipper, 0, 0);
        if(a!=null){
           // When XML turns this off, no detector is created and touches fall through to
           // FrameLayout.
           this.touchEnabled = a.getBoolean(StyleableIds.EnViewFlipper_en_hand_touch_event, true);
           a.recycle();
        }
		if(touchEnabled){
			gestureDetector = new GestureDetector(context, new GestureListener());
		}
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listen for broadcasts related to user-presence
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered on every attach; onDetachedFromWindow unregisters it, so attach and detach
		// must pair.
		getContext().registerReceiver(screenReceiver, filter, null, handler);
		
		// setAutoStart must be called before attach to have any effect.
		if (autoStart) {
			// Automatically start when requested
			startFlipping();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// No longer interested in broadcasts
		windowVisible = false;
		getContext().unregisterReceiver(screenReceiver);
		// Stop flipping and release
		updateFlipping(true);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any non-VISIBLE window pauses flipping. Becoming VISIBLE again resumes it with an
		// immediate advance.
		windowVisible = (visibility == View.VISIBLE);
		updateFlipping(false);
	}
	
	/** Sets interval in milliseconds between automatic flips. */
	public void setFlipInterval(int flipInterval) {
		// A message already posted keeps the old delay; the new value applies from the next
		// repost.
		this.flipInterval = flipInterval;
	}
	
	/** Flip to next view, automatically starting the interpolation between views. */
	public final void startFlipping() {
		flipping = true;
		// Flipping actually begins only once the window is visible and the screen is on; until
		// then only the flag is set.
		updateFlipping(false);
	}
	
	/** Stop any current flipping behavior. */
	public final void stopFlipping() {
		flipping = false;
		updateFlipping(true);
	}
	
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(EnViewFlipper.class.getName());
	}
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(EnViewFlipper.class.getName());
	}
	
	/** Internal helper method that will schedule next flips. */
	void updateFlipping(boolean notDone) {
		// Only flip while the window is visible, flipping is started and the screen is on
		final boolean dit = windowVisible && flipping && screenOn;
		// Acts only on a change, so repeated start calls do not post twice. For example, with
		// flipping on and the window visible, screen-off gives false and user-present gives true,
		// which advances and schedules again.
		if (dit != flipScheduled) {
			if (dit) {
				// Every caller that can make dit true passes false, so this switch is not
				// animated. Because displayedChild is usually the visible child, animateToChild
				// turns it into showNext and advances one page.
				animateToChild(displayedChild, notDone, false);
				// Only the first message is posted here; FlipHandler reposts each following one.
				Message msg = handler.obtainMessage(FLIP_MSG);
				handler.sendMessageDelayed(msg, flipInterval);
			} else {
				handler.removeMessages(FLIP_MSG);
			}
			flipScheduled = dit;
		}
	}

	/**定义手势触摸事件*/
	private GestureDetector gestureDetector;
	private final class GestureListener implements GestureDetector.OnGestureListener{
		/**
		 * Set after the first horizontal scroll so the rest of that gesture is ignored; onDown
		 * resets it.
		 */
		private boolean mScrollToLeft = false;		
		/**
		 * Set by show-press or long-press so that a held touch is not reported as a tap.
		 */
		private boolean isOnPress = false;
		public final boolean onDown(MotionEvent e) {
			mScrollToLeft = false;
			isOnPress = false;
			return true;
		} 
		public final void onShowPress(MotionEvent e) {
			isOnPress = true;
			Log.e("yychai", "onShowPress");
		} 
		public final boolean onSingleTapUp(MotionEvent e) {
			boolean handled = false;
			Log.e("yychai", "onSingleTapUp");
			// Fires only if no press was shown, and its result is what the detector reports as
			// handled.
			if (!isOnPress && callback != null && callback.get() != null) {
					handled = callback.get().onChildTap(
								EnViewFlipper.this.getChildAt(EnViewFlipper.this.displayedChild),
								EnViewFlipper.this.displayedChild);
			}
			return handled;
		} 
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float
				distanceX, float distanceY) {
			//两个手势只响应第一个拖动手势。
			if (!mScrollToLeft) {
							// Uses the total displacement since the down event. dx=30, dy=10
							// counts as horizontal and goes back a page with the alternate pair;
							// dx=-30 calls showNext with the default pair.
							float xDis = e2.getX() - e1.getX();
							float yDis = e2.getY() - e1.getY();
							if(Math.abs(xDis)>Math.abs(yDis)){
								//左右手势
								if (xDis >0) {
									setDisplayedChild(displayedChild-1, true);
								} else {
									EnViewFlipper.this.showNext();
								}
		
								//重新设置滚动时间
								if(flipScheduled){
									handler.removeMessages(FLIP_MSG);
									Message msg = handler.obtainMessage(FLIP_MSG);
									handler.sendMessageDelayed(msg, flipInterval);
								}
								mScrollToLeft = true;
							}
			}
			// Stays false until a horizontal move is recognised in this gesture.
			return mScrollToLeft;
		} 
		public final void onLongPress(MotionEvent e) {
			isOnPress = true;
			Log.e("yychai", "onLongPress");
		} 
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float
				velocityX, float velocityY) {
			// Flings are ignored; paging comes only from onScroll.
			return false;
		} 
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchEnabled) {
			// Down, move, up and cancel are all intercepted, so children never receive touches and
			// taps reach callers only through onChildTap.
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					return true;
			}
			return super.onInterceptTouchEvent(ev);
		}
		else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchEnabled && gestureDetector != null) {
			ViewParent vp = getParent();
			if (vp != null) {
				// Stops parents such as scrolling containers from taking over the swipe.
				vp.requestDisallowInterceptTouchEvent(true);
			}
			return gestureDetector.onTouchEvent( ev );
		}
		else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/** Broadcast receiver to handle changes in screen status. */
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

    /**
     * The initializer runs before the constructor body, so the XML value read there replaces it.
     */
    private boolean touchEnabled = true;
}
