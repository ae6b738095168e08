/*
 * Receives check changes of the guide's agreement box for its owning GuidePageAdapter, and ignores
 * them.
 */
package com.iflytek.ui.guide;

import android.widget.CompoundButton;

class GuideCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GuidePageAdapter owner;

    GuideCheckListener(GuidePageAdapter owner) {
        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
