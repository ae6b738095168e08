/*
 * A FrameLayout that shows one child at a time and keeps the rest INVISIBLE. setDisplayedChild
 * wraps the requested index, then animateToChild finds the visible child, animates it out or hides
 * it, shows the target, animates it in and reports the page to the weakly held FlipCallback. The
 * animatorMode attribute picks the animation source: mode 2 uses one view Animation out plus a
 * rotating list of nineoldandroids Animators in, and any other mode uses the defaultAnimations or
 * alternateAnimations pair. previousView is shared with onAnimationEnd, and the add and remove
 * overrides keep displayedChild on the same view.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iflytek.ringdiyclient.commonlibrary.ResourceIds.StyleableIds;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseFlipper extends FrameLayout implements Animation.AnimationListener {

	/**
	 * Held weakly so the flipper does not keep its listener reachable, which is why each use
	 * checks get() for null.
	 */
	protected WeakReference<FlipCallback> callback;

	public BaseFlipper(Context context) {
		super(context);
		configureMeasure(null);
	}

	public BaseFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Only the XML constructor reads the mode. Its default of 1, like the field initializer,
        // selects the Animation-array path, and only 2 selects the Animator path.
        TypedArray a =getContext().obtainStyledAttributes(attrs,
                StyleableIds.EnViewFlipper, 0, 0);
        if(a!=null){
            this.animatorMode = a.getInt(StyleableIds.EnViewFlipper_en_animator_mode, 1);
            a.recycle();
        }
		configureMeasure(attrs);
	}

	public final void setCallback(FlipCallback callback) {
		this.callback = new WeakReference<FlipCallback>(callback);
	}

	/**
	 * Only XML-inflated flippers switch on measureAllChildren, which makes FrameLayout size itself
	 * including GONE children.
	 */
	private void configureMeasure(AttributeSet attrs) {
		if (null != attrs)
			setMeasureAllChildren(true);
	}

	/** Shows the given child, wrapping around at both ends. */
	public final void setDisplayedChild(int whichChild, boolean notDone) {
		// The index wraps at both ends. With 3 children, 3 becomes 0 and -1 becomes 2.
		displayedChild = whichChild;
		if (displayedChild >= getChildCount()) {
			displayedChild = 0;
		} else if (displayedChild < 0) {
			displayedChild = getChildCount() - 1;
		}
		boolean hasFocus = getFocusedChild() != null;
		// The switch animates unless no switch has happened yet and animateFirstView is false. The
		// result goes into animateToChild's hasWindowFocus parameter, which acts as the animate
		// flag.
		boolean hasWindowFocus = !initialSwitch || animateFirstView;
		animateToChild(displayedChild, hasWindowFocus, notDone);
		// Focus is requested again because the previously focused child may have just been made
		// invisible.
		if (hasFocus) {
			requestFocus(FOCUS_FORWARD);
		}
	}

	public int getDisplayedChild() {
		return displayedChild;
	}
	
	/**
	 * notDone is false, so in mode 1 the default pair is used.
	 */
	public final void showNext() {
		setDisplayedChild(displayedChild+1, false);
	}
	
	private void notifyPageChanged(int curView) {
		if (null != callback && null != callback.get()) {
			callback.get().onPageChanged(curView);
		}
	}

	private int animatorMode = 1;
    /**
     * whichChild must be a valid index. When the first visible child already is the target,
     * showNext runs instead and advances one further. For example, with child 1 visible and target
     * 1, it moves to 2.
     */
    final void animateToChild(int whichChild, boolean hasWindowFocus, boolean notDone) {
        if (animatorMode == 2) {
            int count = getChildCount();
            if (count > 1) {
                // With 0 or 1 children nothing happens, and initialSwitch stays true.
                initialSwitch = false;
                previousView = null;
                View tchild;
                // The first visible child is the one being replaced
                for (int i=0; i<count; i++) {
                    tchild = getChildAt(i);
                    if (tchild.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    if (whichChild == i) {
                        showNext();
                        return;
                    } else {
                        previousView = tchild;
                        break;
                    }
                }
                Animation runOutAnim = outAnimation;
                // The rotation index advances even when the animator is then not started because
                // animation is off.
                Animator runInAnim = getNextRingShowAnimation();
                if (null != previousView) {
                    // With this class as the listener, onAnimationEnd hides the outgoing view
                    // after its animation. With no animation it is hidden at once.
                    if (hasWindowFocus && runOutAnim != null) {
                        runOutAnim.setAnimationListener(this);
                        previousView.startAnimation(runOutAnim);
                    } else {
                        previousView.setVisibility(View.INVISIBLE);
                    }
                }
                View nextView = getChildAt(whichChild);
				// The target is made visible before its in-animation, so both views are drawn
				// during the transition.
				nextView.setVisibility(View.VISIBLE);
                if (hasWindowFocus && runInAnim != null) {
                    // The same Animator objects are reused across children, so each one is
                    // retargeted before it starts.
                    runInAnim.setTarget(nextView);
                    runInAnim.start();
                }
                // The callback fires when the transition starts, not when it ends.
                notifyPageChanged(whichChild);
            }
        } else {
            int count = getChildCount();
            if (count > 1) {
                initialSwitch = false;
                previousView = null;
                View tchild;
                // The first visible child is the one being replaced
                for (int i=0; i<count; i++) {
                    tchild = getChildAt(i);
                    if (tchild.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    if (whichChild == i) {
                        showNext();
                        return;
                    } else {
                        previousView = tchild;
                        break;
                    }
                }
                // notDone selects the alternate pair, which swipes-to-previous use, instead of the
                // default pair. Unset slots are null, so the switch then happens without
                // animation.
                Animation runOutAnim = notDone ? alternateAnimations[1] : defaultAnimations[1];
                Animation runInAnim = notDone ? alternateAnimations[0] : defaultAnimations[0];
                if (null != previousView) {
                    if (hasWindowFocus && runOutAnim != null) {
                        runOutAnim.setAnimationListener(this);
                        previousView.startAnimation(runOutAnim);
                    } else {
                        previousView.setVisibility(View.INVISIBLE);
                    }
                }
                View nextView = getChildAt(whichChild);
                nextView.setVisibility(View.VISIBLE);
                if (hasWindowFocus && runInAnim != null) {
                    nextView.startAnimation(runInAnim);
                }
                notifyPageChanged(whichChild);
            }
        }
    }

	/**
	 * Slot 0 holds the in-animation and slot 1 the out-animation.
	 */
	public Animation[] defaultAnimations = new Animation[2];
	public Animation[] alternateAnimations = new Animation[2];

	public List<Animator> inAnimations;
	/**
	 * Position in inAnimations of the next in-animator. With 3 animators it runs 0, 1, 2, 0.
	 */
	private int animIndex = 0;
	
	Animator getNextRingShowAnimation() {
		Animator inAnim = null;
		if (null != inAnimations && !inAnimations.isEmpty()) {
			inAnim = inAnimations.get(animIndex);
			//循环取得动画
			animIndex = (animIndex+1) % inAnimations.size();
		}
		return inAnim;
	}
	/** Whether no child has been switched to yet. */
	boolean initialSwitch = true;
	/**
	 * When false, the first switch after creation or after all children are removed is shown
	 * without animation.
	 */
	boolean animateFirstView = true;
	/** Index of the displayed child. */
	int displayedChild = 0;
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The outgoing view stays VISIBLE while its out-animation runs and is hidden only here.
		if (null != previousView) {
			previousView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The outgoing view of the latest switch, set by animateToChild and read by onAnimationEnd.
	 */
	View previousView;

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The first child added is shown; later ones stay hidden until switched to.
		if(getChildCount() == 1) {
			child.setVisibility(View.VISIBLE);
		} else {
			child.setVisibility(View.INVISIBLE);
		}
		// Appending (index -1) leaves displayedChild alone. Inserting at or before it moves the
		// index up by one, keeping the same view displayed.
		if (index >= 0 && displayedChild >= index && getChildCount() > 1) {
			displayedChild++;
		}
	}
	
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Resetting initialSwitch lets animateFirstView apply again to the next first switch.
		displayedChild = 0;
		initialSwitch = true;
	}
	
	@Override
	public void removeView(View view) {
		// Routed through removeViewAt so the index bookkeeping runs in one place.
		int index = indexOfChild(view);
		if (index >= 0) {
			removeViewAt(index);
		}
	}
	
	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		// With 3 children and child 2 displayed, removing index 2 shows child 1. With child 1
		// displayed, removing index 1 shows the child that moved into slot 1. With child 2
		// displayed, removing index 0 just shifts the index to 1 without a switch.
		final int childCount = getChildCount();
		if (childCount == 0) {
			displayedChild = 0;
			initialSwitch = true;
		} else if (displayedChild >= childCount) {
			setDisplayedChild(childCount-1, false);
		} else if (displayedChild == index) {
			setDisplayedChild(displayedChild, false);
		} else if (displayedChild > index) {
			displayedChild--;
		}
	}
	
	@Override
	public void removeViewInLayout(View view) {
		// Delegates so the same displayedChild bookkeeping applies.
		removeView(view);
	}
	
	@Override
	public void removeViews(int start, int count) {
		super.removeViews(start, count);
		// With 5 children and child 4 displayed, removeViews(1, 2) leaves displayedChild at 2. If
		// child 2 was displayed, which lies in the removed range [1, 3), the view now in slot 2 is
		// shown.
		if (getChildCount() == 0) {
			displayedChild = 0;
			initialSwitch = true;
		} else if (displayedChild >= start && displayedChild < start + count) {
			setDisplayedChild(displayedChild, false);
		} else if (displayedChild >= start + count) {
			displayedChild -= count;
		}
	}
	
	@Override
	public void removeViewsInLayout(int start, int count) {
		removeViews(start, count);
	}
	
	public View getCurrentView() {
		// Returns null when there are no children.
		return getChildAt(displayedChild);
	}

	public void setInAnimation(int... resourceIDs) {
		// Each call replaces the whole list with freshly inflated Animators, which only mode 2
		// uses.
		if (null != resourceIDs) {
			if (null == inAnimations) {
				inAnimations = new ArrayList<Animator>();
			} else {
				inAnimations.clear();
			}
			for (Integer id : resourceIDs) {
				Animator loadAnimation = AnimatorInflater.loadAnimator(getContext(), id);
				inAnimations.add(loadAnimation);
			}
		}
	}

	private Animation outAnimation;
	
	public void setOutAnimation(int resourceID) {
		// Only mode 2 uses this. Mode 1 takes its out-animation from the arrays.
		outAnimation = AnimationUtils.loadAnimation(getContext(), resourceID);
	}

	public boolean getAnimateFirstView() {
		return animateFirstView;
	}
	
	public void setAnimateFirstView(boolean animate) {
		animateFirstView = animate;
	}
	
	@Override
	public int getBaseline() {
		// Reports the current child's baseline so baseline-aligned layouts line up with the
		// visible page.
		return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
	}
	
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(BaseFlipper.class.getName());
	}
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(BaseFlipper.class.getName());
	}
}
