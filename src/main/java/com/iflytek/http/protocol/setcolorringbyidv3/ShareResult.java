/*
 * Holds the fields of a share-style reply, and can store the server's share format in the
 * persistent cache under a key chosen by share type.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.utility.StringUtils;

/**
 * 分享结果实体类
 */
public class ShareResult extends BaseResult
{
	private static final long serialVersionUID = 4855872166949869887L;
	/**	动态分享	 */
	public static final int SHARE_TYPE_DYNAMIC = 1;
	/**	活动分享	 */
	public static final int SHARE_TYPE_EVENT = 2;
	/**	主题分享	 */
	public static final int SHARE_TYPE_THEME = 3;
	/**
	 * Fourth share type, whose format is cached under "exc_share_format".
	 */
	public static final int SHARE_TYPE_EXC = 4;

	public String mShareUrl;
	public String mDymId;
	public String mWorkId;
	public String mWorkType;
	public String mAudioUrl;
	public String mEffecttimetips;
	public String mEffecttime;
	public FreeTips mFreeTips;
	/**
	 * Maps shareType 1 to 4 to its own cache key and saves format asynchronously with the same -1
	 * and false arguments for each type. A blank format or an unknown type saves nothing, so any
	 * format cached earlier stays in place.
	 */
	public void setShareFormat(int shareType,String format){
		switch (shareType){
			case SHARE_TYPE_DYNAMIC:
				if (!StringUtils.isBlank(format))
					CacheForEverHelper.saveAsync("ring_share_format", format,-1, false);
				break;
			case SHARE_TYPE_EVENT:
				if (!StringUtils.isBlank(format))
					CacheForEverHelper.saveAsync("evt_share_format", format,-1, false);
				break;
			case SHARE_TYPE_THEME:
				if (!StringUtils.isBlank(format))
					CacheForEverHelper.saveAsync("theme_share_format", format, -1,false);
				break;
			case SHARE_TYPE_EXC:
				if (!StringUtils.isBlank(format))
					CacheForEverHelper.saveAsync("exc_share_format", format, -1,false);
				break;
			default:
				break;
		}
	};
}
