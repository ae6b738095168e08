/*
 * Hosts a RingManagerFragment in the ring_manager_activity layout, passing the launching intent's
 * "account_item" bundle as the fragment's arguments when there is an intent.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RingManagerFragment;

public class RingManagerActivity extends BaseFragmentActivity
{
    @Override
    protected int getLayoutID()
    {
        return R.layout.ring_manager_activity;
    }
    
    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        BaseFragment f = new RingManagerFragment();
        if (getIntent() != null)
        {
            f.setArguments(getIntent().getBundleExtra("account_item"));
        }
        return f;
    }
}
