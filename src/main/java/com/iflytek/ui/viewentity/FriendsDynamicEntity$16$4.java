/*
 * Reacts on the UI thread to an expired weibo access token. It closes the wait dialog, picks the
 * weibo name for type "2" or "3", and shows a long toast (duration 1) built from the expired-token
 * format string. For type "2" the Tencent authorize status is also saved as false.
 */
package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

class FriendsDynamicEntity$16$4 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        String weiboName = "";
        if (parent.type != null && "2".equals(parent.type.trim()))
        {
            weiboName = parent.entity.mContext.getString(R.string.tencent_weibo);
            TencentWeiboShareHelper.saveTencentAuthorizeStatus(parent.entity.mContext, false);
        } else
        if (parent.type != null && "3".equals(parent.type.trim()))
        {
            weiboName = parent.entity.mContext.getString(R.string.sina_weibo);
            TencentWeiboShareHelper.doNothing();
        }
        // For a type other than "2" or "3", weiboName stays empty and the format receives an empty
        // string.
        String toastString = String.format(parent.entity.mContext.getString(R.string.weibo_accesstoken_expired), new Object[] {
            weiboName
        });
        Toast.makeText(parent.entity.mContext, toastString, 1).show();
    }

    final FriendsDynamicEntity$16 parent;

    FriendsDynamicEntity$16$4(FriendsDynamicEntity$16 listener)
    {
        parent = listener;
    }
}
