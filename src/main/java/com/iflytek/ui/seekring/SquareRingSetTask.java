/*
 * Reads the fragment's downloadItem and mCurAskItem, so both must be set before it runs. The
 * dialog it opens reports set failures back through SquareRingSetListener.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.File;

/**
 * Resets the download button, then opens the local ring dialog for mCurAskItem, but only if the
 * downloaded ring file is present in the ring directory.
 */
final class SquareRingSetTask implements Runnable {
	SquareRingSetTask(final SeekringSquareFragment fragment) {
		f=fragment;
	}
	public final void run() {
		// The button is reset before the file check, so it returns to state 0 even when no dialog
		// opens.
		f.listAdapter.setDownloadState(0);
		f.listAdapter.notifyDataSetChanged();
		String ringFileName = f.downloadItem.getFileName();
		// The path is a plain concatenation, so the ring directory string must end with a
		// separator for the file to be found inside it.
		String ringFilePath = StoragePaths.getInstance().getRingDir()+ ringFileName;
        if(new File(ringFilePath).exists()){
        	f.mRingDialog = new LocalRingDialog(f.mActivity, f, 102, f.mCurAskItem.mAnswerInfo.mRingItem, ringFilePath, ringFileName, f.mHandler,f );
        	// The listener is attached before showDialog, so a failure while setting the ring
        	// reaches onSetLocalRingFailed.
        	f.mRingDialog.resultListener= new SquareRingSetListener(this);
        	StatInfo statInfo= new StatInfo(f.mLoc,f.mLocId,f.mLocName,f.mLocType,
					f.mCurAskItem.mAnswerInfo.mRingItem.getId(), NewStat.OBJTYPE_RING,f.listAdapter.selectedPosition); 
			RingResExt ringExt= new RingResExt();
			ringExt.ringname=f.mCurAskItem.mAnswerInfo.mRingItem.getTitle();
			ringExt.audiourl=f.mCurAskItem.mAnswerInfo.mRingItem.getAudioUrl();
			statInfo.ext=ringExt;
			f.mRingDialog.setStatInfo(statInfo);
			f.mRingDialog.showDialog();
        }
        else{
        	// When the file is missing, only an error is logged; the user sees no dialog or
        	// message.
        	LogUtil.logError("fgtian", "不应该到这里，这是一个BUG");
        }
	}
	final SeekringSquareFragment f;
}
