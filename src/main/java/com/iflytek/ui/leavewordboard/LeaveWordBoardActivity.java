/*
 * Hosts a user's message board. The entity is built from the "userid" extra, and the activity
 * closes when that is blank. The right nav button, labelled 留言, resets the board's input and
 * focuses it for a new message.
 */
package com.iflytek.ui.leavewordboard;

import android.os.Bundle;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

public class LeaveWordBoardActivity extends BasePH20Activity {
	private LeaveWordBoard boardEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showOrHideDiyBtn(true);
		mDiyView.setText("留言");
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		String userId = getIntent().getStringExtra("userid");
		if (StringUtils.isBlank(userId)) {
			finish();
			return null;
		}

		boardEntity = new LeaveWordBoard(this, MyApplication.getInstance(), this, userId,
				getIntent().getStringExtra("tag_loc"));
		return boardEntity;
	}

	@Override
	public void onRightNav() {
		// boardEntity stays null when initViewEntity finished early.
		if (boardEntity != null) {
			boardEntity.resetInputState();
			boardEntity.focusInput(null);
		}
	}
}
