/*
 * Builds the message screen's view entity from intent extras, but only for the signed-in user: a
 * userid extra that differs from the current user id finishes the activity and leaves
 * initViewEntity returning null. onResume and onPause bracket the screen with
 * flowerCollectorPageStart and flowerCollectorPageEnd.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MyMessageEntity;

/**
 * 我的消息界面
 * 
 *
 */
public class MyMessageActivity extends BasePH20Activity{

    @Override
    protected BaseViewEntity initViewEntity() {
        BaseViewEntity entity = null;
		Intent intent = getIntent();
		String userid = intent.getStringExtra("userid");
		String curid = UserInfoManager.getInstance().getUserId();
		// A missing userid extra is treated as the current user and falls through to building the
		// entity.
		if (userid != null && !userid.equals(curid)) {
			this.finish();
		} else {
			// A missing msg_category extra yields null, which is passed on to MyMessageEntity
			// unchanged.
			Q_unread_msgtype_count_Result.UserMessageCategory msgcategory = (Q_unread_msgtype_count_Result.UserMessageCategory)
					getIntent().getSerializableExtra("msg_category");		
			entity = new MyMessageEntity(this, MyApplication.getInstance(), this,
					msgcategory, getIntent().getStringExtra("tag_loc"));
		}
		
        return entity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

}
