package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声MV详情界面。启动参数：ringshow_id、ringshow_item、actid、fromtype、tag_loc；
 * 来自消息时另带 from_msg 和 ringshow_msgurl（离线详情地址）。详情页自带标题栏。
 */
public class RingshowDetailActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		// The detail view draws its own title bar (mp_back), so the shared one is hidden.
		mTitleRootLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		return new RingShowDetailViewEntity(this, MyApplication.getInstance(), this,
				intent.getStringExtra("ringshow_id"), (RingShowItem) intent.getSerializableExtra("ringshow_item"),
				intent.getStringExtra("actid"), intent.getBooleanExtra("from_msg", false),
				intent.getStringExtra("ringshow_msgurl"), intent.getStringExtra("fromtype"),
				intent.getStringExtra("tag_loc"));
	}

	@Override
	public Intent getResultIntent() {
		return super.getResultIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first collapses an expanded detail; otherwise the detail sets its result and the
		// page closes.
		if (mEntity != null && mEntity.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
