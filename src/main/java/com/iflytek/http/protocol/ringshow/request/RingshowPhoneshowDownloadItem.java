/*
 * Groups a ring resource and a ring show's background pictures into one download list, so they can
 * be fetched together. getDownloadItemList puts the ring item first and the pictures after it, and
 * records their local paths for getRingFile and getMvImgFiles. Both paths stay null until that
 * method runs, and stay null for any part that is absent.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.downloaditem.PicDownloadItem;
import com.iflytek.download.downloaditem.RingresDownloadItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RingshowPhoneshowDownloadItem implements DownloadGroup, Serializable {

	
	private RingResItem     mRingRes;
	private RingShowItem    mRingshow;
	private String          mRingFile;
	private ArrayList<String>  mMvImgFiles;

	public RingshowPhoneshowDownloadItem(RingResItem ringRes, RingShowItem ringshow) {
		mRingRes	=	ringRes;
		mRingshow	=	ringshow;
	}
	
	public String getRingFile(){
		return mRingFile;
	}
	public ArrayList<String> getMvImgFiles(){
		return mMvImgFiles;
	}
	
	@Override
	public List<DownloadItem> getDownloadItemList() {
		
		// Unlike RingShowItem, this returns an empty list rather than null when neither part is
		// present.
		List<DownloadItem> list = new ArrayList<DownloadItem>();

		if (null != mRingRes ) {

			RingresDownloadItem rdi = new RingresDownloadItem(mRingRes);
			mRingFile = rdi.getFilePath();
			list.add(rdi);
		}

		if (null != mRingshow && !mRingshow.bgIsEmpty()) {

			StoragePaths.getInstance();
			String saveDir = StoragePaths.getShowSubDir(mRingshow.id);

			mMvImgFiles = new ArrayList<String>(mRingshow.bgImgs.size());
			for (int i = 0; i < mRingshow.bgImgs.size(); i++)
			{
				String url = mRingshow.bgImgs.get(i);
				if (StringUtils.isNotBlank(url))
				{
					int dot = url.lastIndexOf(".");
					String suffix = dot > url.lastIndexOf("/") ? url.substring(dot) : "";
					String fname = "pic" + i + suffix;
					PicDownloadItem item = new PicDownloadItem(String.valueOf(i), url, fname, saveDir);
					mMvImgFiles.add(item.getFilePath());
					list.add(item);
				}
			}
		}

		return list;
	}
}
