/*
 * Base activity for single-fragment screens with a title bar: onCreate wires up the back view,
 * title and right button, and onClick routes their taps to finish() or to the overridable
 * onRightButtonClick().
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.ShareLoginHelper;

/**
 * 带标题栏（返回、标题、右侧文字按钮）的单 Fragment 界面基类
 */
public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	protected View mBackView;
	protected TextView mTitleView;
	protected TextView mRightButton;
	protected ViewGroup mContentLayout;
	/**
	 * 授权管理工具，交给 Fragment 共用
	 */
	protected ShareLoginHelper mAuthorizeManager = new ShareLoginHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lookups come after super.onCreate; if the layout lacks any of these ids, the
		// listener calls below throw.
		super.onCreate(savedInstanceState);
		mBackView = findViewById(R.id.go_back);
		mTitleView = (TextView) findViewById(R.id.title);
		mRightButton = (TextView) findViewById(R.id.diy);
		mContentLayout = (ViewGroup) findViewById(R.id.fragment_container);
		mBackView.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		// Hidden by default, so a subclass must show it before onRightButtonClick can fire.
		mRightButton.setVisibility(View.GONE);
		// getPageTitle is read once; later title changes must call mTitleView.setText directly.
		mTitleView.setText(getPageTitle());
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_title_activity;
	}

	/**
	 * 功能：标题
	 */
	public abstract String getPageTitle();

	/**
	 * 功能：右侧按钮被点击
	 */
	public void onRightButtonClick() {
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so any other view using this listener is ignored.
		if (v == mBackView) {
			finish();
		} else if (v == mRightButton) {
			onRightButtonClick();
		}
	}
}
