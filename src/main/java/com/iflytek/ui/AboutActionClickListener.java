/*
 * Routes a click on its view to onActionClicked of the about activity it was built with.
 */
package com.iflytek.ui;

import android.view.View;

final class AboutActionClickListener implements View.OnClickListener {

    final AboutContentActivity activity;

    AboutActionClickListener(AboutContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onActionClicked();
    }

}
