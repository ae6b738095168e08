/*
 * Shared base for the ringtone-making pages: uploads a made file behind a progress dialog, opens
 * the share pane and tracks whether the page is active. uploadFile checks the path and stores the
 * path and request. doUpload then builds a new MultiFileUploader whose callbacks are moved to the
 * UI thread through task objects. The progress dialog's retry and cancel buttons call back into
 * doUpload and cancelUpload, reusing the stored path and request. Subclasses report and reset
 * unsaved data for the activity's tab switching.
 */
package com.iflytek.ui.create;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.ShareWorkPaneDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.control.dialog.UploadProgressDialog;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;

public abstract class CreateWorkBaseFragment extends BaseFragment implements UploadProgressDialog.UploadDialogListener, MultiFileUploader.UploadListener
{

    public static final int OPERATE_TYPE_SET = 0;

    public static final int OPERATE_TYPE_SHARE = 1;

    public static final int WAITING_DIALOG_ID_UPLOADFILE = 230;

    /**
     * Starts at -1, which matches neither OPERATE_TYPE_SET nor OPERATE_TYPE_SHARE.
     */
    public int mOperateType = -1;

    protected String mServerAudioUrl;

    public String mShareUrl;

    public String mShareTitle;

    public String mShareWorkNo;

    /**
     * Kept so that a retry from the progress dialog can upload the same file again with the same
     * request.
     */
    private UploadScriptRequest mUploadRequest;

    private String mUploadPath;

    protected ShareWorkPaneDialog mShareDialog;

    protected MultiFileUploader mUploader;

    UploadProgressDialog mUpLoadProgressDialog;

    /**
     * Reset to 0 whenever an upload starts.
     */
    int mProgressTick = 0;

    private static final int PROGRESS_STEP = 5;

    /**
     * A blank path or a missing file shows a toast and returns before any state is stored or any
     * dialog is shown.
     */
    protected void uploadFile(String path, UploadScriptRequest request)
    {

        if (StringUtils.isBlank(path))
        {
            toast("本地文件不存在");
            return;
        }

        File file = new File(path);

        if (!file.exists())
        {
            toast("本地文件不存在");
            return;
        }

        mUploadPath = path;

        mUploadRequest = request;

        mUpLoadProgressDialog = new UploadProgressDialog(mActivity, mActivity.getString(R.string.ringcheck_share_uploaderrortip),
                this);
        mUpLoadProgressDialog.show();
        doUpload();
    }

    // 上传制作文件
    private void doUpload()
    {

        // A new uploader is created on every call, so a retry never reuses a finished or failed
        // one.
        mUploader = new MultiFileUploader();
        mUploader.addFilePath(mUploadPath);
        mUploader.setUploader(mUploadRequest);
        mUploader.listener = this;
        mUploader.startUpload(mActivity);

        mUpLoadProgressDialog.showProgress();
        mProgressTick = 0;
    }

    /**
     * Checks mUploader for null and clears it, so a second call, or a call with no upload running,
     * does nothing.
     */
    private void cancelUpload()
    {
        if (mUploader != null)
        {
            mUploader.cancelUpload();
            mUploader = null;
        }
    }

    /**
     * Resume and pause also toggle mActive through onPageStart and onPageEnd.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        onPageStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        onPageEnd();

    }

    @Override
    public void onUploadError(int errCode)
    {
        // Dialog work from upload callbacks is posted through runOnUiThread or mHandler; the error
        // path is skipped when the fragment has no activity.
        LogUtil.logError("kmoss", "上传文件失败>>" + errCode);
        if (mActivity != null)
        {
            mActivity.runOnUiThread(new DismissUploadDialogTask(this));
        }
    }

    @Override
    public void onUploadComplete(UploadScriptResult result)
    {
        mHandler.post(new DismissWaitDialogTask(this));
    }

    @Override
    public void onUploadV5Complete(UploadScriptResultV5 result)
    {
        runOnUiThread(new UploadResultTask(this, result));
    }

    /**
     * 上传成功后，如果是分享的话，开始分享流程
     */
    public void onUploadFileSuccess(String fileID)
    {}

    /**
     * 开始分享
     */
    public void share(String shareTitle, String shareUrl, String shareWorkNo, String workName, String feedUrl,
            Bitmap thumpBmp, SharePaneDialog.ShareSuccessListener shareSuccessListener,
            SharePaneDialog.CancelShareListener cancelShareListener)
    {
        // Any previous share pane unregisters its receiver and is dropped before a new one is
        // built; with no activity, no pane is shown and mShareDialog stays null.
        if (mShareDialog != null)
        {
            mShareDialog.unregisterShareReceiver();
            mShareDialog = null;
        }

        if (mActivity != null)
        {
            mShareDialog = new ShareWorkPaneDialog(mActivity, shareSuccessListener, mAuthorizeManager);
            mShareDialog.setShareInfo(shareTitle, shareUrl, workName, shareWorkNo, feedUrl);
            mShareDialog.setThumbnail(thumpBmp);
            mShareDialog.setCancelListener(cancelShareListener);
            mShareDialog.showPane();
        }
    }

    @Override
    public void onUploadProgress(long now, long total)
    {
        runOnUiThread(new UploadProgressTask(this, now, total));
    }

    /**
     * True between onPageStart and onPageEnd; the activity calls these directly when switching
     * tabs, and onResume and onPause call them too.
     */
    public boolean mActive = false;

    @Override
    public void onPageStart()
    {
        mActive = true;
    }

    @Override
    public void onPageEnd()
    {
        mActive = false;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only the upload waiting dialog, identified by WAITING_DIALOG_ID_UPLOADFILE, cancels and
        // drops the uploader when cancelled.
        TimeoutDialog t = (TimeoutDialog) dialog;
        switch (t.timeoutId)
        {
        case WAITING_DIALOG_ID_UPLOADFILE:
            mUploader.cancelUpload();
            mUploader = null;
            break;
        }
    }
    
    public void stopPlayer()
    {
        stopPlayerForce();
    }

    @Override
    public void onUploadClickOk()
    {
        doUpload();
    }

    @Override
    public void onUploadClickCancel()
    {
        cancelUpload();
    }

    /**
     * Consulted by CreateWorkActivity before leaving a page: true brings up a confirm dialog,
     * while false leads to resetData and an immediate switch.
     */
    public abstract boolean needSaveData();

    public abstract void resetData();
}
