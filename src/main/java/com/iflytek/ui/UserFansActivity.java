/*
 * Builds a simple fans page without a view entity. It takes the account from "acc" and sets the
 * title by "isme". It then inflates user_fans_layout into the base content area and shows the
 * nickname. The fans count comes from the cached main-page result for that account id.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 粉丝：启动参数 "acc" 为主页的账号，"isme" 表示是否本人主页。
 * 没有查询粉丝列表的请求，只显示账号名称和主页缓存中的粉丝数
 */
public class UserFansActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		// No entity is used; onCreate builds the content directly.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
		AccountInfo account = (AccountInfo) getIntent().getSerializableExtra("acc");
		boolean isMe = getIntent().getBooleanExtra("isme", false);
		// Without an account, the activity finishes before any view is touched.
		if (account == null) {
			finish();
			return;
		}
		mTitleView.setText(isMe ? "我的粉丝" : "TA的粉丝");
		View view = LayoutInflater.from(this).inflate(R.layout.user_fans_layout, mContentLayout, false);
		mContentLayout.addView(view);
		TextView nameView = (TextView) view.findViewById(R.id.fans_user_name);
		TextView countView = (TextView) view.findViewById(R.id.fans_user_count);
		nameView.setText(account.formatNickName());
		// 粉丝数取主页请求缓存的结果，主页未加载完时没有
		QueryMainPageResult result = CacheManager.loadMainPage(account.mId);
		if (result != null) {
			countView.setText("粉丝 " + CountFormatter.formatCount(result.mEnjoyMeCount));
		} else {
			// With no cached result, the count row is hidden instead of showing zero.
			countView.setVisibility(View.GONE);
		}
	}
}
