/*
 * A process-wide stack of activities. Callers can finish all of them or ask for the topmost one
 * that is still alive.
 */
package com.iflytek.ui;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {
	private static ActivityStack instance;
	Stack<Activity> activities = new Stack<Activity>();
	private ActivityStack() {
	}
	public static ActivityStack getInstance() {
		// The instance is created lazily on first use, with no locking.
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}
	public final void finishAll() {
		// Each activity is popped before it is finished, so the stack is empty afterwards; null
		// entries are dropped without a call.
		while (!this.activities.empty()) {
			Activity activity = this.activities.pop();
			if (activity != null)
				activity.finish();
		}
	}
	public final Activity getTopActivity() {
		Activity activity;
		// Activities that are finishing are popped off the top until one is found that isn't,
		// which prunes stale entries as a side effect. Example: [A, B(finishing)] pops B and
		// returns A, while [B(finishing)] returns null. A null entry on top ends the loop and is
		// returned as null without being popped.
		if (!this.activities.isEmpty()) {
			Activity temp = this.activities.peek();
			while (true) {
				activity = temp;
				if (activity == null || !activity.isFinishing())
					break;
				this.activities.pop();
				if (this.activities.isEmpty())
					return null;
				temp = this.activities.peek();
			}
		} else
			activity = null;
		return activity;
	}
	public final void removeActivity(Activity activity) {
		this.activities.remove(activity);
	}
}
