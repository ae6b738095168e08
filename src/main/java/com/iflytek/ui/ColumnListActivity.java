/*
 * Opens the column list for one category. initViewEntity reads the category and the source page id
 * from the launching intent and passes both to ColumnListEntity, along with this activity and the
 * application.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.ColumnListEntity;

/**
 * 分类下的栏目列表：启动参数 "key_category" 为分类，"from_pid" 为来源页标识
 */
public class ColumnListActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		// A missing key_category extra yields null here, and that null is passed to the entity.
		Category category = (Category) getIntent().getSerializableExtra("key_category");
		return new ColumnListEntity(this, getApplication(), this, category, getIntent().getStringExtra("from_pid"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
}
