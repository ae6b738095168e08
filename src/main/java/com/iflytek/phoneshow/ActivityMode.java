/*
 * Lets a plain object act as a screen through a borrowed FragmentActivity; every method goes
 * through mActivity, so onAttach has to run before anything else. onCreate sets the layout from
 * onGetLayoutId and runs onInit1Views. The first onResume after attach runs onInit2Params and then
 * onInit3Listeners once. Two static helpers draw content under a transparent status bar and pad a
 * title view to make room for it.
 */
package com.iflytek.phoneshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.phoneshow.utils.AppTools;
import com.lidroid.xutils.f;
import com.lidroid.xutils.view.c;

public abstract class ActivityMode {

	public static final int RESULT_OK = Activity.RESULT_OK;

	public FragmentActivity mActivity;

	private boolean mIsCreate = false;

	protected void onAttach(FragmentActivity activity) {
		mActivity = activity;
		// Window features must be requested before content is set, so this call stays in onAttach,
		// ahead of the setContentView call in onCreate.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mIsCreate = true;
	}

	public void onCreate(Bundle savedInstanceState) {
		mActivity.setContentView(onGetLayoutId());
		f.a(this, new c(mActivity));
		onInit1Views();
	}

	public Intent getIntent() {
		return mActivity.getIntent();
	}

	public void setIntent(Intent intent){
		mActivity.setIntent(intent);
	}
	public android.content.res.Resources getResources() {
		return mActivity.getResources();
	}

	public Context getContext() {

		return mActivity;
	}

	protected void onStart() {
	}

	protected void onRestart() {
	}

	protected void onResume() {
		// Only onAttach sets mIsCreate, so the second and third init steps run on the first resume
		// after each attach and not on later resumes.
		if (mIsCreate) {
			mIsCreate = false;
			onInit2Params();
			onInit3Listeners();
		}
	}

	protected void onPause() {
	}

	protected void onStop() {
	}

	protected void onDestroy() {
	}

	protected void onTouch() {
	}

	protected void onBackPressed() {
		finish();
	}

	/**
	 * This is an unchecked generic cast, so a wrong target type fails with ClassCastException at
	 * the caller.
	 */
	public <T> T findViewById(int id) {
		return (T) mActivity.findViewById(id);
	}

	public void finish() {
		mActivity.finish();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	protected void onSaveInstanceState(Bundle outState) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	protected abstract int onGetLayoutId();

	protected abstract void onInit1Views();

	protected abstract void onInit2Params();

	protected abstract void onInit3Listeners();

	/**
	 * 通过设置全屏，设置状态栏透明
	 */
	@SuppressWarnings("deprecation")
	public static void setTranslucentNavigation(Activity activity) {
		// 4.4以下不处理
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On API 21 and up, content is laid out behind the status bar and the bar is painted
			// with color 0; API 19 and 20 only mark the bar translucent, and older versions are
			// untouched.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (activity.getWindow() == null
                        || activity.getWindow().getDecorView() == null) {
                    return;
                }
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
					);

			activity.getWindow().setStatusBarColor(0);
			}else{
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}
	
	public static void setTitltePadding(Context mContext, View llTitle) {
		if(llTitle == null) {
			return;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 由于显示擦过头，所以加上状态栏的高度。
			int left = llTitle.getPaddingLeft();
			int right = llTitle.getPaddingRight();
			int top = llTitle.getPaddingTop();
			int bottom = llTitle.getPaddingBottom();
			// 设置高度
			ViewGroup.LayoutParams titleParams = llTitle.getLayoutParams();
			// Only a fixed pixel height grows, while MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
			// left alone. For example, a height of 48 with a status bar of 24 becomes 72, and the
			// top padding rises by 24.
			if (titleParams.height > 0)
				titleParams.height += AppTools.getStatusBarHeight(mContext);
			llTitle.setPadding(left, top
					+ AppTools.getStatusBarHeight(mContext), right, bottom);
			// 刷新
			llTitle.setLayoutParams(titleParams);
		}
	}
}
