/*
 * Applies a nickname change response on the nickname screen, and the server description is toasted
 * in both branches. On success the edit box is locked, the new nickname is copied into the local
 * account info, and the screen finishes with RESULT_OK. On failure only the loading dialog closes
 * and the screen stays open.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

final class NickNameResultRunnable implements Runnable {

    final ModifyNickNameActivity activity;
    final BaseResult             result;

    NickNameResultRunnable(ModifyNickNameActivity activity, BaseResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
        if (result.requestSuccess()) {
            activity.nicknameEdit.setEnabled(false);
            activity.dismissLoadingDialog();

            // A successful result has to be a ModifyUserInfoResult, otherwise this cast throws.
            ModifyUserInfoResult infoResult = (ModifyUserInfoResult) result;
            // 处理下信息返回并更新本地个人信息
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();

            // The local DIY and normal ring statuses are read first and then written into the
            // returned account info.
            String oldConfigDIYRingStatus = configInfo.getUserDiyRingStatus2();
            String oldConfigNormalRingStatus = configInfo.getUserRingStatus2();
            AccountInfo newAccountInfo = infoResult.getAccountInfo();

            // A null account info in the response skips the copy, so the stored nickname keeps its
            // old value.
            if (newAccountInfo != null) {
                newAccountInfo.setUserDIYRingStatus2(oldConfigDIYRingStatus, true, activity);
                newAccountInfo.setUserRingStatus2(oldConfigNormalRingStatus, true);
                // Only the nickname is copied into the stored account, and the other stored fields
                // keep their values.
                configInfo.getAccountInfo().mNickName = newAccountInfo.mNickName;
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.dismissLoadingDialog();
        }
    }

}
