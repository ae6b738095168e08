/*
 * Opens the account editing page by giving a MyAccountManagerEntity the launch intent's "tag_loc"
 * string. The base activity then builds the page, and onCreate hides the title's right buttons.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MyAccountManagerEntity;

/**
 * 编辑资料：启动参数 "tag_loc" 为来源位置，用于统计
 */
public class MyAccountManagerActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new MyAccountManagerEntity(this, getApplication(), this, getIntent().getStringExtra("tag_loc"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
}
