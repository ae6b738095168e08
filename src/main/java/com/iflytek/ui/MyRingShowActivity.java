/*
 * Shows the signed-in user's ring-show screen and turns the right nav button into a feedback
 * entry. initViewEntity returns a MyRingShowViewEntity only when config info exists, reports a
 * login and carries a user id, otherwise null. The right button opens FeedbackActivity with a hint
 * and a prefix packed in a bundle under databundle.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MyRingShowViewEntity;

public class MyRingShowActivity extends BasePH20Activity{

	@Override
	protected BaseViewEntity initViewEntity() {
		
		// The button is shown and relabelled before the login check, so it appears even when null
		// is returned.
		showOrHideDiyBtn(true);
		mDiyView.setText("意见反馈");
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if(configInfo != null &&  configInfo.isLogin()){
			String userid = configInfo.getUserId();
			if(userid != null){
				return new MyRingShowViewEntity(this, getApplication(), this, userid, getIntent().getStringExtra("tag_loc"));
			}
		}
		
		return null;
	}
	@Override
	public void onRightNav() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("hint", getString(R.string.mv_feedback_hint));
		bundle.putString("prefix", "铃声MV_");
		intent.putExtra("databundle", bundle);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		
	}

}
