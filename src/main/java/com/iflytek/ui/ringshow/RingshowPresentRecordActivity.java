/*
 * Builds a PresentRecordView from the launch extras, passing ringshow_id, actid, locname, fromtype
 * and tag_loc through unchanged; any extra that is missing arrives as null.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声MV送花榜界面。启动参数：ringshow_id、actid、locname、fromtype、tag_loc。
 */
public class RingshowPresentRecordActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		return new PresentRecordView(this, MyApplication.getInstance(), this, intent.getStringExtra("ringshow_id"),
				intent.getStringExtra("actid"), intent.getStringExtra("locname"), intent.getStringExtra("fromtype"),
				intent.getStringExtra("tag_loc"));
	}
}
