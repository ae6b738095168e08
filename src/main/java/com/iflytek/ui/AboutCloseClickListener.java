/*
 * Routes a click on its view to closeAbout of the about activity it was built with.
 */
package com.iflytek.ui;

import android.view.View;

final class AboutCloseClickListener implements View.OnClickListener {

    final AboutContentActivity activity;

    AboutCloseClickListener(AboutContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.closeAbout();
    }

}
