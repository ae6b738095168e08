/*
 * Click listener with an empty onClick, so a view given it takes taps and does nothing.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

public final class EmptyClickListener2 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
