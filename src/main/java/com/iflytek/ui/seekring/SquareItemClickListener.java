/*
 * Turns row taps in the ask-ring square list into playback, selection, download, sharing and
 * navigation actions on the owning fragment. Each handler reads the row's AskRingItem from
 * f.mResult.mAskRingItems. Handlers write shared fragment state that later tasks read, such as the
 * adapter's selection and download state, mCurAskItem, mItem and mCurPlayDetailData. Moving the
 * selection to a different row cancels any running download and sets the adapter's download state
 * back to 0.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;

import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.adapter.RingAnswerAdapter;
import com.iflytek.utility.SdCardUtils;

import java.util.ArrayList;

/**
 * Row callbacks from RingAnswerAdapter; position and index refer to mResult.mAskRingItems.
 * Only the play and user handlers check for missing data first.
 */
final class SquareItemClickListener implements RingAnswerAdapter.RingAnswerCallback {
	SquareItemClickListener(final SeekringSquareFragment fragment) {
		f=fragment;
	}
	public final void onPlayClick(final int position,final int index) {
		int playState;
		if (null == f.mResult  || null==f.mResult.mAskRingItems
				|| null==f.mResult.mAskRingItems.get(index) || null==f.mResult.mAskRingItems.get(index).mAnswerInfo)
			return;
		// A row whose answer carries no ring is ignored as well.
		final RingResItem playRingInfo=f.mResult.mAskRingItems.get(index).mAnswerInfo.mRingItem;
		if (null == playRingInfo)
			return;
		// Any playOrStop result other than 1 or 0 skips both branches, so nothing is selected,
		// played on the notification or logged.
		playState=f.playOrStop(playRingInfo, position,index);//去播放
		if(playState == 1){//正常播放
			final int currentSelectItem=f.listAdapter.selectedPosition;//获取当前默认被选中的项
			f.listAdapter.selectPosition(index);//默认将播放的那一项调置为被选中状态，接下来进行初始化扫尾工作
			// Example: with row 3 selected, playing row 5 cancels the download and checks whether
			// row 5 can be set. Playing row 3 again skips this block.
			if(currentSelectItem != index){//如果默认被选中的项不等于点播的那一项（即，点播了一个新的铃声）
				SeekringSquareFragment.cancelDownload(f);//取消下载
				f.listAdapter.setDownloadState(0);//选中状态下载按钮复位
				
				ConfigInfo configInfo=UserInfoManager.getInstance().getConfigInfo();
				// The operator stays 0 unless the config exists, has a caller and is logged in;
				// that value is what isCanSetColorRing judges.
				int operator=0;
				if(configInfo != null && configInfo.hasCaller() && configInfo.isLogin()){
					operator = configInfo.getOperator();
				}
				
				// The tip appears only when the ring can be set neither as a local ring nor as a
				// color ring for that operator.
				if(!playRingInfo.isCanSetLocal() && !playRingInfo.isCanSetColorRing(operator)){
					QueryConfigsResult qsr = MyApplication.getInstance().getQueryConfigs();//这里获取开关配置信息
					f.toast(qsr.mInvalidRingTip);
				}
			}
			f.listAdapter.playingItem=f.mCurPlayItem;//为了让界面获取当前播放项
			// The notification item carries the answer id plus the ring's id, title, singer and
			// item, and is kept on the fragment as mCurNotificationRingItem.
			f.mCurNotificationRingItem=new RingPlayAtNotificationManager.RingInfo2(f.mResult.mAskRingItems.get(index).mAnswerInfo.mId,playRingInfo.getId(),playRingInfo.getTitle(),playRingInfo.mSinger,playRingInfo);
			RingPlayAtNotificationManager.getInstance().playImmediately(f.mCurNotificationRingItem);//播放列表中的铃声
			f.analyseRingOptStat(playRingInfo,  "2", index);//默认的播放时也需要统计一下
		}
		else if(playState == 0){//正常停播
			f.analyseRingOptStat(playRingInfo,  "3", index );
		}		
	}
	public final void onQuestionClick(final int position) {
		// Requires mResult and its item list to be loaded; position must index an existing row.
		SeekringSquareFragment.openAskRingDetail(f, f.mResult.mAskRingItems.get(position));
	}
	public final void onShareClick(final int position) {
		// The StatInfo carries the fragment's location fields and the ring id at this position,
		// with the title and audio URL attached as extension data.
		final RingResItem mRingItem =f.mResult.mAskRingItems.get(position).mAnswerInfo.mRingItem;
		final StatInfo statInfo= new StatInfo(f.mLoc,f.mLocId,f.mLocName,f.mLocType,
				mRingItem.getId(), NewStat.OBJTYPE_RING, position); 
		final RingResExt ringExt= new RingResExt();
		ringExt.ringname=mRingItem.getTitle();
		ringExt.audiourl=mRingItem.getAudioUrl();
		statInfo.ext=ringExt;
		SeekringSquareFragment.shareRing(f, mRingItem, statInfo);
	}
	public final void onColorRingClick(final int position) {
		// mItem is stored before the action options open.
		f.mItem = f.mResult.mAskRingItems.get(position);
		final RingResItem mRingItem = f.mResult.mAskRingItems.get(position).mAnswerInfo.mRingItem;
		SeekringSquareFragment.setItemColorRing(f, mRingItem, position);
	}
	public	final void onShowMoreClick(final int mode, final int position) {//设置默认点播哪一个
		// Any running download is cancelled before the selection changes, even when the tap only
		// deselects.
		SeekringSquareFragment.cancelDownload(f);
		if(f.listAdapter.selectedPosition != position){//点击非选中状态的item
			f.listAdapter.setDownloadState(0);//选中状态下载按钮复位
			f.listAdapter.setSelectedPosition(position);//选中一个条目
			final RingResItem mRingItem =f.mResult.mAskRingItems.get(position).mAnswerInfo.mRingItem;
			
			ConfigInfo configInfo=UserInfoManager.getInstance().getConfigInfo();
			int operator=0;
			if(configInfo != null && configInfo.hasCaller() && configInfo.isLogin()){
				operator = configInfo.getOperator();
			}			
			if(!mRingItem.isCanSetLocal() && !mRingItem.isCanSetColorRing(operator)){
				QueryConfigsResult qsr = MyApplication.getInstance().getQueryConfigs();
				f.toast(qsr.mInvalidRingTip);
			}		
		}
		else{//点击选中状态的item
			// Example: with row 2 selected, tapping row 2 again resets the download state and sets
			// the selection to -1.
			f.listAdapter.setDownloadState(0);//选中状态下载按钮复位
			f.listAdapter.setSelectedPosition(-1);//取消选中一个条目
		}
	}
	public   final void onDownloadControl() {
		// Acts as a toggle: state 1 is cancelled and becomes 2, while any other state starts a
		// download and becomes 1.
		if(f.listAdapter.downloadState==1){
			SeekringSquareFragment.cancelDownload(f);
			f.listAdapter.setDownloadState(2);
		}
		else{
			SeekringSquareFragment.startDownload(f);
			f.listAdapter.setDownloadState(1);
			
		}	
	}
	@Override public final void onDownloadRingClick(final int index,int position) {
		// playDetailIndex is set and the download cancelled before the SD check, so both happen
		// even when the check fails and the handler returns early.
		f.playDetailIndex=index;
		SeekringSquareFragment.cancelDownload(f);
		if(!SdCardUtils.checkSdCardStorage(f.mActivity))	//检查sdcard状态		
			return;
		f.selectedIndex = position;
		// mCurAskItem is what SquareRingSetTask reads to build the local ring dialog.
		f.mCurAskItem = f.mResult.mAskRingItems.get(position);	
		f.setLocalRing("4", f.mCurAskItem.mAnswerInfo.mRingItem, position);
		f.analyseRingOptStat(f.mCurAskItem.mAnswerInfo.mRingItem,"101",position);	
	}
	/**
	 * The title opens the ring detail; the adapter's title click carries no mode, so 0 is used.
	 */
	public final void onTitleClick(final int index) {
		onPlayDetail(0, index);
	}
	/**
	 * Opens the ring detail screen for the row, then stores mCurPlayDetailData with the action,
	 * the index, the adapter and a new notification item; action is passed twice to
	 * SquarePlayDetail.
	 */
	final void onPlayDetail(final int action, final int index) {
		if (null == f.mResult || null==f.mResult.mAskRingItems 
				|| null==f.mResult.mAskRingItems.get(index) || null==f.mResult.mAskRingItems.get(index).mAnswerInfo)
			return;
		final RingResItem playRingInfo=f.mResult.mAskRingItems.get(index).mAnswerInfo.mRingItem;
		if (null == playRingInfo)
			return;
		final StatInfo statInfo=new StatInfo(f.mLoc,f.mLocId,f.mLocName,f.mLocType,
				playRingInfo.getId(), NewStat.OBJTYPE_RING, index); 
		SeekringSquareFragment.gotoRingDetail(f, playRingInfo, action, index, "seekring", f.mResult.mAskRingItems.get(index).mId, f.mResult.mAskRingItems.get(index).mDesc, statInfo);				
		f.mCurPlayDetailData = f.new SquarePlayDetail(action, index, f.listAdapter,
				new RingPlayAtNotificationManager.RingInfo2(f.mResult.mAskRingItems.get(index).mAnswerInfo.mId,playRingInfo.getId(), playRingInfo.getTitle(), playRingInfo.mSinger, playRingInfo),action);
	}
	/**
	 * Opens the asker's page; "isme" comes from isCurrentUser on that user's id.
	 */
	public final void onUserClick(final int position) {
		if(null == f.mResult) return;
		ArrayList<QueryAskRingListResult.AskRingItem> mAskRingItems = f.mResult.mAskRingItems;
		if(mAskRingItems == null) return;
		QueryAskRingListResult.AskRingItem item = mAskRingItems.get(position);
		if(item == null) return;
		AccountInfo containerInfo = new AccountInfo();
		containerInfo.mId = item.mUserId;
		containerInfo.mNickName = item.mUserName;
		containerInfo.mHeadPicUrl = item.mUserPicUrl;
		Intent intent = new Intent(f.mActivity, UserMainPageActivity.class);
		intent.putExtra("bindinfo", containerInfo);
		intent.putExtra("isme", SeekringSquareFragment.isCurrentUser(containerInfo.mId));
		f.startActivity(intent,R.anim.push_left_in, R.anim.push_right_out);
	}
	/**
	 * Follows the same flow as onUserClick, but the account comes from the row's answer, so it
	 * opens the answerer's page rather than the asker's.
	 */
	public final void onAnswerUserClick(final int position) {
		if(null == f.mResult) return;
		ArrayList<QueryAskRingListResult.AskRingItem> mAskRingItems = f.mResult.mAskRingItems;
		if(mAskRingItems == null) return;
		QueryAskRingListResult.AskRingItem item = mAskRingItems.get(position);
		if(item == null) return;
		QueryAskRingListResult.AnswerInfo answer = item.mAnswerInfo;
		AccountInfo containerInfo = new AccountInfo();
		containerInfo.mId = answer.mUserId;
		containerInfo.mNickName = answer.mUserName;
		containerInfo.mHeadPicUrl = answer.mUserPicUrl;
		Intent intent = new Intent(f.mActivity, UserMainPageActivity.class);
		intent.putExtra("bindinfo", containerInfo);
		intent.putExtra("isme", SeekringSquareFragment.isCurrentUser(containerInfo.mId));
		f.startActivity(intent,R.anim.push_left_in, R.anim.push_right_out);
	}
	final SeekringSquareFragment f;
}
