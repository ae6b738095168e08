/*
 * Keeps track of the ColorClickableSpan pressed in the current touch gesture in activeSpan, and
 * sets that span's highlighted flag. findSpanAt maps each event's view coordinates to a text
 * offset and returns the span there. onTouchEvent returns true for every event, so the TextView
 * consumes all touches, whether or not they land on a span.
 */
package com.iflytek.utility;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Highlights and selects the ColorClickableSpan pressed on down. Moving off it clears the highlight. On
 * up or cancel, the event goes to LinkMovementMethod only if the span is still active.
 */
public final class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Set only on ACTION_DOWN and cleared when the finger leaves the span or the gesture ends; it
     * carries state from one event to the next.
     */
    private ColorClickableSpan activeSpan;

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable src, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activeSpan = findSpanAt(widget, src, event);
            if (activeSpan != null) {
                activeSpan.highlighted = true;
                Selection.setSelection(src, src.getSpanStart(activeSpan), src.getSpanEnd(activeSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ColorClickableSpan touchedSpan = findSpanAt(widget, src, event);
            // Moving off the span, or onto a different one, drops the press for the rest of the
            // gesture; moving back does not restore it, since only a down event sets activeSpan.
            if ((activeSpan != null) && (touchedSpan != activeSpan)) {
                activeSpan.highlighted = false;

                activeSpan = null;
                Selection.removeSelection(src);
            }
        } else {
            if (activeSpan != null) {
                activeSpan.highlighted = false;
                // LinkMovementMethod handles the up or cancel; on ACTION_UP it invokes the
                // clickable span under the touch point.
                super.onTouchEvent(widget, src, event);
            }
            activeSpan = null;
            Selection.removeSelection(src);
        }

        return true;
    }

    /**
     * Converts the touch into layout coordinates by subtracting the total padding and adding the
     * scroll; for example, x 50 with left padding 10 and scrollX 0 gives 40. It then finds the
     * line and character offset and returns the first ColorClickableSpan covering that offset, or
     * null.
     */
    private static ColorClickableSpan findSpanAt(TextView widget, Spannable src, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        int totalOffsetX = x;
        int totalOffsetY = y;

        totalOffsetX -= widget.getTotalPaddingLeft();
        totalOffsetX += widget.getScrollX();

        totalOffsetY -= widget.getTotalPaddingTop();
        totalOffsetY += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(totalOffsetY);
        int off = layout.getOffsetForHorizontal(line, totalOffsetX);

        ColorClickableSpan[] links = src.getSpans(off, off, ColorClickableSpan.class);

        if (links.length > 0) {
            return links[0];
        }

        return null;
    }
}
