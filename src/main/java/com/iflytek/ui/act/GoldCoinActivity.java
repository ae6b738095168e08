/*
 * Shows the gold coin page by building a GoldCoinEntity from the "amount" intent extra, and marks
 * page statistics start on resume and end on pause.
 */
package com.iflytek.ui.act;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.GoldCoinEntity;

/**
 * 我的金币页面，金币数由 "amount" 传入。
 */
public class GoldCoinActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new GoldCoinEntity(this, getApplication(), this, getIntent().getStringExtra("amount"));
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
