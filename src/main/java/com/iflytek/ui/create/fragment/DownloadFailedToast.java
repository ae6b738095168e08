/*
 * Runnable that closes the wait dialog and then shows a toast asking the user to retry the
 * download later.
 */
package com.iflytek.ui.create.fragment;

final class DownloadFailedToast implements Runnable
{
    final TTSFragment owner;
    
    DownloadFailedToast(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        owner.dismissWaitDialog();
        owner.toast("下载作品失败，请稍后重试");
    }
}
