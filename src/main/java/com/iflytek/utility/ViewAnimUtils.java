/*
 * Removes a global layout listener from a view's ViewTreeObserver; the other two methods only
 * delegate to the first.
 */
package com.iflytek.utility;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 视图布局监听的移除
 */
public final class ViewAnimUtils {

	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// removeOnGlobalLayoutListener exists from API 16 onwards; view must be non-null, or this
		// throws.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		removeOnGlobalLayoutListener(view, listener);
	}

	public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		removeOnGlobalLayoutListener(view, listener);
	}
}
