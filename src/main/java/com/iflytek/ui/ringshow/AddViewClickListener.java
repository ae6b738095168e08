/*
 * Click handler for a PhotoListAdapter add view: every tap calls addPhoto on the adapter's
 * browser, whichever view was tapped.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

final class AddViewClickListener implements View.OnClickListener
{
    final PhotoListAdapter.AddViewHolder holder;
    final PhotoListAdapter adapter;
    
    AddViewClickListener(PhotoListAdapter.AddViewHolder holder, PhotoListAdapter adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View view)
    {
        adapter.browser.addPhoto();
    }
}
