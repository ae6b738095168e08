/*
 * Message screen for the signed-in user: it gives BasePH20Activity a MessageViewEntity built with
 * the "tag_loc" extra, and reports page start and end on resume and pause.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MessageViewEntity;

public class MessageActivity extends BasePH20Activity
{

    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent() ;
        String curId = intent.getStringExtra("userid") ;
        String currId = UserInfoManager.getInstance().getUserId();
        // A "userid" extra naming another user closes the screen and returns null; a missing extra
        // is let through.
        if(curId != null && !curId.equals(currId)){
        	this.finish();
        	return null ;
        }else{
            return new MessageViewEntity(this, MyApplication.getInstance(), this,
                    getIntent().getStringExtra("tag_loc"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.flowerCollectorPageEnd();
    }
}
