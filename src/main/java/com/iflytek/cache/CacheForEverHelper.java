/*
 * Keeps serializable values under string keys in two tiers: an LruCache that holds up to 10
 * entries in memory, and the diskCache store created from the package name. A lazily created
 * singleton holds both tiers. saveAsync queues a CacheWriteTask on a single-thread executor, and
 * save writes on the caller's thread. load checks memory first and then diskCache, and it copies a
 * disk hit into memory only when saveAsync earlier marked that key with preload. The typed
 * save/load wrappers build fixed or formatted key strings, check the type with instanceof on the
 * way back, and return null, 0 or "" on a miss or a type mismatch.
 */
package com.iflytek.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryalbumcomment.QueryAlbumCommentResult;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.queryringwithlink.UserLikedAuthors;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.querytalents.QueryTalentsResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.ringshow.request.RingshowPhoneshows;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.ui.helper.RingCheckCacheData;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc: 永久缓存帮助类。
 */
public final class CacheForEverHelper
{
	/**
	 * Set by init the first time and then only read; getInstance creates it on demand when init
	 * was never called.
	 */
	private static CacheForEverHelper instance;

	/**
	 * Created once in the constructor; each static method checks it for null before use and gives
	 * up with false or null.
	 */
	public final org.a.a.a diskCache;

	/**
	 * Only saveAsync with preload true adds to this set, and nothing removes from it, not even
	 * remove(), so a key stays promotable for the life of the process.
	 */
	private final HashSet<String> persistentKeys; // 包含在这个集合中的key从磁盘加载后会保留在内存缓存中。

	/**
	 * Holds at most 10 entries, because the default LruCache sizeOf counts each entry as 1. A
	 * preloaded value can therefore be evicted, and load will read it again from disk and put it
	 * back.
	 */
	private final LruCache<String, Object> memoryCache;

	/**
	 * Runs one task at a time in submission order, so saveAsync writes and post() tasks never
	 * overlap and run in the order they were queued.
	 */
	public ExecutorService executor; // 缓存线程池

	// ----------------------------------------------------------------------

	/**
	 * cache初始化接口
	 * 
	 * @param ctx
	 *            上下文句柄
	 */
	public static void init(Context ctx)
	{
		// A repeated init is a no-op, so the context from the first call is the one passed to
		// diskCache.
		if (instance == null)
			instance = new CacheForEverHelper(ctx);
	}

	/**
	 * 获取单例对象
	 * 
	 * @return CacheForEverHelper
	 * @throws NullPointerException
	 *             if not init
	 */
	public static CacheForEverHelper getInstance()
	{
		if (instance == null)
		{
			// Fallback for callers that reach the cache before init; it uses the application
			// context instead.
			Context ctx = MyApplication.getInstance().getApplicationContext();
			if (ctx == null)
				throw new NullPointerException("还没有调用初始化函数,并且无法通过Application初始化");
			init(ctx);
		}
		return instance;
	}

	// ----------------------------------------------------------------------

	/**
	 * 构造函数
	 * 
	 * @see #init(Context)
	 */
	private CacheForEverHelper(Context ctx)
	{
		persistentKeys = new HashSet<String>();

		executor = Executors.newSingleThreadExecutor();

		// The store name is the package name plus ".forever", e.g. "com.example.app.forever" for a
		// package named com.example.app.
		diskCache = org.a.a.a.a(ctx, ctx.getPackageName() + ".forever"); // disk

		// The 10 is an entry count, not a byte size (see memoryCache).
		memoryCache = new LruCache<String, Object>(10);
	}

	// ----------------------------------------------------------------------

