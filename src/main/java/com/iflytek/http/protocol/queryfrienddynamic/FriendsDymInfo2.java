/*
 * Holds one friend activity entry parsed from JSON and answers display questions about the
 * resource it refers to. The constructor copies each field whose key is present and builds each
 * nested item (ring, suit, album, ask-ring, activity, exclusive) whose object is present.
 * mResType, compared against the RESTYPE_ constants, chooses which nested item the getters read.
 * An item filled for another type is ignored, and an unknown or null type makes the getters return
 * null, false or 0.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryhomeres.ActivityItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * 好友动态信息。新的包括好友动态的内容
 *
 */
public class FriendsDymInfo2 implements SelectMusicAdapter.SelectAudioDataModel, Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Resource type codes matched against the "restype" string. "1" is the only type for which the
	 * ring-specific getters below return data.
	 */
	public static final String RESTYPE_RING 	= "1";
	public static final String RESTYPE_SUIT 	= "2";
	public static final String RESTYPE_ALBUM = "3";
	public static final String RESTYPE_ACTIVITY = "4";
	public static final String RESTYPE_ASKRING = "5";
	public static final String RESTYPE_EXC = "6";
	
	public String mDymID;
	public String mDesc;
	public String mDymType;
	public AccountInfo mAccount;	//好友账户信息
	public String mWorkUserID;
	public String mCreatedTime;
	/**
	 * Selects which nested item is in effect. It is compared with equals on the constants, so a
	 * null value matches no type.
	 */
	public String mResType;
	public String mResNO;	//资源号码  
	
	/**
	 * Each of these stays null when its key is missing or its value is null; the getters read only
	 * the one matching mResType.
	 */
	public RingResItem mResItem;	//铃声信息
	public SuitItem mSuit;		//彩铃套装信息
	public AlbumItem mAlbum;		//专辑信息
	public QueryAskRingListResult.AskRingItem mAskRingItem; //点将信息
	public ActivityItem mActInfo; //活动信息
	public QueryExclusiveDetailResult.ExclusiveInfo mExcInfo;
	
	public FriendsDymInfo2()
	{
		
	}
	
	/**
	 * Keys are checked one by one with containsKey, so any subset may appear, and a missing key
	 * leaves its field null. For the nested resource objects, a key that is present but holds null
	 * is also skipped.
	 */
	public FriendsDymInfo2(JSONObject root)
	{
		if (root.containsKey("useractivityid"))
		{
			mDymID = root.getString("useractivityid");
		}
		
		if (root.containsKey("desc"))
		{
			mDesc = root.getString("desc");
		}
		
		if (root.containsKey("type"))
		{
			mDymType = root.getString("type");
		}
		
		if (root.containsKey("accountinfo"))
		{
			mAccount = new AccountInfo(root.getJSONObject("accountinfo"));
		}
		
		if (root.containsKey("workuserid"))
		{
			mWorkUserID = root.getString("workuserid");
		}
		
		if (root.containsKey("createdtime"))
		{
			mCreatedTime = root.getString("createdtime");
		}
		
		if (root.containsKey("restype"))
		{
			mResType = root.getString("restype");
		}
		
		if (root.containsKey("resno"))
		{
			mResNO = root.getString("resno");
		}
		
		if (root.containsKey("resitem"))
		{
			JSONObject resItem = root.getJSONObject("resitem");
			if (resItem != null)
			{
				mResItem = new RingResItem(resItem);
			}
		}
		
		if (root.containsKey("suit"))
		{
			JSONObject suitObj = root.getJSONObject("suit");
			if (suitObj != null)
			{
				mSuit = new SuitItem(suitObj);
			}
		}
		
		if (root.containsKey("album"))
		{
			JSONObject albumObj = root.getJSONObject("album");
			if (albumObj != null)
			{
				mAlbum = new AlbumItem(albumObj);
			}
		}
		
		if (root.containsKey("askring"))
		{
			JSONObject askringObj = root.getJSONObject("askring");
			if (askringObj != null)
			{
				mAskRingItem = new QueryAskRingListResult.AskRingItem(askringObj);
			}			
		}
		
		if (root.containsKey("actinfo"))
		{
			JSONObject actObj = root.getJSONObject("actinfo");
			if (actObj != null)
			{
				mActInfo = new ActivityItem(actObj);
			}
		}
		
		if (root.containsKey("excinfo"))
		{
			JSONObject excObj = root.getJSONObject("excinfo");
			if (excObj != null)
			{
				mExcInfo = new QueryExclusiveDetailResult.ExclusiveInfo(excObj);
			}
		}			
	}
	
	/**
	 * 获取资源标题
	 * @return 资源标题
	 */
	@Override
	public String getTitle()
	{
		// Example: mResType "3" with an album present returns mAlbumName. Type "5" (ask-ring)
		// leaves the title null, as does any type whose item was not parsed.
		String title = null;
		if (RESTYPE_RING.equals(mResType))
		{
			if (mResItem != null)
			{
				title = mResItem.getTitle();
			}
		}
		else if (RESTYPE_SUIT.equals(mResType))
		{
			if (mSuit != null)
			{
				title = mSuit.mSuitName;
			}
		}
		else if (RESTYPE_ALBUM.equals(mResType))
		{
			if (mAlbum != null)
			{
				title = mAlbum.mAlbumName;
			}
		}
		else if(RESTYPE_ACTIVITY.equals(mResType))
		{
			if (mActInfo != null)
			{
				title = mActInfo.mActName;
			}
		}
		else if (RESTYPE_ASKRING.equals(mResType))
		{
		
		}
		else if (RESTYPE_EXC.equals(mResType))
		{
			if (mExcInfo != null)
			{
				title = mExcInfo.mName;
			}
		}
		
		return title;
	}
	
	/**
	 * 获取艺人名字
	 * @return  创建者
	 */
	public String getAuthorName()
	{
		// For suit and album the name is read from the item's mAuthor. The branch for type "6"
		// sets nothing, so an exclusive entry yields null.
		String authorName = null;
		if (RESTYPE_RING.equals(mResType))
		{
			if (mResItem != null)
			{
				authorName = mResItem.mSinger;
			}
		}
		else if (RESTYPE_SUIT.equals(mResType))
		{
			if (mSuit != null)
			{
				authorName = mSuit.mAuthor.mUserName;
			}
		}
		else if (RESTYPE_ALBUM.equals(mResType))
		{
			if (mAlbum != null)
			{
				authorName = mAlbum.mAuthor.mUserName;
			}
		}
		else if(RESTYPE_ACTIVITY.equals(mResType))
		{
			if (mActInfo != null)
			{
				authorName = mActInfo.mOrganizer;
			}
		}
		else if (RESTYPE_ASKRING.equals(mResType))
		{
			if (mAskRingItem != null)
			{
				authorName = mAskRingItem.mUserName;
			}
		}
		else if (RESTYPE_EXC.equals(mResType))
		{
			if (mExcInfo != null)
			{
			}
		}
		
		return authorName;
	}
	
	/**
	 * Only ring entries can answer. colorVersion is handed to the ring item's own check, and every
	 * other type returns false.
	 */
	public boolean isCanSetColorRing(int colorVersion) {

		if (RESTYPE_RING.equals(mResType) && mResItem != null) {
			return mResItem.isCanSetColorRing(colorVersion);
		}
		return false;
	}
	
	/**
	 * 是否是酷音铃声
	 * @return true 酷音铃声
	 */
	public boolean isCoolRingRes()
	{
		// A ring counts as cool when its ring type is empty or "1". For example, a null mRingType
		// gives true, while "2" gives false (that case is isNormalCR instead).
		boolean cool = false;
		if (RESTYPE_RING.equals(mResType) && mResItem != null)
		{
			cool = (StringUtils.isEmpty((CharSequence) mResItem.mRingType) || "1".equals(mResItem.mRingType));
		}
		
		return cool;
	}
	
	/**
	 * 是否是普通彩铃
	 * @return true 普通彩铃
	 */
	public boolean isNormalCR()
	{
		// True only for ring entries whose ring type is exactly "2".
		boolean ret = false;
		if (RESTYPE_RING.equals(mResType) && mResItem != null)
		{
			ret = "2".equals(mResItem.mRingType);
		}
		return ret;
	}
	
	/**
	 * Ring-only accessor: the value comes from mResItem and is null for any other resource type or
	 * when the ring item is missing.
	 */
	public String getDuration()
	{
		String ret = null;
		if (RESTYPE_RING.equals(mResType) && mResItem != null)
		{
			ret = mResItem.mDuration;
		}
		return ret;
	}
	
	public String getPlayCount()
	{
		String ret = null;
		if (RESTYPE_RING.equals(mResType) && mResItem != null)
		{
			ret = mResItem.mPlayCount;
		}
		return ret;
	}
	
	public String getRingDesc()
	{
		String ret = null;
		if (RESTYPE_RING.equals(mResType) && mResItem != null)
		{
			ret = mResItem.mRingResDesc;
		}
		return ret;
	}
	
	public boolean isLikeRing()
	{
		boolean ret = false;
		if (RESTYPE_RING.equals(mResType) && mResItem != null)
		{
			ret = mResItem.isLike();
		}
		
		return ret;
	}
	
	/**
	 * Static, and reads info's fields directly, so info must not be null. Non-ring entries yield
	 * "0"; ring entries format the ring's like count through CountFormatter.
	 */
	public static final String getDisPlayCount(FriendsDymInfo2 info)
	{
		String ret = "0";
		if (RESTYPE_RING.equals(info.mResType) && info.mResItem != null)
		{
			ret = CountFormatter.formatCount(info.mResItem.getLikeCount());
		}
		return ret;
	}

	//是否是铃声资源
	public boolean isRingRes()
	{
		// These type tests compare only mResType; they do not check that the matching nested item
		// was parsed.
		return RESTYPE_RING.equals(mResType);
	}
	
	//是否是彩铃套装资源
	public boolean isSuit()
	{
		return RESTYPE_SUIT.equals(mResType);
	}
	
	//是否是专辑资源
	public boolean isAlbum()
	{
		return RESTYPE_ALBUM.equals(mResType);
	}
	
	//是否是活动资源
	public boolean isActivity()
	{
		return RESTYPE_ACTIVITY.equals(mResType);
	}
	
	public boolean isAskRing()
	{
		return RESTYPE_ASKRING.equals(mResType);
	}
	
	//获取资源描述
	public CharSequence getDescription()
	{
		// Rings have no branch here, so a ring entry gives null. Otherwise the matching item's
		// description field is returned, or null if that item is missing.
		CharSequence desc = null;
		if (RESTYPE_SUIT.equals(mResType))
		{
			if (mSuit != null)
			{
				desc = mSuit.mSuitDesc;
			}
		}
		else if (RESTYPE_ALBUM.equals(mResType))
		{
			if (mAlbum != null)
			{
				desc = mAlbum.mAlbumDesc;
			}
		}
		else if(RESTYPE_ACTIVITY.equals(mResType))
		{
			if (mActInfo != null)
			{
				desc = mActInfo.mDesc;
			}
		}
		else if (RESTYPE_ASKRING.equals(mResType))
		{
			if (mAskRingItem != null)
			{
				desc = mAskRingItem.mDesc;
			}
		}
		else if (RESTYPE_EXC.equals(mResType))
		{
			if (mExcInfo != null)
			{
				desc = mExcInfo.mDesc;
			}
		}
		
		return desc;
	}
	
	public int getEnjoyCount() {
		// Only rings (like count) and exclusive items (mFollows) yield a count. The suit, album,
		// activity and ask-ring branches are empty and keep 0.
		int count = 0;
		if (RESTYPE_RING.equals(mResType) && mResItem != null) {
			count = mResItem.getLikeCount();
		} else if (RESTYPE_SUIT.equals(mResType)) {
		} else if (RESTYPE_ALBUM.equals(mResType)) {
		} else if(RESTYPE_ACTIVITY.equals(mResType)) {
		} else if (RESTYPE_ASKRING.equals(mResType)) {
		} else if (RESTYPE_EXC.equals(mResType)) {
			if (mExcInfo != null) {
				count = mExcInfo.mFollows;
			}
		}

		return count;
	}
	
}
