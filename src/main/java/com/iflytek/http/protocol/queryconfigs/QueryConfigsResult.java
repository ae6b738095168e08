/*
 * Holds client configuration delivered as key/value entries and turns each entry into typed fields
 * that the app reads directly. Each parser call takes one entry object: it reads "key", picks the
 * matching branch, parses the "val" string as JSON and passes it to a private helper or a nested
 * holder class such as RingShowDisplayInfo, CallShowInfo or ShareAppInfo. Fields start from their
 * initializers and the constructor, so a key that never arrives leaves its default in place. Some
 * lists are replaced on each matching entry while others are appended to, so repeated entries with
 * the same key behave differently by field. The beat-log entry writes to shared preferences
 * instead of a field.
 */
package com.iflytek.http.protocol.queryconfigs;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ipc.kyremoteservice.core.NoOpHolder;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Result object filled one config entry at a time through parser; callers read its public fields
 * and the helper getters afterwards.
 */
public class QueryConfigsResult extends BasePageResult {
	private static final long serialVersionUID = -7775875145431709237L;

	/**
	 * Upper bound on TTS text length; only parseTTSLimit changes it, and only to a positive
	 * number.
	 */
	public int mTTsMaxLen = 300;

	public static final String DEF_PAGE_ID = "00";
	/**
	 * Whitelist for mFirstPageId; isPageIdValid checks against it with exact string equality, so
	 * "1" does not match "01".
	 */
	public static final String[] VALID_PAGEID = { "00", "01", "02", "03", "10", "20", "30", "40" };
	public String mFirstPageId = DEF_PAGE_ID;

	public LocalPushConfig mLocalPushConfig;

	/** 反馈页配置 **/
	public FeedBackConfig mFeedBackConfig;

	/**
	 * Default text comes from the app's string resources; parseInvalidRingTip replaces it only
	 * with a non-blank "text" value.
	 */
	public String mInvalidRingTip = MyApplication.getInstance().getString(R.string.invalid_ring_tip);
	public ArrayList<String> mRecordShareTips;
	public ArrayList<String> mLocalMusicTips;
	public ArrayList<String> mTTsShareTips;
	
	/**
	 * These two lists are appended to, never cleared, and capped at two entries in total, so once
	 * full, later entries for the same key add nothing.
	 */
	public ArrayList<String> mQQList = new ArrayList<String>();
	public ArrayList<String> mCallerList = new ArrayList<String>();
	/**
	 * Separators used between list items when the lists are joined for display; blank values from
	 * the server never overwrite them.
	 */
	public String mQQSep = "、";
	public String mCallerSep = "、";
	

	public ArrayList<String> mUnsubscribeReasons;
	public String mUnsubscribeSep = "，";
	public String mUnsubscribeEnd = "。";
	/**
	 * Null means the server sent no "on" value, which isShowUnsubscribe treats as showing the
	 * option.
	 */
	public String mUnsubScribeSwitch = null;
	
	public ArrayList<String> mSearchReasons;
	public ArrayList<SearchReasonHelp> mSearchReasons2;
	public String mSearchSep = "，";
	public String mSearchEnd = "。";

	public String mVoiceDerError;
	public ArrayList<VoiceError> mVoiceErrors;
	/**
	 * Set verbatim from the "list" field of the voice engine entry; stays "0" when that field is
	 * absent.
	 */
	public String mVoiceType = "0";
	/**
	 * Appended to by parseAutoGetCallerImsi, skipping blank strings; never cleared here.
	 */
	public ArrayList<String> mGetCallerImsiList = new ArrayList<String>();
	public boolean mIsNeedConfirmOnOpenBiz = false;
	public List<SearchHint> mTextSearchHintList = new ArrayList<SearchHint>();
	public String mTextSearchHint;
	public String mDefTextSearchHint;
	public String mCallShow;

	public ShareAppInfo mShareAppInfo;

	/**
	 * Both lists grow with every matching entry and are never reset, unlike the tip lists that are
	 * rebuilt.
	 */
	public ArrayList<FreeFlowItem> mFlowItems = new ArrayList<FreeFlowItem>();
	public ArrayList<BizCodeInfo> mBizCodeInfos = new ArrayList<BizCodeInfo>();
	public String mSmsUpNo;
	public ArrayList<String> mSmsDownNoList = new ArrayList<String>();

