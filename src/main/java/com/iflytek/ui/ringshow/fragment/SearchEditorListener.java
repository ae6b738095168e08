/*
 * Turns the keyboard's search action into a click on the find fragment's search button, so both
 * paths run the same handler. It always returns false, so the event is never marked consumed.
 */
package com.iflytek.ui.ringshow.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {

    final RingShowFindFragment fragment;

    SearchEditorListener(RingShowFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                fragment.searchButton.performClick();
                break;
        }
        return false;
    }


}
