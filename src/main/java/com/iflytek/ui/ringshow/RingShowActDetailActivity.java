/*
 * Builds the activity-detail entity from the launch extras and gives it the first chance at key
 * presses.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声MV活动详情界面。启动参数：tag_act（活动）、tag_loc；来自消息时另带 from_msg 和
 * tag_msgurl（离线活动地址）。活动页自带返回按钮。
 */
public class RingShowActDetailActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		RingShowAct act = (RingShowAct) intent.getSerializableExtra("tag_act");
		// Without an activity extra there is nothing to show, so the screen closes and no entity
		// is returned.
		if (act == null) {
			finish();
			return null;
		}
		mTitleRootLayout.setVisibility(View.GONE);
		// The activity's id and name are passed on separately from the object, and from_msg
		// defaults to false.
		return new RingShowActDetailViewEntity1(this, MyApplication.getInstance(), this, act, act.id, act.name,
				intent.getBooleanExtra("from_msg", false), intent.getStringExtra("tag_msgurl"),
				intent.getStringExtra("tag_loc"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key that the entity consumes stops here; any other key gets the default handling.
		if (mEntity != null && mEntity.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
