/*
 * Shows the accounts a user follows. The "acc" BindInfo extra and the "isme" flag (false when
 * absent) go to a UserLikePersonEntity, and the title's right buttons are hidden.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UserLikePersonEntity;

/**
 * 关注的人：启动参数 "acc" 为主页的账号，"isme" 表示是否本人主页
 */
public class UserLikePersonActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		BindInfo account = (BindInfo) getIntent().getSerializableExtra("acc");
		boolean isMe = getIntent().getBooleanExtra("isme", false);
		return new UserLikePersonEntity(this, getApplication(), this, isMe, account);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
}
