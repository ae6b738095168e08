package com.iflytek.control.dialog;

import android.widget.LinearLayout;

/**
 * PopupHeightAdjuster
 * Runnable that sizes the close view to the popup height left over by the text.
 */
public final class PopupHeightAdjuster implements Runnable {

    final TipPopup popup;

    public PopupHeightAdjuster(TipPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        final TipPopup p = popup;
        // The close view takes the height left over by the text. For example, 300 - 220 gives 80.
        // textView must already be laid out, or getHeight() returns 0 and the close view gets the
        // full height.
        int target = p.height - p.textView.getHeight();
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) p.closeView.getLayoutParams();
        params.height = target;
        p.closeView.setLayoutParams(params);
    }
}
