/*
 * Activity that hosts SeekringAboutmeFragment under the about-me title and gives the fragment the
 * activity's authorize manager. It forwards activity results to the hosted fragment, tags the
 * statistics source as seekring on resume, and marks page start and end for collection.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 找铃声和我相关view
 * 
 */
public class SeekRingAboutMeActivity extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light grey background behind the fragment content.
        mContentLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        if (getIntent() == null) {
            finish();
        }
        SeekringAboutmeFragment f = new SeekringAboutmeFragment();
        // The authorize manager is set before handleInitLogic runs, so the fragment has it from
        // its first setup.
        f.setAuthorizeManager(mAuthorizeManager);
        f.handleInitLogic();
        return f;
    }

    @Override
    public final String getPageTitle() {
        return getResources().getString(R.string.askring_about_me);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on only when a fragment is hosted.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so the source is right after returning from another page.
        MyApplication.getInstance().statSource = "seekring";
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }
}