	/**
	 * Rebuilt from the "odiy" array of the "c:imgcode" entry, skipping null elements.
	 */
	public ArrayList<String> mOrderDiyRandomPicCodeOpt;
	
	/**
	 * Parsed from the "value" field of the order-task timeout entry, with 0 passed as the
	 * fallback; stays 0 if the entry is absent.
	 */
	public int mOrderTasktime;
	
	/** 花瓣兑换金币比率 **/
	public float mFlowerCoinRate = 2;

	public ArrayList<VoicerInfo> mVoicerInfos;

	public RingShowDisplayInfo mDisplayInfo;
	public CallShowInfo mCallShowInfo;
	
	/**
	 * One SMS command rule from the "detail" array; fields missing from the JSON stay null, and
	 * codelen stays 0.
	 */
	public static class BizCodeInfo implements Serializable {
		private static final long serialVersionUID = 7045352997372701336L;
		public String accessno;
		public String prefix;
		public String suffix;// 后缀
		public int codelen;// 整个指令的长度

		public BizCodeInfo(JSONObject obj) {
			if (obj.containsKey("accessno")) {
				accessno = obj.getString("accessno");
			}
			if (obj.containsKey("prefix")) {
				prefix = obj.getString("prefix");
			}
			if (obj.containsKey("suffix")) {
				suffix = obj.getString("suffix");
			}
			if (obj.containsKey("codelen")) {
				// codelen is read as a string and converted, with 0 passed as the fallback.
				codelen = NumberUtils.parseInt(obj.getString("codelen"), 0);
			}
		}
	}

	/**
	 * One voice option from the default voice template list; getVoicerPic searches these by id.
	 */
	public static class VoicerInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String imgurl;
		public String name;

