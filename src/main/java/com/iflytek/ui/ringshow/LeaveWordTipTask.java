package com.iflytek.ui.ringshow;

import com.iflytek.ringdiyclient.R;

final class LeaveWordTipTask implements Runnable {

	LeaveWordTipTask(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		// The author's user name fills the tip's format placeholder, so detailResult and its author
		// must be non-null here.
		fragment.toast(String.format(
				fragment.mContext.getString(R.string.like_user_leaveword_tip),
				fragment.detailResult.mAuthor.mUserName));
	}
}
