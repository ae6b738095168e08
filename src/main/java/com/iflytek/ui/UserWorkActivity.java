/*
 * Shows a user's works page, choosing the view entity from intent extras. With isme it shows the
 * logged-in account from the config, otherwise the BindInfo passed as user. Type 2 builds a
 * downloaded list and any other type a works list. On resume the works list switches to made works
 * for type 0 or liked rings for type 3. Page start and end are reported in onResume and onPause.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UserDownloadedViewEntity;
import com.iflytek.ui.viewentity.UserWorkViewEntity;

public class UserWorkActivity extends BasePH20Activity {

    /**
     * Set in initViewEntity from the type extra and read in onResume, and it stays 0 until then.
     */
    private int viewType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        intent.getSerializableExtra("result");
        boolean isMe = intent.getBooleanExtra("isme", false);
        boolean isStorePage = intent.getBooleanExtra("isstorepage", false);
        BindInfo bindInfo;

        if (isMe) {
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null) {
                if (!configInfo.isNotLogin()) {
                    bindInfo = configInfo.getAccountInfo();
                } else {
                    // With isme but no logged-in config, no entity is built and null is returned.
                    return null;
                }
            } else {
                return null;
            }
        } else {
            bindInfo = (BindInfo) intent.getSerializableExtra("user");
        }

        viewType = intent.getIntExtra("type", 0);
        String tagLoc = intent.getStringExtra("tag_loc");
        
        if(viewType == 2) {
        	// The downloaded list gets only the tag location, not the user or the isme and
        	// store-page flags.
        	return new UserDownloadedViewEntity(this, getApplication(), this, getIntent().getStringExtra("tag_loc"));
        } else {
        	return new UserWorkViewEntity(this, getApplication(), this, viewType, isMe, isStorePage, bindInfo, tagLoc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (viewType == 0) {
            if (mEntity != null)
                ((UserWorkViewEntity) mEntity).switchMakeWork();
        } else if (viewType == 3) {
            if (mEntity != null)
                ((UserWorkViewEntity) mEntity).switchLikeRing();
        }

        mEntity.flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEntity.flowerCollectorPageEnd();
    }
}
