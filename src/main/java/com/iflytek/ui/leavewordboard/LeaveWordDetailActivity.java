/*
 * Shows one message chosen by the "wordid" extra and passes the serialized "leaveword" and
 * "tag_loc" extras to the detail entity. The right nav button, labelled 删除, starts deletion.
 */
package com.iflytek.ui.leavewordboard;

import android.os.Bundle;

import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

public class LeaveWordDetailActivity extends BasePH20Activity {
	private LeaveWordDetailFragment detailEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDiyView.setText("删除");
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		String wordId = getIntent().getStringExtra("wordid");
		// A blank id closes the activity and returns no entity, so detailEntity is not assigned.
		if (StringUtils.isBlank(wordId)) {
			finish();
			return null;
		}

		detailEntity = new LeaveWordDetailFragment(this, MyApplication.getInstance(), this, wordId,
				(LeaveWord) getIntent().getSerializableExtra("leaveword"), getIntent().getStringExtra("tag_loc"));
		return detailEntity;
	}

	@Override
	public void onRightNav() {
		detailEntity.deleteLeaveWord();
	}
}
