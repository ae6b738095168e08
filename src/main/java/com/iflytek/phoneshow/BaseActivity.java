/*
 * Every starter puts the page class name in EXTRA_ACTIVITY_MODE, and onCreate instantiates that
 * class by reflection. onAttach runs before super.onCreate, and the page's own onCreate runs after
 * it. Callbacks that start or resume reach the page after the super call; pause, stop and destroy
 * reach it before. Hosts enter the shared static list in onCreate and leave it in onDestroy, and
 * backToActivity reads that list.
 */
package com.iflytek.phoneshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电秀的页面都写成 ActivityMode，由这个宿主 Activity 按 Intent 中的类名创建并转发生命周期。
 * 打开中的宿主记在一个栈里，backToActivity 用它回到某个页面。
 */
public class BaseActivity extends FragmentActivity {

	public static final String EXTRA_ACTIVITY_MODE = "extra_activity_mode_class";

	private static final String TAG = "BaseActivity";
	/**
	 * Only hosts whose page was created enter this list; a host that failed to create its page
	 * never does.
	 */
	private static final List<BaseActivity> activityStack = new ArrayList<BaseActivity>();

	private ActivityMode mActivityMode;

	public static void startActivity(Context context, Class<? extends ActivityMode> modeClass) {
		startActivity(context, new Intent(), modeClass);
	}

	public static void startActivity(Context context, Intent intent, Class<? extends ActivityMode> modeClass) {
		start(context, intent, BaseActivity.class, modeClass);
	}

	/**
	 * Unlike start, this adds no NEW_TASK flag, because the caller is always an Activity.
	 */
	public static void startActivityForResult(Activity activity, Intent intent,
			Class<? extends ActivityMode> modeClass, int requestCode) {
		intent.setClass(activity, BaseActivity.class);
		intent.putExtra(EXTRA_ACTIVITY_MODE, modeClass.getName());
		activity.startActivityForResult(intent, requestCode);
	}

	static void start(Context context, Intent intent, Class<? extends BaseActivity> hostClass,
			Class<? extends ActivityMode> modeClass) {
		intent.setClass(context, hostClass);
		intent.putExtra(EXTRA_ACTIVITY_MODE, modeClass.getName());
		// A non-Activity context has no task to join, so starting it without
		// FLAG_ACTIVITY_NEW_TASK would fail.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 关闭栈中位于 modeClass 页面之上的所有页面；栈中没有该页面时不做任何事
	 */
	public static void backToActivity(Class<? extends ActivityMode> modeClass) {
		int index = -1;
		// The search starts from the top, so the nearest instance wins when the page is open more
		// than once. With a stack [A,B,C,D] and modeClass B, index is 1, and then D and C are
		// finished.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			ActivityMode mode = activityStack.get(i).mActivityMode;
			// Compares exact classes, so a subclass of modeClass does not match.
			if (mode != null && mode.getClass() == modeClass) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		// finish only requests closing; these hosts leave the stack later, in their onDestroy.
		for (int i = activityStack.size() - 1; i > index; i--) {
			activityStack.get(i).finish();
		}
	}

	public ActivityMode getActivityMode() {
		return mActivityMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String className = getIntent().getStringExtra(EXTRA_ACTIVITY_MODE);
		try {
			// The page class needs a public no-arg constructor. A null or unknown class name is
			// also caught here.
			mActivityMode = (ActivityMode) Class.forName(className).newInstance();
		} catch (Exception e) {
			Log.e(TAG, "cannot create page " + className, e);
			// super.onCreate must still run before finish. mActivityMode stays null, so every
			// forwarding call below is skipped.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// The page is attached before super.onCreate. Its own onCreate runs only after the host is
		// on the stack.
		mActivityMode.onAttach(this);
		super.onCreate(savedInstanceState);
		activityStack.add(this);
		mActivityMode.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mActivityMode != null) {
			mActivityMode.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mActivityMode != null) {
			mActivityMode.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mActivityMode != null) {
			mActivityMode.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mActivityMode != null) {
			mActivityMode.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mActivityMode != null) {
			mActivityMode.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The host is removed before the page's onDestroy, so backToActivity called from there no
		// longer sees this host.
		activityStack.remove(this);
		if (mActivityMode != null) {
			mActivityMode.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When a page exists it handles back entirely; the host's default back runs only when
		// there is no page.
		if (mActivityMode != null) {
			mActivityMode.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mActivityMode != null) {
			mActivityMode.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mActivityMode != null) {
			mActivityMode.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivityMode != null) {
			mActivityMode.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mActivityMode != null) {
			mActivityMode.onActivityResult(requestCode, resultCode, data);
		}
	}
}
