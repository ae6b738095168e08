/*
 * Shows the logged-in user's favourite rings through a UserWorkViewEntity built with type 3, two
 * true flags, the account and "tag_loc". Resume and pause bracket page statistics. The result
 * intent gets a "count" extra copied from its "total" extra.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UserWorkViewEntity;

/**
 * 我的收藏：本人收藏的铃声（UserWorkViewEntity 类型 3、收藏页）。返回时以 "count" 带回收藏总数
 */
public class UserStoreActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// With no config, or when not logged in, no entity is returned; the lifecycle methods
		// below check mEntity for null.
		if (configInfo == null || configInfo.isNotLogin()) {
			return null;
		}
		return new UserWorkViewEntity(this, getApplication(), this, 3, true, true, configInfo.getAccountInfo(),
				getIntent().getStringExtra("tag_loc"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mEntity != null) {
			((UserWorkViewEntity) mEntity).switchLikeRing();
			mEntity.flowerCollectorPageStart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEntity != null) {
			mEntity.flowerCollectorPageEnd();
		}
	}

	@Override
	protected Intent getResultIntent() {
		Intent result = super.getResultIntent();
		if (result != null) {
			// The base result's "total" is also exposed as "count", and is 0 when absent.
			result.putExtra("count", result.getIntExtra("total", 0));
		}
		return result;
	}
}
