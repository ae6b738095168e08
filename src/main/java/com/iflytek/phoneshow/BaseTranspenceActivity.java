/*
 * Reuses all of BaseActivity's hosting. Its static starter hides the parent's, so pages opened
 * through it run in this host class, which can carry its own theme.
 */
package com.iflytek.phoneshow;

import android.content.Context;
import android.content.Intent;

/**
 * 透明背景的宿主（清单中配透明主题），用于只做一件事就关闭或浮在上层的页面
 */
public class BaseTranspenceActivity extends BaseActivity {

	public static void startActivity(Context context, Intent intent, Class<? extends ActivityMode> modeClass) {
		start(context, intent, BaseTranspenceActivity.class, modeClass);
	}
}
