/*
 * Opens a web page entity with the "url" and "key_title" extras and hides the title's right
 * buttons.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

/**
 * 网页界面：启动参数 "url" 为要打开的地址，"key_title" 为标题（为空时用网页标题）
 */
public class WebViewActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new WebViewEntity(this, getApplication(), this, getIntent().getStringExtra("url"),
				getIntent().getStringExtra("key_title"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the entity first. Only keys it doesn't handle reach the default
		// activity handling.
		if (mEntity != null && mEntity.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