	public static boolean saveAsync(final String key, final Serializable seri,
			final int expSeconds, final boolean preload)
	{
		// Returns true once the write is queued, not when it finishes. It returns false if no
		// instance can be obtained or diskCache is null. With preload the value is put in memory
		// and its key marked before the disk write is queued.
		CacheForEverHelper helper = null;

		try
		{
			helper = CacheForEverHelper.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		if (helper == null)
			return false;

		// Putting the value in memory first lets load return it at once, even while the queued
		// disk write is still pending.
		if (preload)
		{
			helper.memoryCache.put(key, seri);
			helper.persistentKeys.add(key);
		}

		if (helper.diskCache == null)
			return false;

		// The task gets the key, value, expiry and diskCache, and runs later on the single
		// executor thread.
		Runnable task = new CacheWriteTask(key, seri, expSeconds, helper.diskCache);
		helper.executor.execute(task);
		return true;
	}

	/**
	 * Synchronous counterpart of saveAsync that never touches memoryCache. An older in-memory
	 * entry for the same key keeps being returned by load until it is evicted or removed.
	 */
	public static boolean save(String key, Serializable seri, int expSeconds)
	{
		CacheForEverHelper helper;
		try
		{
			helper = CacheForEverHelper.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		if (helper == null)
		{
			return false;
		}

		// This write runs on the calling thread, outside the executor queue, so its order against
		// async writes still pending for the same key is not fixed. An IOException from the disk
		// store is the only case treated as failure.
		if (helper.diskCache != null)
		{
			try
			{
				helper.diskCache.a(key, seri, expSeconds);
				return true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * 
	 * @param days
	 *            缓存的天数
	 */
	public static boolean saveForDays(String key, Serializable seri, int days)
	{
		// Converts days to seconds at 86400 per day; for example 7 gives 604800 and 5 gives
		// 432000. More than 24855 days overflows int. The entry is never preloaded.
		final int expSeconds = 60 * 60 * 24 * days;
		return saveAsync(key, seri, expSeconds, false);
	}

	/**
	 * Returns the cached object or null. Callers must check its type themselves, as the typed
	 * loaders below do with instanceof.
	 */
	public static Object load(String key)
	{
		CacheForEverHelper helper;
		try
		{
			helper = CacheForEverHelper.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		if (helper == null)
			return null;

		{ // 先从内存中读数据
			// A memory hit returns right away and skips diskCache, even if a newer value was
			// written to disk by save.
			Object data = helper.memoryCache.get(key);
			if (data != null)
				return data;
		}

		if (helper.diskCache == null)
			return null;

		{ // 再从磁盘中读数据
			long t = System.currentTimeMillis();
			Object data = helper.diskCache.a(key);
			// Only keys marked by a preloading saveAsync are kept in memory; every other key is
			// read from diskCache again on each call.
			if (helper.persistentKeys.contains(key) && data != null)
			{
				helper.memoryCache.put(key, data);
			}
			// Logs the elapsed milliseconds of the disk read path for each load that reaches it.
			LogUtil.logWarn("jdoe", "加载数据耗时：" + (System.currentTimeMillis() - t)
					+ ", key = " + key);
			return data;
		}
	}

	// ----------------------------------------------------------------------

	public static boolean saveTaskItem(QueryTaskStatusResult.TaskItem item)
	{
		// Both id parts are needed because the key is derived from them.
		if (item == null || item.mTaskId == null || item.mCaller == null)
			return false;
		// The key is the MD5 of taskId followed directly by caller, so the same pair always maps
		// to the same entry, which is kept for 7 days.
		final String key = Md5Util.md5(item.mTaskId + item.mCaller);
		return saveForDays(key, item, 7);
	}

	/**
	 * An empty list is not written, so the previously stored history stays in place.
	 */
	public static boolean saveKeywordsHistory(ArrayList<SearchKey> dataList)
	{
		if (dataList == null || dataList.isEmpty())
			return false;
		// The list is wrapped so a single Serializable object holds it. The key is preloaded, so
		// later loads are served from memory.
		ListHistoryHelper helper = new ListHistoryHelper(dataList);
		return saveAsync("keywords_history_searchkey", helper, -1, true);
	}

	public static boolean saveFriendDynamic(QueryFriendDynamicResult res, String gt, String myId)
	{
		if (res == null)
			return false;
		if (myId == null)
			return false;
		// The key is gt joined directly to myId. gt is not checked, and a null gt gives the text
		// "null" as its prefix.
		return saveAsync(gt + myId, res, -1, false);
	}

	/**
	 * Clears the memory entry before the disk entry. The key stays in persistentKeys, so a later
	 * disk hit for it is promoted again.
	 */
	public static void remove(String key)
	{
		CacheForEverHelper helper;
		try
		{
			helper = CacheForEverHelper.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		if (helper == null)
			return;
		helper.memoryCache.remove(key);
		if (helper.diskCache == null)
			return;
		helper.diskCache.b(key);
	}

	public static QueryFriendDynamicResult loadFriendDynamic(String gt, String myId)
	{
		// Blank ids are rejected here, while saveFriendDynamic only rejects null, so a value saved
		// under a blank id is never read back.
		if (StringUtils.isBlank(myId))
			return null;
		Object cached = CacheForEverHelper.load(gt + myId);
		if (cached != null && cached instanceof QueryFriendDynamicResult)
		{
			return (QueryFriendDynamicResult) cached;
		}
		return null;
	}

	// ----------------------------------------------------------------------

	public static void saveKeyWords(QueryKeywordsResult kres)
	{
		// Null or empty keyword results are skipped, which keeps the last non-empty set in the
		// cache.
		if (kres != null && !kres.isEmpty())
			saveAsync("key_word", kres, -1, true);
	}

	public static QueryKeywordsResult loadKeyWords()
	{
		Object cached = CacheForEverHelper.load("key_word");
		if (cached != null && cached instanceof QueryKeywordsResult)
			return (QueryKeywordsResult) cached;
		return null;
	}

	public static void saveVoiceKeyWords(SearchTipResult res)
	{
		if (res != null)
			saveAsync("key_voice_word", res, -1, true);
	}

	public static SearchTipResult loadVoiceKeyWords()
	{
		Object cached = CacheForEverHelper.load("key_voice_word");
		if (cached != null && cached instanceof SearchTipResult)
			return (SearchTipResult) cached;
		return null;
	}

	public static void saveAppList(QueryAppListResult res)
	{
		if (res != null)
			saveAsync("apps", res, -1, false);
	}

	public static QueryAppListResult loadAppList()
	{
		Object cached = CacheForEverHelper.load("apps");
		if (cached != null && cached instanceof QueryAppListResult)
			return (QueryAppListResult) cached;
		return null;
	}

	/**
	 * The stored string has no loader in this class; it is read only through load("apps_ref").
	 */
	public static void saveAppsRef(String ref)
	{
		if (ref != null)
			saveAsync("apps_ref", ref, -1, false);
	}

	public static boolean saveSearchRing(String keylystr, SearchRingResult res)
	{
		if (res == null)
			return false;
		// String.format turns a null keylystr into "null", so all null searches share one entry.
		return saveForDays(String.format("search_ring_result_%s", keylystr), res, 7);
	}

	public static SearchRingResult loadSearchRing(String keylystr)
	{
		Object cached = CacheForEverHelper.load(String.format("search_ring_result_%s",
				keylystr));
		if (cached != null && cached instanceof SearchRingResult)
			return (SearchRingResult) cached;
		return null;
	}

	public static boolean saveCategoryRecommend(QueryColumnResResult res)
	{
		if (res == null)
			return false;
		return saveForDays("category_resource_recommend_ringres", res, 7);
	}

	public static QueryColumnResResult loadCategoryRecommend()
	{
		Object cached = CacheForEverHelper.load("category_resource_recommend_ringres");
		if (cached != null && cached instanceof QueryColumnResResult)
			return (QueryColumnResResult) cached;
		return null;
	}

	public static void saveDownloadTimes(String ringId, int times)
	{
		// The count is stored as text so it can be read back with a plain string parse.
		saveAsync("key_download_times" + ringId, String.valueOf(times), -1, false);
	}

	public static int loadDownloadTimes(String ringId)
	{
		Object cached = CacheForEverHelper.load("key_download_times" + ringId);
		// Parses the stored text back to an int; for example "12" becomes 12. Nothing cached
		// yields 0, and 0 is also passed as the parse fallback.
		return cached != null ? NumberUtils.parseInt(cached.toString(), 0) : 0;
	}

	public static void saveUserDownloadResult(String userid, RingWorksResult res)
	{
		// Per-user results are kept 5 days, and blank ids or null results are silently ignored.
		if (StringUtils.isNotBlank(userid) && res != null)
			saveForDays(String.format("key_user_download_result_%s", userid), res, 5);
	}

	public static void saveUserDownloadTime(String userid, String time)
	{
		if (StringUtils.isBlank(userid) || StringUtils.isBlank(time))
			return;
		saveForDays(String.format("key_user_download_time_%s", userid), time, 5);
	}

	public static void saveUserMakeResult(String userid, RingWorksResult res)
	{
		if (StringUtils.isNotBlank(userid) && res != null)
			saveForDays(String.format("key_user_make_result_%s", userid), res, 5);
	}

	public static void removeUserMakeResult(String userid)
	{
		if (StringUtils.isBlank(userid))
			return;
		// Uses the same formatted key as saveUserMakeResult, so both tiers drop that user's entry.
		remove(String.format("key_user_make_result_%s", userid));
	}

	public static RingWorksResult loadUserMakeResult(String userid)
	{
		if (StringUtils.isBlank(userid))
			return null;
		Object cached = CacheForEverHelper.load(String.format("key_user_make_result_%s", userid));
		if (cached != null && cached instanceof RingWorksResult)
			return (RingWorksResult) cached;
		return null;
	}

	public static void saveUserMakeTime(String userid, String time)
	{
		if (StringUtils.isBlank(userid) || StringUtils.isBlank(time))
			return;
		saveForDays(String.format("key_user_make_time_%s", userid), time, 5);
	}

	public static String loadUserMakeTime(String userid)
	{
		if (StringUtils.isBlank(userid))
			return null;
		Object cached = CacheForEverHelper.load(String.format("key_user_make_time_%s", userid));
		// Only a String value counts; any other cached type returns null.
		if (cached != null && cached instanceof String)
			return (String) cached;
		return null;
	}

	// ----------------------------------------------------------------------

	public static void saveUserCrResult(String userid, RingWorksResult res)
	{
		// Same 5-day per-user scheme as the make results, under its own key prefix.
		if (StringUtils.isNotBlank(userid) && res != null)
			saveForDays(String.format("key_user_cr_result_%s", userid), res, 5);
	}

	public static void removeUserCrResult(String userid)
	{
		if (StringUtils.isBlank(userid))
			return;
		remove(String.format("key_user_cr_result_%s", userid));
	}

	public static void saveUserCrTime(String userid, String time)
	{
		if (StringUtils.isBlank(userid) || StringUtils.isBlank(time))
			return;
		saveForDays(String.format("key_user_cr_time_%s", userid), time, 5);
	}

	// ----------------------------------------------------------------------

	public static void saveUserLoveRingResult(String userid, RingWorksResult res)
	{
		// Same 5-day per-user scheme, with a prefix specific to liked ringtones.
		if (StringUtils.isNotBlank(userid) && res != null)
			saveForDays(String.format("key_user_love_ring_result_%s", userid), res, 5);
	}

	public static RingWorksResult loadUserLoveRingResult(String userid)
	{
		if (StringUtils.isBlank(userid))
			return null;
		Object cached = CacheForEverHelper.load(String.format("key_user_love_ring_result_%s",
				userid));
		if (cached != null && cached instanceof RingWorksResult)
			return (RingWorksResult) cached;
		return null;
	}

	public static void removeUserLoveRingResult(String userid)
	{
		if (StringUtils.isBlank(userid))
			return;
		remove(String.format("key_user_love_ring_result_%s", userid));
	}

	public static void saveUserLoveRingTime(String userid, String time)
	{
		if (StringUtils.isBlank(userid) || StringUtils.isBlank(time))
			return;
		saveForDays(String.format("key_user_love_ring_time_%s", userid), time, 5);
	}

	public static String loadUserLoveRingTime(String userid)
	{
		if (StringUtils.isBlank(userid))
			return null;
		Object cached = CacheForEverHelper.load(String
				.format("key_user_love_ring_time_%s", userid));
		if (cached != null && cached instanceof String)
			return (String) cached;
		return null;
	}

	// ----------------------------------------------------------------------

	public static void saveAskRingSquare(QueryAskRingListResult res)
	{
		// No null check here, so the value goes straight to saveForDays for 7 days.
		saveForDays("key_askring_square", res, 7);
	}

	public static SeekRingAboutMeResult loadAskRingAboutMe(String userid)
	{
		// userid is not checked, so a null id reads the entry keyed with the text "null".
		Object cached = CacheForEverHelper.load("key_askring_aboutme_" + userid);
		if (cached != null && cached instanceof SeekRingAboutMeResult)
			return (SeekRingAboutMeResult) cached;
		return null;
	}

	public static void saveAskRingAboutMe(String userid, SeekRingAboutMeResult res)
	{
		saveForDays("key_askring_aboutme_" + userid, res, 7);
	}

	public static void saveBaiduAccount(BaiduUserInfo res)
	{
		// Preloaded, so after the first load or save the account is answered from memory.
		saveAsync("key_baidu_account", res, -1, true);
	}

	public static BaiduUserInfo loadBaiduAccount()
	{
		Object cached = CacheForEverHelper.load("key_baidu_account");
		if (cached != null && cached instanceof BaiduUserInfo)
		{
			// Each successful load queues another preloading write of the same object, which also
			// re-marks the key and refreshes the memory entry.
			saveBaiduAccount((BaiduUserInfo) cached); // re-save
			return (BaiduUserInfo) cached;
		}
		return null;
	}

	/**
	 * Appends a message to the per-user list unless a message with the same mID is already stored.
	 * A blank message id or user id is ignored.
	 */
	public static void savePushMessage(BaiduPushMessage m, String userid)
	{
		if (StringUtils.isBlank(m.mID) || StringUtils.isBlank(userid))
			return;
		ArrayList<BaiduPushMessage> list = null;
		// Reads the current list through load. The key is written only by save and is never
		// preloaded, so this read goes to diskCache each time.
		Object cached = CacheForEverHelper.load(String.format("key_message_%s", userid));
		if (cached != null && cached instanceof ArrayListPushHelper)
		{
			ArrayListPushHelper helper = (ArrayListPushHelper) cached;
			list = helper.mList;
		}
		if (list != null)
		{
			for (BaiduPushMessage temp : list)
			{
				// A duplicate id leaves the stored list unchanged and skips the write.
				if (m.mID.equals(temp.mID))
					return;
			}
		}
		else
			list = new ArrayList<BaiduPushMessage>();
		list.add(m);
		ArrayListPushHelper helper = new ArrayListPushHelper(list);
		// The write is synchronous, so the next call already reads the appended list from disk
		// instead of racing with a queued write.
		CacheForEverHelper.save(String.format("key_message_%s", userid), helper, -1);
	}

	/**
	 * Serializable holder, so the message list is stored and cast back as one known type.
	 */
	public static final class ArrayListPushHelper implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<BaiduPushMessage> mList;

		public ArrayListPushHelper()
		{

		}

		public ArrayListPushHelper(ArrayList<BaiduPushMessage> list)
		{
			mList = list;
		}
	}

	public static boolean saveAlbumComment(QueryAlbumCommentResult res, String albumId)
	{
		// Empty comment lists are not cached, so an earlier non-empty page is kept.
		if (res == null || res.mCommentList == null || res.mCommentList.isEmpty())
			return false;
		return saveForDays(String.format("key_kuring_album_comment_%s", albumId), res, 7);
	}

	public static QueryAlbumCommentResult loadAlbumComment(String albumId)
	{
		Object cached = CacheForEverHelper.load(String.format("key_kuring_album_comment_%s",
				albumId));
		if (cached != null && cached instanceof QueryAlbumCommentResult)
			return (QueryAlbumCommentResult) cached;
		return null;
	}

	public static boolean saveRingLinkDetail(QueryRingWithLinkResult res,
			String reqid)
	{
		if (res == null || StringUtils.isBlank(reqid))
			return false;
		// Blank request ids are rejected so that they do not share one "null" or empty-suffix key.
		return saveForDays(String.format("key_ring_link_detail_%s", reqid), res, 7);
	}

	public static QueryRingWithLinkResult loadRingLinkDetail(String reqid)
	{
		Object cached = CacheForEverHelper.load(String.format("key_ring_link_detail_%s", reqid));
		if (cached != null && cached instanceof QueryRingWithLinkResult)
			return (QueryRingWithLinkResult) cached;
		return null;
	}

	public static ArrayList<AnalyseEventManager.BaseEvtData> loadEventData()
	{
		Object cached = CacheForEverHelper.load("key_event_data");
		// Unwraps the list from its holder; any other stored type gives null.
		if (cached != null && cached instanceof EvtDataListHelper)
			return ((EvtDataListHelper) cached).mEvtDataList;
		return null;
	}

	/**
	 * 发送任务到缓存线程池
	 * 
	 * @param runnable
	 *            task
	 */
	public static boolean post(Runnable runnable)
	{
		// Lets callers run work on the same single thread as queued saveAsync writes, so a posted
		// task runs after the writes queued before it.
		CacheForEverHelper helper;
		try
		{
			helper = CacheForEverHelper.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		if (helper == null)
			return false;
		helper.executor.execute(runnable);
		return true;
	}

	// ----------------------------------------------------------------------

	public static void saveMacAddr(String macAddr)
	{
		if (macAddr == null)
			return;
		saveAsync("key_mac_addr", macAddr, -1, false);
	}

	public static PhoneNoDisturb loadPhoneWhiteList()
	{
		Object cached = CacheForEverHelper.load("key_phone_white_list");
		if (cached != null && cached instanceof PhoneNoDisturb)
			return (PhoneNoDisturb) cached;
		return null;
	}

	public static GetMoreSuitResult loadMoreSuit()
	{
		Object cached = CacheForEverHelper.load("key_more_suit");
		if (cached != null && cached instanceof GetMoreSuitResult)
			return (GetMoreSuitResult) cached;
		return null;
	}

	public static void saveDiyThemes(DiyThemeResult res)
	{
		// Only non-empty theme lists are saved, with the same expiry value as the other permanent
		// keys.
		if (res == null || res.mDiyThemes == null || res.mDiyThemes.isEmpty())
			return;
		saveAsync("key_diy_themes", res, -1, false);
	}

	public static DiyThemeResult loadDiyThemes()
	{
		Object cached = CacheForEverHelper.load("key_diy_themes");
		if (cached != null && cached instanceof DiyThemeResult)
			return (DiyThemeResult) cached;
		return null;
	}

	public static void saveDiyActs(DiyActResult res)
	{
		if (res == null)
			return;
		saveAsync("key_diy_acts", res, -1, false);
	}

	public static DiyActResult loadDiyActs()
	{
		Object cached = CacheForEverHelper.load("key_diy_acts");
		if (cached != null && cached instanceof DiyActResult)
			return (DiyActResult) cached;
		return null;
	}

	public static void savePraiseWork(PraiseWork pw)
	{
		// A null value or an empty id set is skipped. Otherwise the write is synchronous through
		// save.
		if (pw == null)
			return;
		if (pw.mPraiseWorkIds.isEmpty())
			return;
		save("praise_work", pw, -1);
	}

	/**
	 * Returns 0 when nothing is stored or the stored value is not a Long.
	 */
	public static long loadLastDiyNew()
	{
		Object cached = CacheForEverHelper.load("last_diy_new");
		if (cached == null)
			return 0;
		if (!(cached instanceof Long))
			return 0;
		try
		{
			return (Long) cached;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public static void saveCreateWorkTalents(String seQCaller,
			QueryTalentsResult res)
	{
		if (res == null || res.mTalentsList == null || res.mTalentsList.isEmpty())
			return;
		// The key is the prefix joined directly to seQCaller, and the entry is kept 2 days.
		saveForDays("create_work_talents" + seQCaller, res, 2);
	}

	public static void saveFreeSendThemes(FreeSendThemeResult res)
	{
		// Null or empty theme lists are not cached, which keeps the earlier entry.
		if (res == null || res.mFreeSendThemeList == null
				|| res.mFreeSendThemeList.isEmpty())
			return;
		saveForDays("key_freesend_themes", res, 7);
	}

	public static void saveTtsTemplates(TTSTemplateResult res)
	{
		// Same rule for templates: only non-empty lists are kept, for 7 days.
		if (res == null || res.mTTSTemplateList == null || res.mTTSTemplateList.isEmpty())
			return;
		saveForDays("key_ttstemplate_list", res, 7);
	}

	public static TTSTemplateResult loadTtsTemplates()
	{
		Object cached = CacheForEverHelper.load("key_ttstemplate_list");
		if (cached != null && cached instanceof TTSTemplateResult)
			return (TTSTemplateResult) cached;
		return null;
	}

	public static void saveCategoryResult(QueryCategoryListResult cdRes)
	{
		// No null check; the value goes straight to saveAsync.
		saveAsync("key_category_result", cdRes, -1, false);
	}

	public static QueryCategoryListResult loadCategoryResult()
	{
		Object cached = CacheForEverHelper.load("key_category_result");
		if (cached != null && cached instanceof QueryCategoryListResult)
			return (QueryCategoryListResult) cached;
		return null;
	}

	public static void saveRankTop(RankTopResult rankTop)
	{
		saveAsync("key_ranktop", rankTop, -1, false);
	}

	public static RankTopResult loadRankTop()
	{
		Object cached = CacheForEverHelper.load("key_ranktop");
		if (cached != null && cached instanceof RankTopResult)
			return (RankTopResult) cached;
		return null;
	}

	public static void saveColumnRes(String laType,
			QueryColumnResResult colRes)
	{
		// A null type would format to "null", so it is rejected before a key is built.
		if (laType == null)
			return;
		if (colRes == null)
			return;
		saveAsync(String.format("key_column_res_%s", laType), colRes, -1, false);
	}

	public static QueryColumnResResult loadColumnRes(String laType)
	{
		if (laType == null)
			return null;
		Object cached = CacheForEverHelper.load(String
				.format("key_column_res_%s", laType));
		if (cached != null && cached instanceof QueryColumnResResult)
			return (QueryColumnResResult) cached;
		return null;
	}

	public static QueryConfigsResult loadServerConfigs()
	{
		Object cached = CacheForEverHelper.load("server_configs");
		if (cached != null && cached instanceof QueryConfigsResult)
			return (QueryConfigsResult) cached;
		return null;
	}

	public static void saveServerConfigs(QueryConfigsResult sConfigs)
	{
		if (sConfigs == null)
			return;
		saveAsync("server_configs", sConfigs, -1, false);
	}
	
	public static void saveString(String key, String keyapx, String value)
	{
		// A blank part is rejected because the key is the plain concatenation key + keyapx. For
		// example, "a" + "bc" and "ab" + "c" both give "abc".
		if(StringUtils.isBlank(key) || StringUtils.isBlank(keyapx))
			return;
		saveAsync(key + keyapx, value, -1, false);
	}
	
	public static String loadString(String key, String keyapx)
	{
		// Returns "" rather than null for blank parts, misses and non-String values, so callers
		// never have to check for null.
		if(StringUtils.isBlank(key) || StringUtils.isBlank(keyapx))
			return "";
		Object cached = CacheForEverHelper.load(key + keyapx);
		if(cached != null && cached instanceof String)
		{
			return (String) cached;
		}
		return "";
	}

	/**
	 * Serializable holder for the name-index list, so it can be stored and checked as one type.
	 */
	public static class RecordWorkNameIndexData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public List<VoiceChangeAdapter.VoicerNameIndex> list;
	}

	public static RecordWorkNameIndexData loadRecordNameIndex()
	{
		Object cached = CacheForEverHelper.load("record_name_index");
		if (cached != null && cached instanceof RecordWorkNameIndexData)
			return (RecordWorkNameIndexData) cached;
		return null;
	}

	public static void saveRecordNameIndex(RecordWorkNameIndexData data)
	{
		if (data == null)
			return;
		saveAsync("record_name_index", data, -1, false);
	}

	/**
	 * After the type check, fills empty recommendation fields from the older fields of the same
	 * cached object and then returns it.
	 */
	public static QueryColResResult loadHomeColRes()
	{
		Object cached = CacheForEverHelper.load("key_home_colres");
		if (cached == null || !(cached instanceof QueryColResResult))
			return null;
		QueryColResResult res = (QueryColResResult) cached;
		// If mRecBanners is empty but mBannerRes has data, mBannerRes.cols takes its place.
		if ((res.mRecBanners == null || res.mRecBanners.isEmpty())
				&& res.mBannerRes != null && !res.mBannerRes.isEmpty())
			res.mRecBanners = res.mBannerRes.cols;
		// In the same way, mRecresItemList falls back to mJingXuanRingRes.wks when the latter has
		// rings.
		if ((res.mRecresItemList == null || res.mRecresItemList.isEmpty())
				&& res.mJingXuanRingRes != null && !res.mJingXuanRingRes.isRingEmpty())
			res.mRecresItemList = res.mJingXuanRingRes.wks;
		return res;
	}

	public static void saveShortcutDetailColRes(QueryRankOrColumnResResult res,
			String categoryId)
	{
		if (res == null || res.isEmpty())
			return;
		// categoryId is not checked, so a null id formats to the key ending in "null".
		saveForDays(String.format("key_shortcutdetail_colres_%s", categoryId), res, 7);
	}

	public static void saveMainPage(QueryMainPageResult cache, String categoryId)
	{
		// Unlike the shortcut detail, a blank category is rejected here. The loader below only
		// rejects null.
		if (cache == null || StringUtils.isBlank(categoryId))
			return;
		saveAsync(String.format("key_main_page_%s", categoryId), cache, -1, false);
	}

	public static QueryMainPageResult loadMainPage(String categoryId)
	{
		if (categoryId == null)
			return null;
		Object cached = CacheForEverHelper.load(String.format("key_main_page_%s", categoryId));
		if (cached != null && cached instanceof QueryMainPageResult)
			return (QueryMainPageResult) cached;
		return null;
	}

	// ----------------------------------------------------------------------

	public static RingCheckCacheData loadRingCheckData()
	{
		Object cached = CacheForEverHelper.load("key_ringcheck_data");
		if (cached != null && cached instanceof RingCheckCacheData)
			return (RingCheckCacheData) cached;
		return null;
	}

	public static void saveRingCheckData(RingCheckCacheData data)
	{
		if (data == null)
			return;
		// Ring check data is kept only 1 day, that is 86400 seconds.
		saveForDays("key_ringcheck_data", data, 1);
	}

	public static void saveLikedUserAuthors(String userId, UserLikedAuthors authors)
	{
		if (authors == null || StringUtils.isBlank(userId))
			return;
		// The key is "key_liked_user_" followed by the user id, one entry per user.
		saveAsync("key_liked_user_" + userId, authors, -1, false);
	}

	public static UserLikedAuthors loadLikedUserAuthors(String userId)
	{
		if (StringUtils.isBlank(userId))
			return null;
		Object cached = CacheForEverHelper.load("key_liked_user_" + userId);
		if (cached != null && cached instanceof UserLikedAuthors)
			return (UserLikedAuthors) cached;
		return null;
	}

	// ----------------------------------------------------------------------

	public static void refreshColorRingTask()
	{
		// Needs a caller in the config, because the flag key is built per caller.
		ConfigInfo ci = UserInfoManager.getInstance().getConfigInfo();
		if (ci == null || !ci.hasCaller())
			return;
		String key = String.format("key_opencolorringtask_%s", ci.getCaller());
		// The server-configured task time becomes the expiry in seconds; 0 or a negative value
		// falls back to 1800, which is 30 minutes.
		int time = MyApplication.getInstance().getQueryConfigs().mOrderTasktime;
		if (time <= 0)
			time = 1800; // default - 30min
		// Stores the marker "1" synchronously, so isColorRingTaskOpen sees it right after this
		// returns.
		save(key, "1", time);
	}

	public static boolean isColorRingTaskOpen()
	{
		// Without a config or a caller the task is reported as closed.
		ConfigInfo ci = UserInfoManager.getInstance().getConfigInfo();
		if (ci == null || !ci.hasCaller())
			return false;
		Object cached = CacheForEverHelper.load(String.format("key_opencolorringtask_%s",
				ci.getCaller()));
		if (cached != null && cached instanceof String)
		{
			String indi = (String) cached;
			// The task counts as open only while the stored marker equals "1", compared without
			// regard to case.
			return indi.equalsIgnoreCase("1") ? true : false;
		}
		return false;
	}
	/**
	 * 查看DIY任务是否开启
	 */
	public static boolean isDiyRingTaskOpen(){
		// Same check as isColorRingTaskOpen, applied to the DIY key prefix.
		ConfigInfo ci = UserInfoManager.getInstance().getConfigInfo();
		if (ci == null || !ci.hasCaller())
			return false;
		Object cached = CacheForEverHelper.load(String.format("key_opendiyringtask_%s",
				ci.getCaller()));
		if (cached != null && cached instanceof String)
		{
			String indi = (String) cached;
			return indi.equalsIgnoreCase("1") ? true : false;
		}
		return false;
	}

	// ----------------------------------------------------------------------

	public static void saveReleaseRingShow(RingShowReleaseItem item)
	{
		if(item == null)
			return;
		// Preloaded, so the release item is answered from memory after it is saved.
		saveAsync("release_ringshow", item, -1, true);
	}

	public static void saveRingShowActDetail(Q_RingShow_Act_Result res, String topicId)
	{
		if (res == null)
			return;
		saveForDays(String.format("key_ringshow_actdetail_%s", topicId), res, 7);
	}

	public static void saveRingShowColumn(Q_rw_ranklist_Result res)
	{
		if (res == null)
			return;
		// An empty rank list is not cached, so the earlier one stays.
		if (res.size() <= 0)
			return;
		saveAsync("key_ringshow_cloumn", res, -1, false);
	}

	public static void saveRingShowColumnResult(Q_RingShow_Ranking_Result res,
			String rankId)
	{
		if (StringUtils.isBlank(rankId))
			return;
		// Only the rank id is checked; res is passed on even when null.
		saveAsync("key_ringshowcolumn_result_" + rankId, res, -1, false);
	}

	public static void saveColResResult(String colid, QueryColResResult res)
	{
		// Both the id and the result are required; a null id would format to "null".
		if (colid == null)
			return;
		if (res == null)
			return;
		saveAsync(String.format("key_colres_result_%s", colid), res, -1, false);
	}

	public static QueryColResResult loadColResResult(String colid)
	{
		if (colid == null)
			return null;
		Object cached = CacheForEverHelper.load(String.format("key_colres_result_%s", colid));
		if (cached != null && cached instanceof QueryColResResult)
			return (QueryColResResult) cached;
		return null;
	}

	public static String loadLastUpdateTime()
	{
		// Returns the stored text, or null if nothing is stored or the value is of another type.
		Object cached = CacheForEverHelper.load("key_last_update_time");
		if(cached != null && cached instanceof String)
			return (String) cached;
		return null;
	}
	
	public static FirstPageResResult loadEditorRecResult()
	{
		Object cached = CacheForEverHelper.load("key_editor_rec_result");
		if(cached != null && cached instanceof FirstPageResResult)
			return (FirstPageResResult) cached;
		return null;
	}
	
	public static RingshowPhoneshows loadRingshowPhoneshows()
	{
		Object cached = CacheForEverHelper.load("key_ringshow_phoneshow");
		if(cached != null && cached instanceof RingshowPhoneshows)
			return (RingshowPhoneshows) cached;
		return null;
	}
	// ----------------------------------------------------------------------

	public static class ListHistoryHelper implements Serializable
	{
		/**
		 * Fixed serialVersionUID, so history lists written earlier still deserialize after this
		 * class is recompiled.
		 */
		private static final long serialVersionUID = 1L;
		public ArrayList<SearchKey> mDataList;

		/**
		 * Package-private constructor, used by saveKeywordsHistory in this class.
		 */
		ListHistoryHelper(ArrayList<SearchKey> dataList)
		{
			mDataList = dataList;
		}
	}

	public static class EvtDataListHelper implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The event list, read back through loadEventData.
		 */
		public ArrayList<AnalyseEventManager.BaseEvtData> mEvtDataList;

		/**
		 * No-argument constructor; it leaves the list null.
		 */
		public EvtDataListHelper()
		{

		}

		public EvtDataListHelper(ArrayList<AnalyseEventManager.BaseEvtData> evtDataList)
		{
			mEvtDataList = evtDataList;
		}
	}

	// ----------------------------------------------------------------------

}
