/*
 * Holds one ring show parsed from a JSON object and exposes it as a DownloadGroup for its
 * background pictures. The JSON constructor copies each known key only when it is present, so
 * absent fields stay null, and the flag helpers compare those strings with fixed codes.
 * getDownloadItemList turns the background URLs into download items saved under the show's
 * subdirectory. As a side effect it fills the path list that getBgImgPaths returns, so that list
 * stays null until the items have been built.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadItem;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RingShowItem implements DownloadGroup, Serializable {

	private static final long serialVersionUID = 4159619930481847876L;

	/**
	 * These are the values for mReleaseStatus; a new item defaults to success.
	 */
	public static final int RELEASESTATUS_ING     = 0;
	public static final int RELEASESTATUS_FAILED  = 1;
	public static final int RELEASESTATUS_SUCCESS = 2;
	public static final int RELEASESTATUS_REMOVE  = 3;
	
	/**
	 * "1" is also the true code for isact and isuserlike, in isAct and isUserLike.
	 */
	public static final String VIP_N = "0";
	public static final String VIP_Y = "1";
	
	public String id;      // 秀ID
	public String userId;  // 用户ID
	public String userName;// 用户昵称
	public String userPic; // 用户头像
	public String userSex; // 用户性别
	public int userSexInt; // 用户性别, int型
	public String userVip; // 用户是否是会员用户
	public String wkNo;    // 作品ID
	public String wkName;  // 作品名称
	public String rsName;  // 秀名称
	public String wkSrc;   // 作品来源
	public String content; // 内容描述
	public String flowers; // 收到的鲜花数
	public String phoneDes;
	public String loc;     // 位置描述
	public String createTime; // 创建时间
	public String isact;   // 是否是活动发布的秀
	public String isUserLike;// 该秀是否被赞过的标志
	public String priv;    // 隐私设置信息(2: 隐私)
    public String sfnum;
    public String setcs;   // 其他人能否将该秀设为手机秀(空或1: 能)
    public String csnum;   // 该秀被他人设为手机秀的次数
    public boolean mIsLoc = false;
	public int    mReleaseStatus = RELEASESTATUS_SUCCESS;
	
    public ArrayList<RingShowLabel> labels; // 标签集合
	public ArrayList<String> bgImgs;    // 背景图片列表
	private ArrayList<String> mbgImgPaths;


	public RingShowItem() {
	}

	public RingShowItem(JSONObject o) {
		if (o.containsKey("id")) {
			id = o.getString("id");
		}

		if (o.containsKey("usid")) {
			userId = o.getString("usid");
		}

		if (o.containsKey("usnm")) {
			userName = o.getString("usnm");
		}

		if (o.containsKey("uspic")) {
			userPic = o.getString("uspic");
		}

		if (o.containsKey("ussex")) {
			userSex = o.getString("ussex");
			// When the key is present, userSexInt falls back to 0 if NumberUtils.parseInt cannot
			// read the value.
			userSexInt = NumberUtils.parseInt(userSex, 0);
		}

		if (o.containsKey("usvip")) {
			userVip = o.getString("usvip");
		}

		if (o.containsKey("wkno")) {
			wkNo = o.getString("wkno");
		}

		if (o.containsKey("wknm")) {
			wkName = o.getString("wknm");
		}
		
		if (o.containsKey("rsname")) {
			rsName = o.getString("rsname");
		}

		if (o.containsKey("wksrc")) {
			wkSrc = o.getString("wksrc");
		}

		if (o.containsKey("cnt")) {
			content = o.getString("cnt");
		}

		if (o.containsKey("fnum")) {
			flowers = o.getString("fnum");
		}

		if (o.containsKey("pmodel")) {
			phoneDes = o.getString("pmodel");
		}

		if (o.containsKey("loc")) {
			loc = o.getString("loc");
		}

		if (o.containsKey("ctime")) {
			createTime = o.getString("ctime");
		}

		if (o.containsKey("isact")) {
			isact = o.getString("isact");
		}
		
		if (o.containsKey("isuserlike")) {
			isUserLike = o.getString("isuserlike");
		}
		
		if (o.containsKey("priv")) {
			priv = o.getString("priv");
		}
		
		if (o.containsKey("sfnum")) {
		    sfnum = o.getString("sfnum");
		}
		
		if (o.containsKey("setcs")) {
		    setcs = o.getString("setcs");
		}
		
		if (o.containsKey("csnum")) {
		    csnum = o.getString("csnum");
		}
		
		if (o.containsKey("labs")) {
		    JSONArray jarr = o.getJSONArray("labs");
		    if (jarr != null) {
		       labels = new ArrayList<RingShowLabel>();
		       // Because of the unchecked cast, each non-null element must be a JSONObject; null
		       // elements are skipped.
		       for (JSONObject jo : (Iterable<JSONObject>) (Iterable) jarr) {
		           if (jo != null) {
		               labels.add(new RingShowLabel(jo));
		           }
		       }
		    }
		}
		
		if (o.containsKey("bims")) {
			JSONArray jarr = o.getJSONArray("bims");
			if (jarr != null) {
				bgImgs = new ArrayList<String>();
				// Blank picture ids are dropped, so bgImgs holds only non-blank entries and may
				// end up empty.
				for (String picid : (Iterable<String>) (Iterable) jarr) {
					if (StringUtils.isNotBlank(picid)) {
						bgImgs.add(picid);
					}
				}
			}
		}
	}
	
	public boolean isUserVip() {
		return VIP_Y.equals(userVip);
	}
	
	public boolean isAct() {
		return VIP_Y.equals(isact);
	}
	
	public boolean isUserLike() {
	    return VIP_Y.equals(isUserLike);
	}
	
	/**
	 * Maps userSex onto the gender enum by comparing it with each value string; any other value,
	 * including null, gives None.
	 */
	public ViewHelper.Gender getGender() {
		return ViewHelper.Gender.Male.value.equals(userSex)
				? ViewHelper.Gender.Male
						: (ViewHelper.Gender.Female.value.equals(userSex)
								? ViewHelper.Gender.Female
										: ViewHelper.Gender.None);
	}

	public boolean bgIsEmpty(){
		return bgImgs == null ? true : bgImgs.isEmpty();
	}
	
	/**
	 * Joins the label names with "|", so labels a and b give "a|b". Returns null when there are no
	 * labels, and skips null entries.
	 */
	public String getLabelsStr(){
		String labelsStr = null;
		if (null == labels || labels.size() <= 0) {
			return labelsStr;
		}
		labelsStr = "";
		for (int i = 0; i < labels.size(); i++) {
			RingShowLabel lab = labels.get(i);
			if (null == lab) {
				continue;
			}
			if (i == labels.size() - 1) {
				labelsStr += lab.name;
			} else {
				labelsStr += lab.name + "|";
			}
		}
		return labelsStr;
	}

	/**
	 * Joins the background images the same way, but returns an empty string rather than null when
	 * there are none.
	 */
	public String getPics() {
		String imgsStr = "";
		if (null == bgImgs || bgImgs.isEmpty()) {
			return imgsStr;
		}	

		int len = bgImgs.size();
		for (int i = 0; i < len; i++) {
			if (i != len - 1) {
				imgsStr += bgImgs.get(i) + "|";
			} else {
				imgsStr += bgImgs.get(i);
			}
		}

		return imgsStr;
	}

	public boolean isPrivate() {
	    return "2".equals(priv);
	}
	
	/**
	 * A blank setcs means permitted; otherwise only "1" permits.
	 */
	public boolean permitSetPhoneShow() {
	    return StringUtils.isBlank(setcs) ? true : "1".equals(setcs);
	}

	/**
	 * Download item for one background picture. It reports 51200 bytes (50 * 1024) as its default
	 * size. Its cache name is the ImageLoader cache file when that file exists, and null
	 * otherwise.
	 */
	private class PicDownloadItem extends DownloadItem
	{

		private String mDownloadUrl;

		public PicDownloadItem(String index, String downloadUrl, String saveName, String saveDir)
		{
			super(index, downloadUrl, saveName, saveDir);
			mDownloadUrl = downloadUrl;
		}

		@Override
		public long getDefaultSize() {
			return 50 * 1024;
		}

		@Override
		public String getCacheFileName() 
		{
			File cachedFile = ImageLoader.getCachedFile(mDownloadUrl);
			if (cachedFile != null && cachedFile.exists()) {
				return cachedFile.getAbsolutePath();
			}
			return null;
		}

	}

	public ArrayList<String> getBgImgPaths() {
		return mbgImgPaths;
	}

	/**
	 * Returns null rather than an empty list when there are no backgrounds.
	 */
	@Override
	public List<DownloadItem> getDownloadItemList() {
		List<DownloadItem> list = null;

		if (!bgIsEmpty())
		{
			StoragePaths.getInstance();
			String saveDir = StoragePaths.getShowSubDir(id);

			list = new ArrayList<DownloadItem>(bgImgs.size());
			mbgImgPaths = new ArrayList<String>(bgImgs.size());
			for (int i = 0; i < bgImgs.size(); i++)
			{
				String url = bgImgs.get(i);

				if (StringUtils.isNotBlank(url))
				{
					int dot = url.lastIndexOf(".");
					String suffix = dot > url.lastIndexOf("/") ? url.substring(dot) : "";
					String fname = "pic" + i + suffix;
					PicDownloadItem item = new PicDownloadItem(String.valueOf(i), url, fname, saveDir);
					// Paths are recorded in the same order as the items, so entry k of
					// getBgImgPaths belongs to the k-th item added.
					mbgImgPaths.add(item.getFilePath());
					list.add(item);
				}
			}
		}

		return list;
	}
}
