/*
 * Holds the anchor list from the anchor query, plus the raw XML it came from. Each AnchorItem is
 * built by AnchorItem.parse, which walks an XmlPullParser from its current event to the closing
 * anchor tag. Items are added either unconditionally or through a check that rejects repeated ids.
 */
package com.iflytek.http.protocol.queryanchorlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 主播发音人查询主播列表请求 返回结果
 */
public class QueryAnchorListResult extends HasCacheResult implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * 主播列表
	 */
	public List<AnchorItem>			mAnchorList			= new ArrayList<AnchorItem>();
	/**
	 * 数据原始xml
	 */
	private String				mXml;
	
	// 添加一份主播记录
	public void addAnchor(AnchorItem record) {
		// Appends without any check, so null items and repeated ids are kept.
		mAnchorList.add(record);
	}
	
	//检查添加,决定是否添加
	public boolean addAnchorCheck(AnchorItem record) {
		// Items without an id are refused, since the duplicate test compares ids.
		if (record == null || record.mId == null)
			return false;
		// Linear scan of the current list. Example: with ids "a" and "b" stored, adding "b"
		// returns false and the size stays 2, while adding "c" appends it and returns true.
		for (int i = 0; i < mAnchorList.size(); i++) {
			AnchorItem r = mAnchorList.get(i);
			if (record.mId.equals(r.mId)) {
				return false;
			}
		}
		mAnchorList.add(record);
		return true;
	}
	
	// 获取主播列表。
	public List<AnchorItem> getAnchorList() {
		// Returns the live list, not a copy, so changes made by a caller alter this result.
		return mAnchorList;
	}
	
	public int getAnchorListSize() {
		return mAnchorList.size();
	}
	
	public void setXml(String xml) {
		mXml = xml;
	}
	
	public String getXml() {
		return mXml;
	}
	
	public static final class AnchorItem implements Serializable {
		
		private static final long	serialVersionUID	= 1L;
		
		public String				mId, mName, mSex, mAge;
		public String				mLanguage, mSpecialty;
		public String				mPicUrl;				// 图片URL
		public String				mSpeakingPicUrl;		// 正在试听的图片URL
		public String				mMainPicUrl;			// 主界面图片
		public String				mAudioUrl;
		public Bitmap				mBitmap;
		public Bitmap				mMainBitmap;			// 主界面Bitmap
		public byte[]				mDisplayData;
		private String				mPerm;
		/**
		 * Numeric form of mPerm; it stays 0 until setPerm parses a value.
		 */
		private int					mIntPerm			= 0;
		public boolean				mIsSelected			= false;
		
		public final void setPerm(String strPerm) {
			
			mPerm = strPerm;
			// A null permission is stored as "0", so mIntPerm becomes 0. mPerm is assigned before
			// the parse, so non-numeric text stays in mPerm while the parse throws and mIntPerm
			// keeps its earlier value.
			if(mPerm ==null)mPerm = "0";
			mIntPerm = Integer.parseInt(mPerm);
		}
		
		public final Bitmap getMainBitmap() {
			return mMainBitmap;
		}
		
		public final void setMainBitmap(Bitmap value) {
			mMainBitmap = value;
		}
		
		public final String getPerm() {
			// Null or blank values come back as "", never null; the two URL getters below follow
			// the same rule.
			if (mPerm != null && !mPerm.trim().equals(""))
				return mPerm;
			else
				return "";
		}
		
		public final String getPicUrl() {
			if (mPicUrl != null && !mPicUrl.trim().equals(""))
				return mPicUrl;
			else
				return "";
		}
		
		public final String getSpeakingPicUrl() {
			if (mSpeakingPicUrl != null && !mSpeakingPicUrl.trim().equals(""))
				return mSpeakingPicUrl;
			else
				return "";
		}
		
		public final int getIntPerm() {
			return mIntPerm;
		}
		
		public final void setSelect(boolean isSelect) {
			mIsSelected = isSelect;
		}
		
		public final boolean getSelected() {
			return mIsSelected;
		}
		
		public final boolean isTheSame(AnchorItem item) {
			// Returns false when the other item is null or this item has no id; otherwise it is
			// true only when both ids are equal.
			return item != null && mId != null && mId.equals(item.mId);
		}
		
		/**
		 * 解析Xml获取主播信息
		 */
		public static final AnchorItem parse(XmlPullParser parser) throws XmlPullParserException, IOException {
			
			AnchorItem item = new AnchorItem();
			// Parsing starts from the parser's current event rather than rewinding.
			int event = parser.getEventType();
			String name;
			while (event != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				// Events without a name, such as text, are skipped.
				if (name == null) {
					event = parser.next();
					continue;
				}
				switch (event) {
					case XmlPullParser.START_TAG: {
						// Tag names are matched ignoring case, and unknown child tags are passed
						// over.
						if ("id".equalsIgnoreCase(name)) {
							item.mId = XmlElementUtil.readText(parser, name);
						}
						else if ("name".equalsIgnoreCase(name)) {
							item.mName = XmlElementUtil.readText(parser, name);
						}
						else if ("sex".equalsIgnoreCase(name)) {
							item.mSex = XmlElementUtil.readText(parser, name);
						}
						else if ("age".equalsIgnoreCase(name)) {
							item.mAge = XmlElementUtil.readText(parser, name);
						}
						else if ("language".equalsIgnoreCase(name)) {
							item.mLanguage = XmlElementUtil.readText(parser, name);
						}
						else if ("specialty".equalsIgnoreCase(name)) {
							item.mSpecialty = XmlElementUtil.readText(parser, name);
						}
						else if ("picurl".equalsIgnoreCase(name)) {
							item.mPicUrl = XmlElementUtil.readText(parser, name);
						}
						else if ("speakpicurl".equalsIgnoreCase(name)) {
							item.mSpeakingPicUrl = XmlElementUtil.readText(parser, name);
						}
						else if ("mainpicurl".equalsIgnoreCase(name)) {
							item.mMainPicUrl = XmlElementUtil.readText(parser, name);
						}
						else if ("audiourl".equalsIgnoreCase(name)) {
							item.mAudioUrl = XmlElementUtil.readText(parser, name);
						}
						else if ("perm".equalsIgnoreCase(name)) {
							try {
								item.setPerm(XmlElementUtil.readText(parser, name));
							}
							catch (NumberFormatException e) {
								// mPerm is already set; the integer permission stays 0.
							}
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						// The closing anchor tag ends this item. If the document ends first, the
						// partly filled item is still returned.
						if ("anchor".equalsIgnoreCase(name)) {
							return item;
						}
						break;
					}
				}
				event = parser.next();
			}
			return item;
		}
	}
}
