/*
 * Handles the two buttons of the not-enough-coins share dialog. Sharing posts the work and records
 * a statistic, both tagged with the current location plus a "not enough coins" suffix. Getting
 * coins opens GoldCoinActivity.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.control.dialog.CoinShareDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.act.GoldCoinActivity;

final class CoinInsufficientListener implements CoinShareDialog.CoinShareListener {

	CoinInsufficientListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onShare() {
		// The same tag string, mLoc followed by "|金币不够", goes to both share and statUserOpt, so
		// the share and its statistic carry one label.
		fragment.share((new StringBuilder()).append(
				fragment.mLoc).append("|金币不够").toString());
		fragment.statUserOpt(
				(new StringBuilder()).append(fragment.mLoc)
						.append("|金币不够").toString(), fragment.mLocId,
				NewStat.OBJTYPE_RINGSHOW, "301",
				fragment.buildRingShowSimpleExt());
	}

	@Override
	public final void onGetCoin() {
		// The intent is started through mActivity with two animation resources, one for the
		// incoming screen and one for the outgoing screen.
		Intent intent = new Intent(fragment.mActivity,
				GoldCoinActivity.class);
		fragment.mActivity.startActivity(intent, R.anim.push_left_in,
				R.anim.push_right_out);
	}
}
