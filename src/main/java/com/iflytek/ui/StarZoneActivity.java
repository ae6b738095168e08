/*
 * Opens a star zone page. The "kuring_res_id", "kuring_res_name" and "tag_loc" strings from the
 * "key_item" bundle go to a StarZoneEntity.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.StarZoneEntity;
import com.iflytek.utility.StringUtils;

/**
 * 明星专区：启动参数 "key_item" 中 "kuring_res_id" 为专区（发声人专辑）id，"kuring_res_name" 为名称，"tag_loc" 为来源位置
 */
public class StarZoneActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		Bundle bundle = getIntent().getBundleExtra("key_item");
		String resId = bundle != null ? bundle.getString("kuring_res_id") : null;
		// With no bundle or a blank id, the activity finishes and returns no entity.
		if (StringUtils.isBlank(resId)) {
			finish();
			return null;
		}
		return new StarZoneEntity(this, getApplication(), this, resId, bundle.getString("kuring_res_name"),
				bundle.getString("tag_loc"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
}
