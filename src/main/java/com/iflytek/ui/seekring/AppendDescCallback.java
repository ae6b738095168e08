/*
 * Writes a description saved in the append-description dialog into the ask the user picked, then
 * refreshes the ask list on the UI thread.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.AppendDescDialog;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

final class AppendDescCallback implements AppendDescDialog.DescCallback {
    final SeekringAboutmeFragment fragment;

    AppendDescCallback(SeekringAboutmeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Targets fragment.mCurIndex, which onAddQuizDesc sets before it opens the dialog. A missing
     * result, list, ask or ask item drops the text silently.
     */
    public final void onDescSaved(String desc) {
        if (!(this.fragment.mResult == null || this.fragment.mResult.myAsks == null)) {
            MyAsk myAsk = this.fragment.mResult.myAsks.get(this.fragment.mCurIndex);
            if (myAsk != null) {
                QueryAskRingListResult.AskRingItem item = myAsk.mAskRingItem;
                if (item != null) {
                    item.mAppendDesc = desc;
                    if (this.fragment.mAdapter != null) {
                        // The refresh goes through runOnUiThread so it runs on the UI thread
                        // whatever thread calls onDescSaved. With no adapter, the text is still
                        // stored in the model.
                        this.fragment.runOnUiThread(new NotifyDataChangedRunnable(this));
                    }
                }
            }
        }
    }
}