		public VoicerInfo(JSONObject obj) {
			if (obj.containsKey("id")) {
				id = obj.getString("id");
			}
			if (obj.containsKey("imgurl")) {
				imgurl = obj.getString("imgurl");
			}
			if (obj.containsKey("name")) {
				name = obj.getString("name");
			}
		}
	}

	/**
	 * Display settings from the "c:ringshow:extend" entry; each field is set only when its key
	 * exists, otherwise it keeps its initializer.
	 */
	public static class RingShowDisplayInfo implements Serializable {
		public List<String> mRefTips = new ArrayList<String>();
		public List<String> mDefImgs = new ArrayList<String>();
		public String mUseingCount;
		/**
		 * Stays 1000 when "sendflweffectstime" is absent; when the key is present the constructor
		 * passes 2000 as the fallback, so the two defaults differ.
		 */
		public int mAnimationDur = 1000;
		public String mSetCallshow;
		public String mShareUrl;
		public String mCoinTip;
		public String mRingcolRootid;
		public String mSelfFlwLimitCount;
		public String mGuideUrl;
		public String mGuidepic;
		public String mTalenturl;
		public String mTalentpic;

		public RingShowDisplayInfo(JSONObject obj) {
			if (obj.containsKey("refreshtips")) {
				// The tip list is serialized as a string and parsed into a list of strings; a
				// present key replaces the empty initial list.
				String arr = obj.getString("refreshtips");
				JSON.parseArray(arr);
				mRefTips = JSONArray.parseArray(arr, String.class);
			}
			if (obj.containsKey("showcounttips")) {
				mUseingCount = obj.getString("showcounttips");
			}
			if (obj.containsKey("addshowdefimg")) {
				String arr = obj.getString("addshowdefimg");
				JSON.parseArray(arr);
				mDefImgs = JSONArray.parseArray(arr, String.class);
			}
			if (obj.containsKey("sendflweffectstime")) {
				mAnimationDur = NumberUtils.parseInt(obj.getString("sendflweffectstime"), 2000);
			}

			if (obj.containsKey("shurl")) {
				mShareUrl = obj.getString("shurl");
			}
			if (obj.containsKey("mtip")) {
				mCoinTip = obj.getString("mtip");
			}
			if (obj.containsKey("ringcolrootid")) {
				mRingcolRootid = obj.getString("ringcolrootid");
			}
			if (obj.containsKey("selfflwlimitcount")) {
				mSelfFlwLimitCount = obj.getString("selfflwlimitcount");
			}
			if (obj.containsKey("guideurl")) {
				mGuideUrl = obj.getString("guideurl");
			}
			if (obj.containsKey("guidepic")) {
				mGuidepic = obj.getString("guidepic");
			}
			if (obj.containsKey("talenturl")) {
				mTalenturl = obj.getString("talenturl");
			}
			if (obj.containsKey("talentpic")) {
				mTalentpic = obj.getString("talentpic");
			}
			if (obj.containsKey("setcallshow")) {
				mSetCallshow = obj.getString("setcallshow");
			}
		}

		/**
		 * Picks one default image uniformly at random, using a fresh Random each call; returns
		 * null when the list is null or empty.
		 */
		public String getRandomImg() {
			if (mDefImgs != null && !mDefImgs.isEmpty()) {
				return mDefImgs.get(new Random().nextInt(mDefImgs.size()));
			}
			return null;
		}
	}

	/**
	 * Re-applies the same defaults the field initializers set, including the resource lookup that
	 * needs the application instance.
	 */
	public QueryConfigsResult() {
		mInvalidRingTip = MyApplication.getInstance().getString(R.string.invalid_ring_tip);
		mTTsMaxLen = 300;
		mFirstPageId = DEF_PAGE_ID;

		mUnsubscribeSep = "，";
		mUnsubscribeEnd = "。";

		mSearchSep = "，";
		mSearchEnd = "。";
	}

	/**
	 * Local notification settings filled only by parseLocalPushConfig; a new instance replaces the
	 * old one on each matching entry.
	 */
	public static class LocalPushConfig implements Serializable {
		private static final long serialVersionUID = 1315641188452082478L;

		public String text;
		public long interval;
		public boolean isalarm;
		public String id;
	}

	/**
	 * Dispatches a single config entry by its "key"; an entry without "key", or with an unknown
	 * key, changes nothing. Almost every branch checks for "val" and parses it as JSON; a "val"
	 * that is not valid JSON of the expected shape makes the parse throw out of this method.
	 */
	public void parser(JSONObject rootObject) {

		if (rootObject.containsKey("key")) {
			String key = rootObject.getString("key");
			if ("client:page:default".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseFirstPageConfig(val);
				}
			}
			else if ("client:page:feedback:link".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseFeedBackConfig(val);
				}
			}
			else if ("client:push:alarm".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseLocalPushConfig(val);
				}
			}
			else if ("client:share:tts:text".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					// For the three share-tip keys, "val" must be a JSON object whose "text" array
					// holds strings; a non-string element throws ClassCastException at the cast
					// below.
					JSONObject valObj = JSONObject.parseObject(val);
					
					JSONArray arr = valObj.getJSONArray("text");
					if (arr != null) {
						Iterator<Object> lister = arr.iterator();

						// The list is recreated on every matching entry, so the latest entry wins
						// and earlier tips are dropped.
						mTTsShareTips = new ArrayList<String>();
						while (lister.hasNext()) {
							String tip = (String) lister.next();
							if (tip != null) {
								mTTsShareTips.add(tip);
							}
						}
					}
				}
			}
			else if ("client:share:voicechange:text".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					
					JSONArray arr = valObj.getJSONArray("text");
					if (arr != null) {
						Iterator<Object> lister = arr.iterator();

						mRecordShareTips = new ArrayList<String>();
						while (lister.hasNext()) {
							String tip = (String) lister.next();
							if (tip != null) {
								mRecordShareTips.add(tip);
							}
						}
					}
				}
			}
			else if ("client:share:edit:text".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					
					JSONArray arr = valObj.getJSONArray("text");
					if (arr != null) {
						Iterator<Object> lister = arr.iterator();

						mLocalMusicTips = new ArrayList<String>();
						while (lister.hasNext()) {
							String tip = (String) lister.next();
							if (tip != null) {
								mLocalMusicTips.add(tip);
							}
						}
					}
				}
			}
			else if ("client:voice:tpl:default".equals(key)) {
				if (rootObject.containsKey("val")) {
					String valObj = rootObject.getString("val");
					// Here "val" is a top-level JSON array of voice objects rather than an object
					// with a "text" field.
					JSONArray arr = JSONObject.parseArray(valObj);
					
					if (arr != null) {
						Iterator<Object> lister = arr.iterator();

						mVoicerInfos = new ArrayList<VoicerInfo>();
						while (lister.hasNext()) {
							// Each element must be a JSON object; a null element would reach the
							// VoicerInfo constructor and fail there.
							JSONObject obj = (JSONObject) lister.next();
							mVoicerInfos.add(new VoicerInfo(obj));
						}
					}
				}
			}
			else if ("client:limit:tts:text".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseTTSLimit(val);
				}
			}
			else if ("client:service:qq".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseQQList(val);
				}
			}
			else if ("client:service:tel".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseCallerList(val);
				}
			}
			else if ("client:tips:opless:works".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseInvalidRingTip(val);
				}
			}
			else if ("client:feedback:diy:cancel".equals(key)) {
				// These two keys pass the whole entry, since the helpers read "val" themselves.
				parseUnsubscribeReason(rootObject);
			}
			else if ("client:feedback:search:notmatch".equals(key)) {
				parseSearchReason(rootObject);
			}
			else if ("client:switch:canceldiy".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseUnsubscribeSwitch(val);
				}
			}
			else if ("client:tips:error:search".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					parseVoiceError(valObj);
				}
			}
			else if ("client:search:voice:enginelist".equals(key)) {
				if (rootObject.containsKey("val")) {
					String valueStr = rootObject.getString("val");
					JSONObject valueObj = JSONObject.parseObject(valueStr);
					if (valueObj.containsKey("list")) {
						// Copied as given, with no check against a known set of engine values.
						mVoiceType = valueObj.getString("list");
					}
				}
			}
			else if ("client:switch:opendiy:secondconfirm".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseIsSecondConfirmOnOpenBiz(val);
				}
			}
			else if ("client:imsi:getpno".equals(key)) {
				if (rootObject.containsKey("val")) {
					String valueStr = rootObject.getString("val");
					JSONObject valueObj = JSONObject.parseObject(valueStr);
					parseAutoGetCallerImsi(valueObj);
				}
			}
			else if ("client:sms:code:rule".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					parseOperateSmsRule(valObj);
				}
			}
			else if ("client:freeflow".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					parseFreeFlow(valObj);
				}
			}
			else if ("client:sms:upno".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					parseSmsUpNo(valObj);
				}
			}
			else if ("client:sms:downno".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					parseSmsDownNoList(val);
				}
			}
			else if ("c:cache:timeout:ordertask".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSONObject.parseObject(val);
					if (valObj.containsKey("value")) {
						mOrderTasktime = NumberUtils.parseInt(valObj.getString("value"), 0);
					}
				}
			}
			else if ("c:prop".equalsIgnoreCase(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONArray valObj = JSON.parseArray(val);
					if (valObj != null) {
						Iterator<Object> lister = valObj.iterator();

						if (lister.hasNext()) {
							JSONObject obj = (JSONObject) lister.next();
							if (obj.containsKey("price")) {
								String price = obj.getString("price");
								if (StringUtils.isNotBlank(price)) {
									try {
										// A parsable price returns from parser immediately,
										// skipping the reset below; since this is the last work
										// for the key, nothing else is lost.
										mFlowerCoinRate = Float.parseFloat(price);
										return;
									} catch (Exception e) {
									}
								}
								// Reached when the price is blank or fails to parse, for example
								// "abc", which restores the rate to 2.
								mFlowerCoinRate = 2;
							}
						}
					}
				}
			}
			else if ("c:ringshow:extend".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSON.parseObject(val);
					// A new holder replaces any earlier one, so fields absent from this entry fall
					// back to the holder's initial values.
					mDisplayInfo = new RingShowDisplayInfo(valObj);
				}
			}
			else if ("c:callshow:extend".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSON.parseObject(val);
					mCallShowInfo = new CallShowInfo(valObj);
				}
			}
			else if ("c:imgcode".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSON.parseObject(val);
					if (valObj.containsKey("odiy")) {
						JSONArray arr = valObj.getJSONArray("odiy");
						if (arr != null) {
							Iterator<Object> lister = arr.iterator();

							mOrderDiyRandomPicCodeOpt = new ArrayList<String>();
							while (lister.hasNext()) {
								String opt = (String) lister.next();
								if (opt != null) {
									mOrderDiyRandomPicCodeOpt.add(opt);
								}
							}
						}
					}
					// Parsed with 0 passed as the fallback; the field is declared near the end of
					// the class.
					if (valObj.containsKey("lvl")) {
						mPicCodeLvl = NumberUtils.parseInt(valObj.getString("lvl"), 0);
					}
				}
			}
			else if ("c:feedback:search:help".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONArray valObj = JSON.parseArray(val);
					if (valObj != null) {
						Iterator<Object> lister = valObj.iterator();

						// Each element must be a JSON object with optional "txt" and "link"; the
						// list is rebuilt per entry.
						mSearchReasons2 = new ArrayList<SearchReasonHelp>();
						while (lister.hasNext()) {
							JSONObject helpObj = (JSONObject) lister.next();
							mSearchReasons2.add(new SearchReasonHelp(helpObj));
						}
					}
				}
			}
			else if ("c:share:app".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSON.parseObject(val);
					mShareAppInfo = new ShareAppInfo(valObj);
				}
			}
			else if ("client:search:texthint".equals(key)) {
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSON.parseObject(val);
					if (valObj.containsKey("searchhint")) {
						// Server default hint text, kept apart from the custom hint list.
						mDefTextSearchHint = valObj.getString("searchhint");
					}
					if (valObj.containsKey("custom")) {
						JSONArray arr = valObj.getJSONArray("custom");
						if (arr != null) {
							// Custom hints are appended and never cleared, so a repeated entry
							// duplicates them; null elements are skipped.
							for (JSONObject obj : (Iterable<JSONObject>) (Iterable) arr) {
								if (obj!=null) {
									mTextSearchHintList.add(new SearchHint(obj));
								}
							}
						}
					}
				}
			}else if ("c:t:beat:switch".equals(key)) {
				new NoOpHolder();
				if (rootObject.containsKey("val")) {
					String val = rootObject.getString("val");
					JSONObject valObj = JSON.parseObject(val);
					// beat log switch and interval are kept in shared preferences
					String on = valObj.getString("on");
					// Only the exact string "1" turns the switch on; a missing "on" or any other
					// value stores false.
					if("1".equals(on)){
					MyApplication.getInstance().getApplicationContext()
							.getSharedPreferences("beat_log_switch", Context.MODE_PRIVATE)
							.edit().putBoolean("beat_log_on", true).apply();
					}else{
					MyApplication.getInstance().getApplicationContext()
					.getSharedPreferences("beat_log_switch", Context.MODE_PRIVATE)
					.edit().putBoolean("beat_log_on", false).apply();
					}
					String invl_time = valObj.getString("invl");
					// The interval is stored only when it is all ASCII digits, for example "300"
					// gives 300; "", "-5" or "3.5" leave the stored value untouched, and a digit
					// string beyond the long range makes Long.valueOf throw.
					String reg = "[0-9]+";  
					   Pattern p = Pattern.compile(reg); 
					Matcher m=p.matcher(invl_time == null ? "" : invl_time);
					boolean flag=m.matches();
					if(flag){
						MyApplication.getInstance().getApplicationContext()
						.getSharedPreferences("beat_log_switch", Context.MODE_PRIVATE)
						.edit().putLong("beat_log_interval_time", Long.valueOf(invl_time)).apply();
					}
			    }
			}
		}
	}

	/**
	 * Appends each non-null string of the "smsdownno" array; the list is never cleared, so repeats
	 * accumulate.
	 */
	private void parseSmsDownNoList(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("smsdownno")) {
			JSONArray arr = valObj.getJSONArray("smsdownno");
			if (arr != null) {
				for (String obj : (Iterable<String>) (Iterable) arr) {
					if (obj != null) {
						mSmsDownNoList.add(obj);
					}
				}
			}
		}
	}

	/**
	 * Leaves mSmsUpNo unchanged when "smsup" is missing.
	 */
	private void parseSmsUpNo(JSONObject obj) {
		if (obj.containsKey("smsup")) {
			mSmsUpNo = obj.getString("smsup");
		}
	}

	/**
	 * The default message and the per-type list are independent; a "detail" array replaces the old
	 * list, and each element must be a JSON object.
	 */
	private void parseVoiceError(JSONObject valueObj) {
		if (valueObj.containsKey("deftext")) {
			mVoiceDerError = valueObj.getString("deftext");
		}
		if (valueObj.containsKey("detail")) {
			JSONArray arr = valueObj.getJSONArray("detail");
			if (arr != null) {
				mVoiceErrors = new ArrayList<VoiceError>();
				for (JSONObject err : (Iterable<JSONObject>) (Iterable) arr) {
					VoiceError voiceError = new VoiceError(err);
					mVoiceErrors.add(voiceError);
				}
			}
		}
	}

	/**
	 * Rebuilds the reason list from "text", keeping at most six non-null strings, then overrides
	 * the separator and ending only with non-blank values.
	 */
	private void parseUnsubscribeReason(JSONObject rootObject) {
		if (rootObject.containsKey("val")) {
			String val = rootObject.getString("val");
			JSONObject valObj = JSONObject.parseObject(val);

			JSONArray arr = valObj.getJSONArray("text");
			if (arr != null) {
				Iterator<Object> lister = arr.iterator();

				mUnsubscribeReasons = new ArrayList<String>();
				while (lister.hasNext()) {
					// The cap is checked before reading the next element, so with eight reasons
					// only the first six are kept; null entries are skipped and do not count.
					if (mUnsubscribeReasons.size() >= 6) {
						break;
					}
					String unsubReason = (String) lister.next();
					if (unsubReason != null) {
						mUnsubscribeReasons.add(unsubReason);
					}
				}
			}

			if (valObj.containsKey("sep")) {
				if (StringUtils.isNotBlank(valObj.getString("sep"))) {
					mUnsubscribeSep = valObj.getString("sep");
				}
			}
			if (valObj.containsKey("end")) {
				if (StringUtils.isNotBlank(valObj.getString("end"))) {
					mUnsubscribeEnd = valObj.getString("end");
				}
			}
		}
	}

	/**
	 * Same shape as parseUnsubscribeReason but capped at three reasons and writing the search
	 * separator and ending.
	 */
	private void parseSearchReason(JSONObject rootObject) {
		if (rootObject.containsKey("val")) {
			String val = rootObject.getString("val");
			JSONObject valObj = JSONObject.parseObject(val);

			JSONArray arr = valObj.getJSONArray("text");
			if (arr != null) {
				Iterator<Object> lister = arr.iterator();

				mSearchReasons = new ArrayList<String>();
				while (lister.hasNext()) {
					if (mSearchReasons.size() >= 3) {
						break;
					}
					String searchReason = (String) lister.next();
					if (searchReason != null) {
						mSearchReasons.add(searchReason);
					}
				}
			}

			if (valObj.containsKey("sep")) {
				if (StringUtils.isNotBlank(valObj.getString("sep"))) {
					mSearchSep = valObj.getString("sep");
				}
			}
			if (valObj.containsKey("end")) {
				if (StringUtils.isNotBlank(valObj.getString("end"))) {
					mSearchEnd = valObj.getString("end");
				}
			}
		}
	}

	/**
	 * A blank or missing "text" keeps the resource default.
	 */
	private void parseInvalidRingTip(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("text")) {
			String tip = valObj.getString("text");
			if (StringUtils.isNotBlank(tip)) {
				mInvalidRingTip = tip;
			}
		}
	}

	/**
	 * Adds non-blank QQ entries until the list holds two, then stops reading; non-string elements
	 * throw at the cast.
	 */
	private void parseQQList(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("qq")) {
			JSONArray arr = valObj.getJSONArray("qq");
			if (arr != null) {
				Iterator<Object> lister = arr.iterator();

				// The size check counts entries from earlier calls too, so the limit is two
				// overall, not two per entry.
				while (lister.hasNext() && mQQList.size() < 2) {
					String qq = (String) lister.next();
					if (StringUtils.isNotBlank(qq)) {
						mQQList.add(qq);
					}
				}
			}
		}

		if (valObj.containsKey("sep")) {
			String sep = valObj.getString("sep");
			if (StringUtils.isNotBlank(sep)) {
				mQQSep = sep;
			}
		}
	}

	/**
	 * Mirrors parseQQList for phone numbers under "tel", with the same overall limit of two.
	 */
	private void parseCallerList(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("tel")) {
			JSONArray arr = valObj.getJSONArray("tel");
			if (arr != null) {
				Iterator<Object> lister = arr.iterator();

				while (lister.hasNext() && mCallerList.size() < 2) {
					String caller = (String) lister.next();
					if (StringUtils.isNotBlank(caller)) {
						mCallerList.add(caller);
					}
				}
			}
		}

		if (valObj.containsKey("sep")) {
			String sep = valObj.getString("sep");
			if (StringUtils.isNotBlank(sep)) {
				mCallerSep = sep;
			}
		}
	}

	/**
	 * Always creates a fresh config, so keys missing from this entry stay at Java defaults (null,
	 * 0, false).
	 */
	private void parseLocalPushConfig(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		mLocalPushConfig = new LocalPushConfig();

		if (valObj.containsKey("text")) {
			mLocalPushConfig.text = valObj.getString("text");
		}
		if (valObj.containsKey("interval")) {
			String intervalStr = valObj.getString("interval");
			mLocalPushConfig.interval = NumberUtils.parseLong(intervalStr);
		}
		if (valObj.containsKey("isalarm")) {
			String isalarmStr = valObj.getString("isalarm");
			// "1" in any case means alarm; any other value means no alarm.
			mLocalPushConfig.isalarm = isalarmStr.equalsIgnoreCase("1");
		}
		if (valObj.containsKey("id")) {
			mLocalPushConfig.id = valObj.getString("id");
		}
	}

	/**
	 * Example: " 150 " trims to 150 and is stored; "0", "-5" or unparsable text, given the 0
	 * fallback, fail the positive check and keep the old limit.
	 */
	private void parseTTSLimit(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("limit")) {
			String tmpLimit = valObj.getString("limit");
			if (StringUtils.isNotBlank(tmpLimit)) {
				int limit = NumberUtils.parseInt(tmpLimit.trim(), 0);
				if (limit > 0) {
					mTTsMaxLen = limit;
				}
			}
		}
	}

	/**
	 * Replaces the feedback config each time; absent keys leave fields null, which isOpenInnerWeb
	 * treats as opening inside the app.
	 */
	private void parseFeedBackConfig(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		mFeedBackConfig = new FeedBackConfig();

		if (valObj.containsKey("text")) {
			mFeedBackConfig.text = valObj.getString("text");
		}

		if (valObj.containsKey("texturl")) {
			mFeedBackConfig.texturl = valObj.getString("texturl");
		}

		if (valObj.containsKey("opentype")) {
			mFeedBackConfig.opentype = valObj.getString("opentype");
		}
	}

	/**
	 * The page id is taken only if non-blank and on the whitelist, so "05" keeps the current
	 * value.
	 */
	private void parseFirstPageConfig(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("id")) {
			String tmpId = valObj.getString("id");
			if (StringUtils.isNotBlank(tmpId) && isPageIdValid(tmpId)) {
				mFirstPageId = tmpId;
			}
		}
	}

	/**
	 * Linear scan of the whitelist; null or unknown ids return false.
	 */
	public static boolean isPageIdValid(String id) {
		boolean result = false;
		for (int i = 0; i < VALID_PAGEID.length; i++) {
			if (VALID_PAGEID[i].equals(id)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Compares the argument against each voicer's id and returns that voicer's imgurl; blank
	 * input, no voicer list or no match gives null.
	 */
	public String getVoicerPic(String imgurl) {
		if (StringUtils.isBlank(imgurl)) {
			return null;
		}

		if (mVoicerInfos == null || mVoicerInfos.isEmpty()) {
			return null;
		}

		for (VoicerInfo voicerInfo : mVoicerInfos) {
			if (imgurl.equals(voicerInfo.id)) {
				return voicerInfo.imgurl;
			}
		}

		return null;
	}

	public static class FeedBackConfig implements Serializable {
		private static final long serialVersionUID = 3962171318273023167L;

		public String text;
		public String texturl;
		public String opentype;

		/**
		 * True when opentype is blank or exactly "1"; for example "2" gives false.
		 */
		public boolean isOpenInnerWeb() {
			return StringUtils.isBlank(opentype) || opentype.equals("1");
		}
	}

	public static class VoiceError implements Serializable {
		private static final long serialVersionUID = 2796088307301847417L;

		public String type;
		public String text;

		public VoiceError() {

		}

		public VoiceError(JSONObject obj) {
			if (obj.containsKey("type")) {
				type = obj.getString("type");
			}
			if (obj.containsKey("text")) {
				text = obj.getString("text");
			}
		}
	}

	/**
	 * Stores the raw "on" string, which may be null if the key maps to null.
	 */
	private void parseUnsubscribeSwitch(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("on")) {
			mUnsubScribeSwitch = valObj.getString("on");
		}
	}

	/**
	 * Null means show; otherwise only "1" shows, so "0" hides the option.
	 */
	public boolean isShowUnsubscribe() {
		return mUnsubScribeSwitch == null || (mUnsubScribeSwitch != null && mUnsubScribeSwitch.equals("1"));
	}

	/**
	 * "1" in any case enables confirmation, blank or any other value disables it; a missing "on"
	 * key leaves the flag unchanged.
	 */
	private void parseIsSecondConfirmOnOpenBiz(String val) {
		JSONObject valObj = JSONObject.parseObject(val);
		if (valObj.containsKey("on")) {
			String varlueOn = valObj.getString("on");
			if (StringUtils.isNotBlank(varlueOn)) {
				mIsNeedConfirmOnOpenBiz = "1".equalsIgnoreCase(varlueOn);
			} else {
				mIsNeedConfirmOnOpenBiz = false;
			}
		}
	}

	private void parseAutoGetCallerImsi(JSONObject valueObj) {
		if (valueObj.containsKey("value")) {
			JSONArray arr = valueObj.getJSONArray("value");
			if (arr != null) {
				for (String obj : (Iterable<String>) (Iterable) arr) {
					if (StringUtils.isNotBlank(obj)) {
						mGetCallerImsiList.add(obj);
					}
				}
			}
		}
	}

	/**
	 * Each non-null object in "detail" becomes a BizCodeInfo appended to the existing list.
	 */
	private void parseOperateSmsRule(JSONObject valObj) {
		if (valObj.containsKey("detail")) {
			JSONArray arr = valObj.getJSONArray("detail");
			if (arr != null) {
				for (JSONObject obj : (Iterable<JSONObject>) (Iterable) arr) {
					if (obj != null) {
						mBizCodeInfos.add(new BizCodeInfo(obj));
					}
				}
			}
		}
	}

	/**
	 * Each non-null object in "freeflow" becomes a FreeFlowItem appended to the existing list;
	 * items are never removed here.
	 */
	private void parseFreeFlow(JSONObject valObj) {
		if (valObj.containsKey("freeflow")) {
			JSONArray arr = valObj.getJSONArray("freeflow");
			if (arr != null) {
				for (JSONObject obj : (Iterable<JSONObject>) (Iterable) arr) {
					if (obj != null) {
						mFlowItems.add(new FreeFlowItem(obj));
					}
				}
			}
		}
	}

	/**
	 * Search help entry pairing a text with a link; missing keys stay null.
	 */
	public static class SearchReasonHelp implements Serializable {
		public String mText;
		public String mUrl;

		public SearchReasonHelp() {
			super();
		}

		public SearchReasonHelp(JSONObject valObj) {
			super();
			if (valObj.containsKey("txt")) {
				mText = valObj.getString("txt");
			}
			if (valObj.containsKey("link")) {
				mUrl = valObj.getString("link");
			}
		}

	}

	/**
	 * Share content for the app from "c:share:app"; each field is set only when its key is
	 * present.
	 */
	public static class ShareAppInfo implements Serializable {
		public String mThumbPic;
		public String mTitle;
		public String mDesc;
		public String mLinkUrl;
		public String mSinaContent;// 新浪微博分享用的内容

		public ShareAppInfo(JSONObject obj) {
			super();
			if (obj.containsKey("title")) {
				mTitle = obj.getString("title");
			}
			if (obj.containsKey("desc")) {
				mDesc = obj.getString("desc");
			}
			if (obj.containsKey("linkurl")) {
				mLinkUrl = obj.getString("linkurl");
			}
			if (obj.containsKey("thumbpic")) {
				mThumbPic = obj.getString("thumbpic");
			}
			if (obj.containsKey("sinacontent")) {
				mSinaContent = obj.getString("sinacontent");
			}
		}
	}
	
	/**
	 * Level read from the "lvl" field of the image-code entry; 0 when absent.
	 */
	public int mPicCodeLvl = 0;

	/**
	 * Settings from "c:callshow:extend"; everything sits under a "recommend" object, and without
	 * it all fields stay null.
	 */
	public static final class CallShowInfo {
		public String invisibleHelpCfgFile;
		public String setLocalTop;//本地顶排
		public String setLocalRand;//本地随机
		
		public CallShowInfo(JSONObject valueObj) {
			if (valueObj.containsKey("recommend")) {
				JSONObject recommendObj = valueObj.getJSONObject("recommend");
				
				if (recommendObj.containsKey("invisiblehelpcfgfile")) {
					invisibleHelpCfgFile = recommendObj.getString("invisiblehelpcfgfile");
				}
				// When "setlocal" exists both "top" and "rand" are read from it, each null if
				// missing.
				if (recommendObj.containsKey("setlocal")) {
					JSONObject obj = recommendObj.getJSONObject("setlocal");
					setLocalTop = obj.getString("top");
					setLocalRand = obj.getString("rand");
				}
			}
		}
	}

}
