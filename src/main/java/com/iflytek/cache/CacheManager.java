package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.StringUtils;

import org.a.a.a;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

/**
 * Static facade over a single cache. Every public method needs init first; before that, puts
 * report false and gets return null.
 */
public final class CacheManager {
    private static CacheManager instance = null;

    private final a cache;

    private ExecutorService executor;

    /**
     * Throws rather than returning null, so the callers' null checks never fire. Their catch
     * blocks handle the uninitialized case.
     */
    private static final CacheManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("还没有调用初始化函数");
        }
        return instance;
    }

    /**
     * 初始化缓存
     *
     * @param context
     */
    public static final void init(Context context) {
        // The helper must be initialized first because its executor is reused for writes. Repeated
        // calls skip construction but still flush.
        if (instance == null) {
            /**** ---初始化CacheForEver助手类--- ****/
            CacheForEverHelper.init(context);
            instance = new CacheManager(context);
            instance.executor = CacheForEverHelper.getInstance().executor;
        }
        flush();
    }

    /**
     * No-op until init has created the instance.
     */
    public static final void flush() {
        if (instance != null) {
            instance.cache.a_4.a();
        }
    }

    private CacheManager(Context context) {
        cache = a.a(context, context.getPackageName());
    }

    /**
     * 存储缓存
     *
     * @param key         键
     * @param value       值
     * @param maxAgeInSec 有效时间(秒)
     * @return 是否提交存储
     */
    public static final boolean put(final String key, final Serializable value,
                                    final int maxAgeInSec) {
        // true means the write was queued, not stored. A get right after put may miss it, and
        // write failures are only logged by CacheWriteTask.
        boolean result = false;
        CacheManager cm;
        try {
            cm = getInstance();
            if (cm == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        a cache = cm.cache;
        if (cache != null) {
            Runnable saveTask = new CacheWriteTask(key, value, maxAgeInSec,
                    cache);
            cm.executor.execute(saveTask);
            result = true;
        }
        return result;
    }

    /**
     * 查询缓存
     *
     * @param key 键
     * @return 返回值(一定要检查null和返回类型)
     */
    public static final Object get(final String key) {
        Object result = null;
        CacheManager cm;
        try {
            cm = getInstance();
            if (cm == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        a cache = cm.cache;
        if (cache != null) {
            result = cache.a(key);
        }

        return result;
    }

    /**
     * 缓存微博好友信息
     *
     * @param value  微博好友信息实体类
     * @param appkey 缓存键
     * @return 是否缓存成功
     */
    public static final boolean saveWeiboFriends(WeiboFriends value, String appkey) {
        if (value == null) {
            return false;
        }
        // A null value is refused here rather than queued.
        return CacheManager.put(appkey, value, -1);
    }

    /**
     * 从缓存取出微博好友
     *
     * @param appkey 缓存键
     * @return 微博好友数据, 返回null表示没有或者缓存已过期
     */
    public static final WeiboFriends loadWeiboFriends(String appkey) {
        WeiboFriends result = null;
        Object value = get(appkey);
        if (value != null && value instanceof WeiboFriends) {
            result = (WeiboFriends) value;
        }
        return result;
    }

    // ////////////////////////////扫描所有本地音频或mp3结果//////////////////////////////
    /**
     * 临时缓存扫描到的所有本地音频数据
     *
     * @param value 本地音频实体类
     * @return 是否临时缓存成功
     */
    public static boolean saveAudioInfo(AudioInfoData value, boolean isOnlyMp3) {
        // value must be non-null. Empty results are not cached, so loadAudioData then returns
        // null. Mp3-only and all-audio scans use separate keys.
        if (!value.hasData()) {
            return false;
        }
        return isOnlyMp3 ? put("local_audio_only_mp3", value, -1) : put("local_audio_all", value, -1);
    }

    /**
     * 取出临时缓存的所有本地音频数据
     *
     * @param isOnlyMp3 是否只取扫描到的本地mp3信息
     */
    public static AudioInfoData loadAudioData(boolean isOnlyMp3) {
        AudioInfoData result = null;

        Object value = isOnlyMp3 ? get("local_audio_only_mp3") : get("local_audio_all");

        if (value != null && value instanceof AudioInfoData) {
            result = (AudioInfoData) value;
        }
        return result;
    }

    /**
     * 移除缓存的扫描出的所有mp3
     */
    public static final void removeAudioOnlyMp3() {
        // Clears only the mp3-only entry and leaves "local_audio_all" in place.
        CacheManager cm;
        try {
            cm = getInstance();
            if (cm == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        a cache = cm.cache;
        if (cache != null) {
            cache.b("local_audio_only_mp3");
        }
    }

    // ////////////////////////////主页数据//////////////////////////////
    /**
     * 缓存铃音主页推荐数据
     *
     * @param result 主页推荐数据
     * @param id     模块id
     */
    public static final void saveMainPage(QueryMainPageResult result, String id) {
        if (result == null || StringUtils.isBlank(id)) {
            return;
        }
        // Example: id "12" is stored under "main_page_12". Null results and blank ids are skipped.
        put(String.format("main_page_%s", id), result, -1);
    }

    /**
     * 取出铃音主页推荐数据
     *
     * @param id 模块id
     * @return 推荐数据, 返回null表示没有或者缓存已过期
     */
    public static final QueryMainPageResult loadMainPage(String id) {
        QueryMainPageResult result = null;
        if (id == null) {
            return null;
        }
        Object value = get(String.format("main_page_%s", id));
        if (value != null && value instanceof QueryMainPageResult) {
            result = (QueryMainPageResult) value;
        }
        return result;
    }

    // ///////////////////////////DIY彩铃状态缓存//////////////////////////
    /**
     * 缓存号码的DIY彩铃状态, 缓存有效时间一小时
     *
     * @param status   DIY彩铃状态
     * @param taskCode 号码
     */
    public static void saveDiyRingStatus(String status, String taskCode) {
        // No separator is added: taskCode "7" gives "key_dy_status7", and a null taskCode gives
        // "key_dy_statusnull". 3600 seconds is one hour.
        String key = "key_dy_status" + taskCode;
        if (status != null) {
            CacheManager.put(key, status, 3600);
        }
    }

    public static void saveRingStatus(String status, String taskCode) {
        // Same one-hour rule as saveDiyRingStatus, under the "key_ring_status" prefix.
        String key = "key_ring_status" + taskCode;
        if (status != null) {
            CacheManager.put(key, status, 3600);
        }
    }
    // ///////////////////////////保存当前用户未读消息数//////////////////////////
    /**
     * 缓存当前用户未读消息数
     *
     * @param result Q_unread_msgtype_count_Result
     * @param userid 用户id
     */
    public static final void saveUnreadMsgTypes(Q_unread_msgtype_count_Result result, String userid) {
        if (result == null || StringUtils.isBlank(userid)) {
            return;
        }
        // Example: userid "u1" gives "key_unread_msg_u1".
        put(String.format("key_unread_msg_%s", userid), result, -1);
    }
}
