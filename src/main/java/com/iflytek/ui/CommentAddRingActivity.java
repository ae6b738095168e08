/*
 * Hosts a CommentAddRingEntity, built with the start page from the intent (0 when the extra is
 * absent). When an item is selected, the custom button shows in place of the right nav button.
 * Pressing it asks the entity to confirm the selection.
 */
package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.CommentAddRingEntity;

/**
 * 评论时添加铃声：从我的作品或我的收藏中选一首。选中后右上角显示“确定”，点它带回所选铃声。
 * 启动参数 "bliType2" 为初始页（0 作品，1 收藏）。
 */
public class CommentAddRingActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new CommentAddRingEntity(this, getApplication(), this, getIntent().getIntExtra("bliType2", 0));
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
		// Sets the label only; the button stays hidden until onItemSelected makes it visible.
		mDiyView.setText("确定");
	}

	/**
	 * 功能：列表中有铃声被选中
	 */
	public final void onItemSelected() {
		setDiyBtnVisibility(true);
		mRightNavBtn.setVisibility(android.view.View.GONE);
	}

	/**
	 * The cast works only because initViewEntity always returns a CommentAddRingEntity.
	 */
	@Override
	public void onRightNav() {
		((CommentAddRingEntity) mEntity).confirmSelected();
	}
}
