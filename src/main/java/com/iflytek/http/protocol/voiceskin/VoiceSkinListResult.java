/*
 * Holds one page of voice-skin entries from a server reply, along with its paging counters and the
 * raw XML the page came from. VoiceSkinItem.parse reads one item element, and callers add items
 * with addSkinItem. Each item stores per-operator data as strings split on the pipe character into
 * three slots. The operator-aware getters pick the slot for operator 1, 2 or 3 and fall back when
 * the operator is outside that range.
 */
package com.iflytek.http.protocol.voiceskin;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoiceSkinListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private String mPageId;
	private int mPageCount;
	private int mTotal;
	private int mPageSize;
	private int mPage;
	/**
	 * Raw hasmore flag; hasMore treats only the string "1" as meaning more pages.
	 */
	public String mHasMore;

	public void setPageId(String pageId) {
		mPageId = pageId;
	}

	public String getPageId() {
		return mPageId;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public int getPage() {
		return mPage;
	}

	public void addSkinItem(VoiceSkinItem item) {
		mVoiceSkinList.add(item);
	}

	public int size() {
		return mVoiceSkinList.size();
	}

	/**
	 * Returns the backing list itself, so changes the caller makes show up in size and get.
	 */
	public List<VoiceSkinItem> getList() {
		return mVoiceSkinList;
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	public String toXml() {
		return mXml;
	}

	private List<VoiceSkinItem> mVoiceSkinList = new ArrayList<VoiceSkinItem>();

	private String mXml;

	public VoiceSkinItem get(int index) {
		return mVoiceSkinList.get(index);
	}

	/**
	 * The page looks zero-based here: with mPageCount 3, pages 0 and 1 report more and page 2 does
	 * not, unless mHasMore is "1", which forces true whatever the counters say.
	 */
	public boolean hasMore() {
		return mPage < mPageCount - 1 || "1".equals(mHasMore);
	}

	public static class VoiceSkinItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mId;
		public String mSkinName;
		public String mSkinDesc;
		public String mPicUrl;
		public String mLogoUrl;
		public String mRingName;
		public String mRingUrl;
		public String mAlarmName;
		public String mAlarmUrl;
		public String mSmsName;
		public String mSmsUrl;
		public String mColorRingName;
		public String mColorRingUrl;
		public String mColorRingWorkId;
		public String mColorRingWorkType;
		public String mRingType;
		public String mFee;
		public String mDeadLine;
		/**
		 * Three flags joined by |, one slot per operator; a slot holding "1" marks that operator
		 * as supported.
		 */
		public String mOperator;

		public VoiceSkinItem() {
		}

		/**
		 * Image kept only in memory; the copy constructor does not carry it over.
		 */
		private Bitmap mBitmap;

		/**
		 * Copies every string field by reference; mBitmap is left null.
		 */
		public VoiceSkinItem(VoiceSkinItem item) {
			mId = item.mId;
			mSkinName = item.mSkinName;
			mSkinDesc = item.mSkinDesc;
			mPicUrl = item.mPicUrl;
			mRingName = item.mRingName;
			mRingUrl = item.mRingUrl;
			mAlarmName = item.mAlarmName;
			mAlarmUrl = item.mAlarmUrl;
			mSmsName = item.mSmsName;
			mSmsUrl = item.mSmsUrl;
			mLogoUrl = item.mLogoUrl;
			mColorRingUrl = item.mColorRingUrl;
			mColorRingName = item.mColorRingName;
			mColorRingWorkId = item.mColorRingWorkId;
			mColorRingWorkType = item.mColorRingWorkType;
			mRingType = item.mRingType;
			mFee = item.mFee;
			mDeadLine = item.mDeadLine;
			mOperator = item.mOperator;
		}

		/**
		 * A blank ring type counts the same as type "1".
		 */
		public boolean isCoolRingRes() {
			return StringUtils.isBlank(mRingType) || "1".equals(mRingType);
		}

		/**
		 * True for every ring type except "3", blank included; unlike the overload below, it
		 * ignores mOperator.
		 */
		public boolean isCanSetColorRing() {

			return StringUtils.isBlank(mRingType) || !"3".equals(mRingType);
		}

		/**
		 * Blank and "1" are always allowed and "3" never is; type "2" depends on the operator's
		 * slot, and any other type is refused. Example: with mRingType "2" and mOperator "1|0|1",
		 * operator 2 reads "0" and gives false, operator 3 reads "1" and gives true, and operator
		 * 0 gives true.
		 */
		public boolean isCanSetColorRing(int operator) {
			boolean isCanSet = false;
			if (StringUtils.isBlank(mRingType) || "1".equals(mRingType)) {
				isCanSet = true;
			} else if ("3".equalsIgnoreCase(mRingType)) {
				isCanSet = false;
			} else if ("2".equals(mRingType)) {
				if (mOperator != null) {
					// String.split drops trailing empty strings, so "1|0|" gives two parts, fails
					// the length check and leaves false.
					String[] opeRators = mOperator.split("\\|");
					if (opeRators != null && opeRators.length == 3) {
						if (operator > 0 && operator <= 3) {
							if ("1".equals(opeRators[operator - 1])) {
								isCanSet = true;
							}
						} else {
							isCanSet = true;
						}
					}
				}
			}
			return isCanSet;
		}

		/**
		 * Does the same slot lookup as the type "2" branch above, with no ring-type check; an
		 * operator outside 1 to 3 gives true whenever mOperator has three parts.
		 */
		public boolean hasCRInfoAtOperator(int operator) {
			boolean isCanSet = false;
			if (mOperator != null) {
				String[] opeRators = mOperator.split("\\|");
				if (opeRators != null && opeRators.length == 3) {
					if (operator > 0 && operator <= 3) {
						if ("1".equals(opeRators[operator - 1])) {
							isCanSet = true;
						}
					} else {
						isCanSet = true;
					}
				}
			}
			return isCanSet;
		}

		/**
		 * Returns a name only when the operator's slot is "1" and the operator equals one of the
		 * three ConfigInfo constants tested; otherwise it returns null.
		 */
		public String getOperatorInfo(int operator) {
			String operatorInfo = null;
			if (mOperator != null) {
				String[] opeRators = mOperator.split("\\|");
				if (opeRators != null && opeRators.length == 3) {
					if (operator > 0 && operator <= 3) {
						if ("1".equals(opeRators[operator - 1])) {
							if (operator == ConfigInfo.OPERATOR_CMCC) {
								operatorInfo = "中国移动";
							} else if (operator == ConfigInfo.OPERATOR_UNICOM) {
								operatorInfo = "中国联通";
							} else if (operator == ConfigInfo.OPERATOR_TELECOM) {
								operatorInfo = "中国电信";
							}
						}
					} else {
						// An out-of-range operator gets the same name as the
						// ConfigInfo.OPERATOR_CMCC branch.
						operatorInfo = "中国移动";
					}
				}
			}
			return operatorInfo;
		}

		/**
		 * Example: with mDeadLine "a|b|c" and mOperator "0|1|1", operator 1 gives null, operator 2
		 * gives "b", and operator 0 gives "a", because out-of-range operators take the first slot
		 * without checking mOperator.
		 */
		public String getDeadLine(int operator) {
			String deadLine = null;
			if (mDeadLine != null) {
				String[] deadLines = StringUtils.splitString(mDeadLine, "|");
				if (deadLines != null && deadLines.length == 3) {
					if (operator > 0 && operator <= 3) {
						if (hasCRInfoAtOperator(operator)) {
							deadLine = deadLines[operator - 1];
						}
					} else {
						deadLine = deadLines[0];
					}
				}
			}
			return deadLine;
		}

		/**
		 * Picks the fee slot the same way getDeadLine does, gated on hasCRInfoAtOperator for
		 * operators 1 to 3.
		 */
		public String getFee(int operator) {
			String fee = null;
			if (mFee != null) {
				String[] fees = StringUtils.splitString(mFee, "|");
				if (fees != null && fees.length == 3) {
					if (operator > 0 && operator <= 3) {
						if (hasCRInfoAtOperator(operator)) {
							fee = fees[operator - 1];
						}
					} else {
						fee = fees[0];
					}
				}
			}
			return fee;
		}

		public boolean isNormalCR() {
			return "2".equals(mRingType);
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		/**
		 * Reads child elements until the END_TAG whose name matches tagname, ignoring case;
		 * unknown child tags are skipped. tagname must not be null, and the parser is left on that
		 * end tag.
		 */
		public static VoiceSkinItem parse(XmlPullParser parser, String tagname)
				throws XmlPullParserException, IOException {
			final VoiceSkinItem item = new VoiceSkinItem();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				// Text events have no name, so this guard keeps them away from the tag
				// comparisons.
				if (name != null)
					if (eventType == XmlPullParser.START_TAG) {
						if ("id".equalsIgnoreCase(name)) {
							item.mId = XmlElementUtil.readText(parser, name);
						} else if ("skinname".equalsIgnoreCase(name)) {
							item.mSkinName = XmlElementUtil.readText(parser, name);
						} else if ("picurl".equalsIgnoreCase(name)) {
							item.mPicUrl = XmlElementUtil.readText(parser, name);
						} else if ("skindesc".equalsIgnoreCase(name)) {
							item.mSkinDesc = XmlElementUtil.readText(parser, name);
						} else if ("logourl".equalsIgnoreCase(name)) {
							item.mLogoUrl = XmlElementUtil.readText(parser, name);
						} else if ("ringname".equalsIgnoreCase(name)) {
							item.mRingName = XmlElementUtil.readText(parser, name);
						} else if ("ringurl".equalsIgnoreCase(name)) {
							item.mRingUrl = XmlElementUtil.readText(parser, name);
						} else if ("alarmname".equalsIgnoreCase(name)) {
							item.mAlarmName = XmlElementUtil.readText(parser, name);
						} else if ("alarmurl".equalsIgnoreCase(name)) {
							item.mAlarmUrl = XmlElementUtil.readText(parser, name);
						} else if ("smsname".equalsIgnoreCase(name)) {
							item.mSmsName = XmlElementUtil.readText(parser, name);
						} else if ("smsurl".equalsIgnoreCase(name)) {
							item.mSmsUrl = XmlElementUtil.readText(parser, name);
						} else if ("colorname".equalsIgnoreCase(name)) {
							item.mColorRingName = XmlElementUtil
									.readText(parser, name);
						} else if ("colorurl".equalsIgnoreCase(name)) {
							item.mColorRingUrl = XmlElementUtil.readText(parser, name);
						} else if ("workid".equalsIgnoreCase(name)) {
							item.mColorRingWorkId = XmlElementUtil.readText(parser,
									name);
						} else if ("worktype".equalsIgnoreCase(name)) {
							item.mColorRingWorkType = XmlElementUtil.readText(parser,
									name);
						} else if ("ringtype".equalsIgnoreCase(name)) {
							item.mRingType = XmlElementUtil.readText(parser, name);
						} else if ("fee".equalsIgnoreCase(name)) {
							item.mFee = XmlElementUtil.readText(parser, name);
						} else if ("deadline".equalsIgnoreCase(name)) {
							item.mDeadLine = XmlElementUtil.readText(parser, name);
						} else if ("operator".equalsIgnoreCase(name)) {
							item.mOperator = XmlElementUtil.readText(parser, name);
						}
					} else if ((eventType == XmlPullParser.END_TAG)
							&& (tagname.equalsIgnoreCase(name))) {
						break;
					}

				eventType = parser.next();
			}
			return item;
		}
	}
}
