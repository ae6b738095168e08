/*
 * Screen made of a title bar and one BaseViewEntity in the content area. onCreate wires the bar's
 * buttons to onClick, asks the subclass for the entity and titles the bar from it. After that,
 * each lifecycle and result callback is forwarded to the entity, and back, from the button or the
 * key, closes the screen with the entity's result intent.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 标题栏（返回、标题、右侧按钮）加一个内容视图实体的界面基类。子类在 initViewEntity 中创建实体。
 */
public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener {

	public View mTitleRootLayout;
	protected ViewGroup mRootLayout;
	protected ViewGroup mContentLayout;
	protected View mBackBtn;
	protected TextView mTitleView;
	protected View mRightNavBtn;
	protected TextView mDiyView;
	protected View mBackAppLayout;
	protected TextView mBackAppTv;
	protected BaseViewEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_title_layout_v6);
		mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
		mTitleRootLayout = findViewById(R.id.title_layout);
		mContentLayout = (ViewGroup) findViewById(R.id.base_content_layout);
		mBackBtn = findViewById(R.id.title_goback);
		mTitleView = (TextView) findViewById(R.id.title_text);
		mRightNavBtn = findViewById(R.id.right_nav_btn);
		mDiyView = (TextView) findViewById(R.id.diy_btn_view);
		mBackAppLayout = findViewById(R.id.back_to_app);
		mBackAppTv = (TextView) findViewById(R.id.back_to_app_tv);
		mBackBtn.setOnClickListener(this);
		mRightNavBtn.setOnClickListener(this);
		mDiyView.setOnClickListener(this);
		mBackAppLayout.setOnClickListener(this);
		// The text button and the back-to-app row start hidden; setDiyBtnVisibility or
		// showOrHideDiyBtn reveal the text button.
		mDiyView.setVisibility(View.GONE);
		mBackAppLayout.setVisibility(View.GONE);
		// BasePH20TitleLayoutListener is notified on global layout passes of the title bar.
		mTitleRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BasePH20TitleLayoutListener(this));

		// initViewEntity runs after every view field is assigned; a null entity leaves the content
		// empty and the title unset.
		mEntity = initViewEntity();
		if (mEntity != null) {
			mContentLayout.addView(mEntity.getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			refreshTitle();
		}
	}

	/**
	 * 功能：创建本界面的内容实体，返回 null 时界面无内容
	 */
	protected abstract BaseViewEntity initViewEntity();

	/**
	 * 功能：场景名，默认无
	 */
	protected String getScene() {
		return null;
	}

	/**
	 * 功能：按实体的标题刷新标题栏
	 */
	public final void refreshTitle() {
		if (mEntity != null) {
			mTitleView.setText(mEntity.getTitle());
		}
	}

	public final void hideRightBtns() {
		mRightNavBtn.setVisibility(View.GONE);
		mDiyView.setVisibility(View.GONE);
	}

	/**
	 * 功能：文字按钮（mDiyView）显示时隐藏图标按钮，反之亦然
	 */
	public final void setDiyBtnVisibility(boolean visible) {
		mDiyView.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Example: true shows the text button and hides the icon, and false does the opposite,
		// unlike showOrHideDiyBtn, which leaves the icon alone.
		mRightNavBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public final void showOrHideDiyBtn(boolean show) {
		mDiyView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			onBackBtnClick();
		} else if (v == mRightNavBtn || v == mDiyView) {
			onRightNav();
		}
	}

	/**
	 * 功能：右侧按钮被点击
	 */
	public void onRightNav() {
	}

	/**
	 * 功能：返回按钮被点击，带结果关闭界面
	 */
	public void onBackBtnClick() {
		Intent result = getResultIntent();
		// Without a result intent setResult is skipped, so the caller gets any result set earlier,
		// or RESULT_CANCELED by default.
		if (result != null) {
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/**
	 * 功能：界面返回值，默认取实体的返回值
	 */
	protected Intent getResultIntent() {
		return mEntity != null ? mEntity.getResultIntent() : null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key takes the same path as the title back button, and returning
			// true stops the default handling.
			onBackBtnClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after super, so the base class handles the result before the entity does.
		if (mEntity != null) {
			mEntity.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mEntity != null) {
			mEntity.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEntity != null) {
			mEntity.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mEntity != null) {
			mEntity.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The entity is destroyed before super.onDestroy, which closes the wait dialog and removes
		// this screen from ActivityStack.
		if (mEntity != null) {
			mEntity.onDestroy();
		}
		super.onDestroy();
	}
}
