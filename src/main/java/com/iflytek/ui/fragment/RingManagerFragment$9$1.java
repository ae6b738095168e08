package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Confirm handler of the delete dialog; cancel leaves everything unchanged.
 */
class RingManagerFragment$9$1
  implements AskDialog.AskDialogListener
{
  final RingManagerFragment$9 callback;
  final int position;
  final RingResItem info;

  RingManagerFragment$9$1(RingManagerFragment$9 callback, int position, RingResItem info)
  {
    this.callback = callback;
    this.position = position;
    this.info = info;
  }

  @Override
  public void onClickCancel()
  {
  }

  @Override
  public void onClickOk()
  {
    // The row index is stored because removeCRItem receives only the item id.
    this.callback.fragment.mRemoveIndex = this.position;
    String id = this.info.getId();
    this.callback.fragment.removeCRItem(id);
  }
}
