package com.iflytek.control.dialog;

/**
 * 底部菜单列表，即 BottomListDialog（用 BottomListDialog.showBottomList 显示）
 */
public final class MenuListDialog {

	/** 与 BottomListDialog.ItemClickListener 相同 */
	public interface ItemClickListener extends BottomListDialog.ItemClickListener {
	}

	private MenuListDialog() {
	}
}
