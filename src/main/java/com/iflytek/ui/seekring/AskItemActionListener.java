/*
 * Handles the per-row actions of the ask list: delete, view answer, append description, accept
 * answer and tap on an avatar. Each handler looks up the ask at the given index in
 * fragment.mResult.myAsks and returns quietly on a missing result, list, ask or needed sub-item.
 * It then either starts an activity or opens a dialog whose listener sends the follow-up request.
 * Append and accept record the row in fragment.mCurIndex here; delete records it only when the
 * user confirms.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iflytek.control.dialog.AcceptRingAnswerDialog;
import com.iflytek.control.dialog.AppendDescDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.fragment.adapter.AskRingAdapter;

import java.util.Locale;

final class AskItemActionListener implements AskRingAdapter.OnItemActionListener {
    final SeekringAboutmeFragment fragment;

    AskItemActionListener(SeekringAboutmeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only an ask with an item gets the confirmation dialog. DeleteConfirmListener sends the
     * request on OK and sets mCurIndex at that point, not here.
     */
    public final void onDeleteQuiz(int index) {
        if (this.fragment.mResult != null && this.fragment.mResult.myAsks != null) {
            // An index outside myAsks makes List.get throw; the null checks only cover null
            // entries.
            MyAsk myAsk = this.fragment.mResult.myAsks.get(index);
            if (myAsk != null && myAsk.mAskRingItem != null) {
                AskDialog askDialog = new AskDialog(this.fragment.mActivity, "删除求铃", "你真的要删除该求铃吗？", false);
                askDialog.setListener(new DeleteConfirmListener(this, myAsk, index));
                askDialog.show();
            }
        }
    }

    /**
     * Opens the detail screen with the ask item. The answer is added to the bundle only when it is
     * marked taken; an untaken answer is left out.
     */
    public final void onCheckAnswer(int index) {
        if (this.fragment.mResult != null && this.fragment.mResult.myAsks != null) {
            MyAsk ask = this.fragment.mResult.myAsks.get(index);
            if (ask != null && ask.mAskRingItem != null) {
                Intent i = new Intent(this.fragment.mActivity, SeekRingDetailActivity.class);
                QueryAskRingListResult.AnswerInfo answerInfo = ask.mAnswerInfo;
                Bundle b = new Bundle();
                b.putSerializable("askring_item", ask.mAskRingItem);
                if (answerInfo != null && answerInfo.mIsTaked) {
                    b.putSerializable("answer_info", answerInfo);
                }
                b.putString("tag_loc", this.fragment.mLoc);
                // The extras are nested in one Bundle under this key rather than put on the Intent
                // directly, so the detail activity must read them from that bundle.
                i.putExtra("come_from_seekringtab", b);
                this.fragment.startActivity(i, R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    /**
     * mCurIndex is set before any check so that AppendDescCallback.onDescSaved finds this row. It
     * is set even when the ask lookup then fails.
     */
    public final void onAddQuizDesc(int index) {
        this.fragment.mCurIndex = index;
        if (this.fragment.mResult != null && this.fragment.mResult.myAsks != null) {
            MyAsk ask = this.fragment.mResult.myAsks.get(index);
            if (ask != null) {
                AppendDescDialog appendDlg = new AppendDescDialog(this.fragment.mActivity, "追加描述", ask, this.fragment.mContactListener);
                // The dialog view is built lazily: buildView runs only when mDialog does not exist
                // yet, so show() is never called on a null dialog.
                if (appendDlg.mDialog == null) {
                    appendDlg.buildView();
                }
                appendDlg.mDialog.show();
            }
        }
    }

    /**
     * Requires the ask, its item and its answer. The accept request itself is sent by
     * AcceptAnswerListener on confirm, and mCurIndex is recorded after the dialog is shown.
     */
    public final void onAcceptAnswer(int index) {
        if (this.fragment.mResult != null && this.fragment.mResult.myAsks != null) {
            MyAsk ask = this.fragment.mResult.myAsks.get(index);
            if (ask != null && ask.mAskRingItem != null && ask.mAnswerInfo != null) {
                // Fills the accept_askring_answer2 template with the answerer's name, the reward
                // string and the gain number, using the default locale.
                String content = String.format(Locale.getDefault(), this.fragment.getString(R.string.accept_askring_answer2), new Object[]{ask.mAnswerInfo.mUserName, ask.mAskRingItem.mRewards, Integer.valueOf(ask.mAskRingItem.mGain)});
                int res1 = this.fragment.mActivity.getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_nor);
                int res2 = this.fragment.mActivity.getResources().getColor(R.color.seekring_btn_red);
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                // Without a user name no span is applied, since every offset below is derived from
                // the name's length.
                if (ask.mAnswerInfo.mUserName != null) {
                    // Colour the user name, the reward and the gain at their fixed offsets in the formatted text
                    ssb.setSpan(new ForegroundColorSpan(res1), 4, ask.mAnswerInfo.mUserName.length() + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // Offsets assume the template puts the name at 4, the reward 5 characters
                    // after the name and the gain 12 after the reward. For example, a 3-character
                    // name spans 4–7, a reward "10" spans 12–14 and the gain starts at 26. Editing
                    // the template text means changing these constants.
                    int index2 = (ask.mAnswerInfo.mUserName.length() + 4) + 5;
                    ssb.setSpan(new ForegroundColorSpan(res2), index2, ask.mAskRingItem.mRewards.length() + index2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    int gainIndex = (ask.mAskRingItem.mRewards.length() + index2) + 12;
                    // The gain span covers the digit count of mGain; for example, 150 gives 3
                    // characters.
                    ssb.setSpan(new ForegroundColorSpan(res2), gainIndex, String.valueOf(ask.mAskRingItem.mGain).length() + gainIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                AcceptRingAnswerDialog acceptDlg = new AcceptRingAnswerDialog(this.fragment.mActivity, ssb);
                acceptDlg.listener = new AcceptAnswerListener(this, ask);
                acceptDlg.show();
                this.fragment.mCurIndex = index;
            }
        }
    }

    /**
     * Picks whose page to open from mAskType. Type "1" opens the asker's page with isme forced
     * true. Types "2" and "3" open the answerer's page, with isSelf deciding isme. A null or any
     * other type does nothing.
     */
    public final void onUserImageClick(int index) {
        if (this.fragment.mResult != null && this.fragment.mResult.myAsks != null) {
            MyAsk myAsk = this.fragment.mResult.myAsks.get(index);
            if (myAsk != null) {
                QueryAskRingListResult.AskRingItem askRingItem = myAsk.mAskRingItem;
                if (askRingItem != null) {
                    String type = myAsk.mAskType;
                    if (type != null) {
                        AccountInfo info;
                        Intent intent;
                        if ("1".equals(type)) {
                            info = new AccountInfo();
                            info.mId = askRingItem.mUserId;
                            info.mNickName = askRingItem.mUserName;
                            info.mHeadPicUrl = askRingItem.mUserPicUrl;
                            intent = new Intent(this.fragment.mActivity, UserMainPageActivity.class);
                            intent.putExtra("bindinfo", info);
                            intent.putExtra("isme", true);
                            this.fragment.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                        } else if ("3".equals(type) || "2".equals(type)) {
                            QueryAskRingListResult.AnswerInfo answerInfo = myAsk.mAnswerInfo;
                            // Types "2" and "3" need an answer; without one the tap is ignored.
                            if (answerInfo != null) {
                                info = new AccountInfo();
                                info.mId = answerInfo.mUserId;
                                info.mNickName = answerInfo.mUserName;
                                info.mHeadPicUrl = answerInfo.mUserPicUrl;
                                intent = new Intent(this.fragment.mActivity, UserMainPageActivity.class);
                                intent.putExtra("bindinfo", info);
                                intent.putExtra("isme", SeekringAboutmeFragment.isSelf(info.mId));
                                this.fragment.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                            }
                        }
                    }
                }
            }
        }
    }
}
