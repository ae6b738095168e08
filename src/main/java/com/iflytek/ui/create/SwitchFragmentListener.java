/*
 * Answers a confirmation dialog about leaving the current fragment: OK resets the fragment's data
 * before switching the activity to targetIndex, and Cancel leaves everything as it is.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.AskDialog;

final class SwitchFragmentListener implements AskDialog.AskDialogListener
{
		final CreateWorkBaseFragment fragment;
		final CreateWorkActivity activity;
		final int targetIndex;
		
		SwitchFragmentListener(CreateWorkActivity activity, CreateWorkBaseFragment fragment, int index)
		{
			this.activity = activity;
			this.fragment = fragment;
			targetIndex = index;
		}
		
		@Override 
		public void onClickOk() {
			// 重置数据
			fragment.resetData();
			// 切换fragment
			activity.switchFragment(targetIndex);
		}

		@Override
		public void onClickCancel() {
		}
}
