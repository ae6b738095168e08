/*
 * Plays text-to-speech previews and anchor voice samples through the app's shared PlayerService,
 * and caches the audio on disk. Each play call builds a cache path from the anchor id, the script
 * text and the background path. A cached file becomes a LocalMusicItem, and a known URL becomes a
 * NetMusicItem that streams into a temp file. Otherwise a TtsItem requests synthesis and reports
 * back through onRequestUrlComplete or onRequestUrlError. mPlayItem, mCurAnchorId, mScriptContent
 * and mCurBgaUrl remember what was last played, so a repeated click can stop playback instead of
 * restarting it. PlayerEventReceiver, registered through registerBroadcast, turns player
 * broadcasts into listener calls and moves finished temp files into the cache.
 */
package com.iflytek.ui.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.CacheCleaner;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.player.item.TtsItem;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.KeyValueCache;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;

public class TTSController implements TtsItem.TtsUrlListener {
    /**
     * Context used for Toasts, stat events and the FreeFlowHelper host rewrite.
     */
    private Context mActivity;
    /**
     * Item this controller last handed to the player. It is compared with service.currentItem to
     * tell whether player state and broadcasts concern this controller.
     */
    private PlayableItem mPlayItem = null;
    private TimeoutDialog mBufDialog = null;

    private String mCurAnchorId = null;
    private String mCurBgaUrl = null;
    private String mScriptContent = null;
    private String mTTsErrDesc;
    /**
     * Final cache path and the temp path a stream or synthesis writes into. streamdata_end renames
     * the second to the first only while both are non-null.
     */
    private String mFilePath;
    private String mFileTMPPath;


    public static final int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;
    public static final int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2;
    public static final int BUSSNESS_TYPE_LISTEN = 3;

    /**
     * formatFileName and doPlayItem read this as PLAY_TTS_TYPE_NORMAL or PLAY_TTS_TYPE_WEATHER.
     * Any other value gives a null cache path.
     */
    private int mPlayType = BUSSNESS_TYPE_ORDER_COLOR_RING;
    /**
     * When non-blank, this replaces the text of each TtsItem created in doPlayItem.
     */
    private String mIshasdur;
    /**
     * Set to false when a synthesis request starts and to true in onRequestUrlComplete.
     */
    private boolean mGetTTsUrlSuccess = false;
    // 统计日志
    private String mWorkNo;
    private String mWorkName;
    private String mName;

    /**
     * A weather cache file only counts as present above 50 KB, while a normal one only needs to be
     * non-empty.
     */
    public static final int PLAY_TTS_TYPE_NORMAL = 1;
    public static final int PLAY_TTS_TYPE_WEATHER = 2;

    /**
     * 播放状态改变监听器
     */
    private OnPlayStateChangeListener mListener;

    public TTSController(Context context) {
        mActivity = context;
    }

    /**
     * ttsType is stored as mPlayType, which selects the cache directory and the size rule.
     */
    public TTSController(Context activity, int ttsType) {
        mActivity = activity;
        mPlayType = ttsType;
    }

    public void setListener(OnPlayStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Work number and name are attached to every logDiy stat event sent after this call.
     */
    public void setParam(String workNo, String workName) {
        mWorkNo = workNo;
        mWorkName = workName;

    }

    /**
     * Passed to each TtsItem created afterwards.
     */
    public void SetErrDesc(String desc) {
        mTTsErrDesc = desc;
    }

    public void setIsHasdur(String duration) {
        this.mIshasdur = duration;
    }

    /**
     * 播放主播json
     *
     * @param anchorId 主播id
     * @param url      主播声音url
     */
    @Deprecated
    public void playAnchorVoice(String anchorId, String url) {
        // A null url does nothing. A click on the item already playing for this anchor stops it.
        // Otherwise the sample plays from the cache file, or streams with its bytes saved to the
        // temp path.
        if (url == null) {
            return;
        }
        PlayerService service = getPlayer();
        if (service == null) {
            return;
        }
        // Reference equality with this item tells whether the player is still on the item this
        // controller started.
        final PlayableItem lastItem = service.currentItem;// 记住之前的item
        // Cache key is url@anchorId in the audio cache directory.
        mFilePath = formatAnchorVoiceFileName(anchorId, url);
        mFileTMPPath = mFilePath + ".temp";
        File file = new File(mFilePath);
        boolean isCached = file.exists();
        // Toggle case: PLAYING or PAUSED stops playback. UNINIT or READY means the item has
        // finished or not started, so it plays again.
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == lastItem) {// 如果是当前item
            PlayState state = service.player.getPlayState();
            switch (state) {
                case PLAYING:
                case PAUSED:
                    service.stopPlayback();
                    onPlayerStopped();
                    break;
                case UNINIT:
                case READY:
                    if (isCached) {
                        service.stopPlayback();
                        mPlayItem = new LocalMusicItem(mFilePath);
                        service.play(mPlayItem);
                    } else {
                        // The host may be rewritten by FreeFlowHelper before streaming. The stream
                        // is saved to mFileTMPPath through setSource.
                        url = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, url);
                        mPlayItem = new NetMusicItem(url);
                        mPlayItem.setSource(mFileTMPPath);
                        showBufDialog();
                        getPlayer().play(mPlayItem);
                    }
                    break;
            }
        } else {
            if (isCached) {
                mPlayItem = new LocalMusicItem(mFilePath);
                getPlayer().play(mPlayItem);
            } else {
                url = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, url);
                mPlayItem = new NetMusicItem(url);
                mPlayItem.setSource(mFileTMPPath);
                showBufDialog();
                getPlayer().play(mPlayItem);
            }
        }
        // Remembered for the next toggle check and for the anchor id passed to onPlayStop and
        // onPlayStart.
        mCurAnchorId = anchorId;
    }

    public void playTTSSampleUrl(String anchorId, String text,String name, String bgapath, String url) {
        // Only a URL ending in ".mp3" plays directly. A blank URL or one like "x.wav" falls back
        // to playOrStopTTS with isPlay false.
        if (StringUtils.isBlank(url) || !url.endsWith(".mp3")) {
            playOrStopTTS(false,anchorId, text,  name,bgapath);
            return;
        }
        PlayerService service = getPlayer();
        if (service == null) {
            return;
        }
        final PlayableItem lastItem = service.currentItem;// 记住之前的item
        // Same key that doPlayItem builds, so a file cached here is found there for the same
        // anchor, text and background.
        mFilePath = formatFileName(mPlayType, anchorId, text, bgapath);
        LogUtil.logError("yychai", anchorId +text+bgapath  +"path>>" + mFilePath);
        mFileTMPPath = mFilePath + ".temp";
        File file = new File(mFilePath);
        boolean isCached = file.exists();
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == lastItem) {// 如果是当前item
            PlayState state = service.player.getPlayState();
            switch (state) {
                case PLAYING:
                case PAUSED:
                    service.stopPlayback();
                    onPlayerStopped();
                    break;
                case UNINIT:
                case READY:
                    if (isCached) {
                        service.stopPlayback();
                        mPlayItem = new LocalMusicItem(mFilePath);
                        service.play(mPlayItem);
                        // The listener hears about the URL and file only when playback comes from
                        // the cache.
                        if (mListener != null) {
                            mListener.onTTSUrlChanged(url, mFilePath);
                        }
                    } else {
                        String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, url);
                        mPlayItem = new NetMusicItem(playUrl);
                        mPlayItem.setSource(mFileTMPPath);
                        showBufDialog();
                        getPlayer().play(mPlayItem);
                    }
                    // 统计个性彩铃TTS每次点击TTS播放
                    FlowerCollector.onEvent(mActivity,"click_play_on_tts");
                    StatEventManager.getInstance().logDiy("1",anchorId,name,mWorkNo,url,mWorkName,"1");
                    break;
            }
        } else {
            if (isCached) {
                mPlayItem = new LocalMusicItem(mFilePath);
                getPlayer().play(mPlayItem);
                if (mListener != null) {
                    mListener.onTTSUrlChanged(url, mFilePath);
                }
            } else {
                String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, url);
                mPlayItem = new NetMusicItem(playUrl);
                mPlayItem.setSource(mFileTMPPath);
                showBufDialog();
                getPlayer().play(mPlayItem);
            }
            // 统计个性彩铃TTS每次点击TTS播放
            FlowerCollector.onEvent(mActivity,"click_play_on_tts");
            StatEventManager.getInstance().logDiy("1",anchorId,name,mWorkNo,url,mWorkName,"1");
        }
        mCurAnchorId = anchorId;
    }

    /**
     * Null-safe equality: both null counts as the same anchor, and exactly one null counts as
     * different.
     */
    private boolean isSameAnchor(String anchorId2) {
        if (mCurAnchorId == null && anchorId2 == null) {
            return true;
        }
        if (mCurAnchorId == null || anchorId2 == null) {
            return false;
        }
        return mCurAnchorId.equals(anchorId2);
    }

    /**
     * 播放或停止
     *
     * @param anchorId   主播ID
     * @param ScriptContent TTS脚本文字
     */
    public void playOrStopTTS(boolean isPlay, String anchorId, String ScriptContent, String name,String bgapath ) {
        // Stored before the early return so that stat logging in doPlayItem and
        // onRequestUrlComplete uses this name.
        mName = name;

        PlayerService service = getPlayer();
        // With no player or a blank script, nothing plays and no listener method is called.
        if (service == null || StringUtils.isBlank(ScriptContent)) {
            return;
        }
        final PlayableItem lastItem = service.currentItem;// 记住之前的item
        // A toggle needs the same anchor, the same background, the same script ignoring case, and
        // the player's current item passing isSameItem. Any difference stops the old item and
        // plays the new one.
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem.isSameItem(lastItem)&&isTheSameBgaUrl(bgapath)
                && ScriptContent.equalsIgnoreCase(mScriptContent)) { // 如果是当前item
            PlayState state = service.player.getPlayState();
            switch (state) {
                // default shares this branch. With isPlay true, a click on the current item leaves
                // playback alone. With false, it stops and fires onPlayStop and onTTSClickStop.
                case PLAYING:// 对正在播放的操作点击表明停止
                case PAUSED:
                default:
                    if (!isPlay) {
                        service.stopPlayback();
                        onPlayerStopped();
                        if (mListener != null) {
                            mListener.onTTSClickStop();
                        }
                    }
                    break;
                case UNINIT:
                case READY:
                    // Stopping first makes the player start the item afresh rather than keep a
                    // finished one.
                    service.stopPlayback();
                    doPlayItem(anchorId, ScriptContent, bgapath);
                    break;
            }
        } else {
            // The previous item is stopped before the new one is chosen and started.
            service.stopPlayback();// 停止之前的
            doPlayItem(anchorId, ScriptContent,bgapath);// 播放本次
        }
    }

    private boolean isTheSameBgaUrl(String bgapath2) {
        // Blank counts as no background: null and "" match, blank against non-blank does not, and
        // otherwise exact equals decides.
        if (StringUtils.isBlank(bgapath2)  && StringUtils.isBlank(mCurBgaUrl) ) {
            return true;
        }
        if (StringUtils.isNotBlank(bgapath2) && StringUtils.isNotBlank(mCurBgaUrl)) {
            return mCurBgaUrl.equals(bgapath2);
        }
        return false;
    }

    /**
     * 判断指定主播的声音是否正在播放
     *
     * @param anchorId 主播id
     */
    public boolean isPlaying(String anchorId) {
        // True only when the anchor matches, mPlayItem is the player's current item by reference,
        // and the state is PLAYING. PAUSED gives false.
        PlayerService service = getPlayer();
        if (service == null) {
            return false;
        }
        final PlayableItem lastItem = service.currentItem;// 记住之前的item
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == lastItem) {// 如果是当前item
            PlayState state = service.player.getPlayState();
            if (state == PlayState.PLAYING) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 播放item
     *
     * @param anchorId 主播id
     */
    private void doPlayItem(String anchorId, String text , String bgapath) {
        // Identity is recorded first, so toggle checks and onPlayStop refer to this request even
        // if synthesis later fails.
        mCurAnchorId = anchorId;
        mScriptContent = text;
        mCurBgaUrl=bgapath;

        // The URL is then looked up in KeyValueCache under this path, where onRequestUrlComplete
        // stores it. The path is null for a blank anchor or an unknown type, which skips the file
        // check.
        String filePath = formatFileName(mPlayType, mCurAnchorId, mScriptContent,bgapath);// 先看看本地有没有播放内容,有tts

        // 首先从缓存中找到相应的合成链接

        String url = KeyValueCache.getInstance().get(filePath);
        // 内容,播放他
        boolean isCached = false;

        // A weather file needs more than 50 * 1024 = 51200 bytes. A 40 KB weather file is treated
        // as missing, while a normal file needs only 1 byte.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // 已缓存的文件需非空,天气tts需大于50K
                if (file.length() > (mPlayType == PLAY_TTS_TYPE_NORMAL ? 0 : 50 * 1024)) {
                    isCached = true;
                }
            }
        }

        // Cleared so that streamdata_end leaves known-URL playback alone. Only the synthesis
        // branch sets these again.
        mFilePath = null;
        mFileTMPPath = null;
        // A known URL skips synthesis and plays either the cached file or the URL as a stream.
        if (StringUtils.isNotBlank(url)) {
            if (mListener != null) {
                mListener.onTTSUrlChanged(url, filePath);
            }
            if (isCached) {
                mPlayItem = new LocalMusicItem(filePath);
                if (getPlayer() != null) {
                    getPlayer().play(mPlayItem);
                }
            } else {
                String playlUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, url);
                mPlayItem = new NetMusicItem(playlUrl);
                mPlayItem.setSource(mFileTMPPath);
                showBufDialog();
                getPlayer().play(mPlayItem);
            }

            // 统计个性彩铃TTS每次点击TTS播放
            FlowerCollector.onEvent(mActivity,"click_play_on_tts");
            StatEventManager.getInstance().logDiy("1", mCurAnchorId,mName,mWorkNo, url,mWorkName, "1");
        } else {// 请求链接
            // With no known URL, a TtsItem requests synthesis into filePath + ".tmp". It reports
            // back to this controller through TtsUrlListener.
            mGetTTsUrlSuccess = false;
            mFilePath = filePath;
            mFileTMPPath = filePath + ".tmp";
            mPlayItem = new TtsItem(mScriptContent, mCurAnchorId,bgapath, mFileTMPPath, this, mTTsErrDesc, mPlayType);

            if (StringUtils.isNotBlank(mIshasdur)) {
                if (mPlayItem instanceof TtsItem) {
                    TtsItem item = (TtsItem) mPlayItem;
                    item.text = mIshasdur;
                }
            }

            // Without a player nothing starts, yet onTTSClickPlay below still fires.
            if (getPlayer() != null) {
                showBufDialog();
                LogUtil.logError("yychai", "开始播放tts");
                getPlayer().play(mPlayItem);
            }
        }
        if (mListener != null) {
            mListener.onTTSClickPlay();
        }
    }

    public void cancelRequestTTS() {
        // Only a TtsItem has a synthesis request to cancel. Other item types are ignored.
        if (mPlayItem != null && mPlayItem instanceof TtsItem) {
            ((TtsItem) mPlayItem).cancelRequest();
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts from inside this app arrive.
     * Each call adds a new receiver, and the caller must hand it back to unRegisterBroadcast.
     */
    public PlayerEventReceiver registerBroadcast(Context context) {
        PlayerEventReceiver receiver = new PlayerEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ringdiy.requesturl.start");
        filter.addAction("com.iflytek.ringdiy.requesturl.end");
        filter.addAction("com.iflytek.ringdiy.playstatechanged");
        filter.addAction("com.iflytek.ringdiy.playbackcomplete");
        filter.addAction("com.iflytek.ringdiy.playbackprepare");
        filter.addAction("com.iflytek.ringdiy.playbackerror");
        filter.addAction("com.iflytek.ringdiy.volchenged");
        filter.addAction("com.iflytek.ringdiy.buffering");
        filter.addAction("com.iflytek.ringdiy.streamdata_end");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    public void unRegisterBroadcast(Context context, PlayerEventReceiver receiver) {
        // A null receiver is ignored.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * onPlayStart and onPlayStop receive mCurAnchorId. URL callbacks come from both cached and
     * synthesized playback.
     */
    public interface OnPlayStateChangeListener {
        /**
         * 播放器状态改变
         */
        public void onPlayStart(String anchorId);

        public void onPlayStop(String anchorId);

        public void onTTSBuffering();

        /**
         * 点击播放
         */
        public void onTTSClickPlay();

        public void onPlayDuration(String duration);

        public void onTTSPlayError();

        public void onTTSClickStop();

        public void onTTSPlayRequestUrlSuccess(String url, DiyRingTTSResult result,
                                               StatItem statItem);

        public void onTTSPlayRequestUrlError(String errorMsg, StatItem statItem);

        public void onTTSUrlChanged(String url, String filePath);
    }


    /**
     * Only acts on events about mPlayItem. Any event seen while the player is on another item is
     * reported as a stop.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService service = getPlayer();
            // A missing player or action is treated as a stop.
            if (service == null || action == null) {
                onPlayerStopped();
                return;
            }
            final PlayableItem lastItem = service.currentItem;// 记住之前的item

            if (mPlayItem == null || lastItem == null || mPlayItem != lastItem) {
                onPlayerStopped();
                return;
            }

            // Only PLAYING reports a start. Other states are ignored, and a null state is reported
            // as a stop.
            if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                PlayState state = service.player.getPlayState();
                if (state != null) {
                    switch (state) {
                        case PLAYING:
                            if (mPlayItem.isSameItem(lastItem)) {
                                onPlayerStarted();
                            }
                            break;
                    }
                } else {
                    onPlayerStopped();
                }
            } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                onPlayerStopped();
            } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {// tts合成完成，缓存到本地
                // Moves a finished stream or synthesis into the cache. The old file is deleted
                // first, and an empty temp file is not accepted.
                if (lastItem == mPlayItem && mFilePath != null && mFileTMPPath != null) {
                    File tmpFile = new File(mFileTMPPath);
                    File desFile = new File(mFilePath);

                    if (desFile.exists()) {
                        desFile.delete();
                    }
                    boolean dataValid = false;

                    if (tmpFile.exists() && tmpFile.length() > 0) {
                        tmpFile.renameTo(desFile);
                        dataValid = true;
                    }

                    // CacheCleaner is called only for synthesized items whose data was moved into
                    // place.
                    if (dataValid && lastItem instanceof TtsItem) {
                        CacheCleaner.deleteCache(mFilePath);
                    }
                    // Cleared so that a repeated streamdata_end does not act again.
                    mFilePath = null;
                    mFileTMPPath = null;
                }
            } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {

            } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                // The Toast shows only for this item, with a default text when the extra is blank.
                // Clearing mPlayItem makes the next click count as a new item. onTTSPlayError
                // fires either way.
                if (mPlayItem.isSameItem(lastItem)) {
                    String errStr = intent.getStringExtra("playerrordesc");
                    if (errStr == null || errStr.trim().length() <= 0) {
                        errStr = "播放出错";
                    }
                    Toast.makeText(mActivity, errStr, Toast.LENGTH_SHORT).show();
                    mPlayItem = null;
                }
                if (mListener != null) {
                    mListener.onTTSPlayError();// 要不要做其他处理
                }
            }
        }
    }

    private PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /**
     * Reports the last anchor id as stopped and dismisses any buffering dialog.
     */
    private void onPlayerStopped() {
        if (mListener != null) {
            mListener.onPlayStop(mCurAnchorId);
        }
        dismissBufDialog();
    }

    private void onPlayerStarted() {
        if (mListener != null) {
            mListener.onPlayStart(mCurAnchorId);
        }
        dismissBufDialog();
    }


    /**
     * Buffering is signalled only through the listener. No dialog is created here.
     */
    private void showBufDialog() {
        if (mListener != null) {
            mListener.onTTSBuffering();
        }
    }

    private void dismissBufDialog() {
        if (mBufDialog != null) {
            mBufDialog.dismiss();
            mBufDialog = null;
        }
    }

    /**
     * 获得TTS缓存路径 anchor@text 对应的合成链接
     */
    public String getCurUrl(String anchorId, String text) {
        // Built with no background path, so it only matches entries stored for items played
        // without one.
        String filePath = formatFileName(mPlayType, anchorId, text,null);
        String url = KeyValueCache.getInstance().get(filePath);
        return url;
    }


    public String getCacheFilePath(String anchorId, String text) {
        return formatFileName(mPlayType, anchorId, text,null);
    }

    public static String formatFileName(int ttsType, String anchorId, String text, String bgapath) {
        String filePath = null;
        if (StringUtils.isNotBlank(anchorId)) {
            StringBuilder str = new StringBuilder();
            str.append(anchorId);
            str.append("@");
            str.append(text);
            str.append(StringUtils.isBlank(bgapath)?"":bgapath);

            if (ttsType == PLAY_TTS_TYPE_NORMAL) {
                StoragePaths.getInstance();
                filePath = StoragePaths.getAudioCacheFile(str.toString(), ".");
            } else if (ttsType == PLAY_TTS_TYPE_WEATHER) {
                StoragePaths.getInstance();
                String dir = StoragePaths.baseDir + "weather/tts/";
                StoragePaths.ensureDir(dir);
                filePath = dir + StoragePaths.buildFileName(str.toString(), ".tts");
            }
        }
        return filePath;
    }

    /**
     * True when mPlayItem is the player's current item by reference, whatever the play state.
     * isCurrentPlayItem makes the same check.
     */
    public boolean isSelfPalyItemPlaying() {
        if (mPlayItem != null) {
            PlayableItem currentPlayItem = MyApplication.getInstance().getPlayerService().currentItem;
            if (mPlayItem == currentPlayItem) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentPlayItem() {
        if (mPlayItem != null) {
            PlayableItem currentPlayItem = MyApplication.getInstance().getPlayerService().currentItem;
            if (mPlayItem == currentPlayItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key is url@anchorId. Null if either part is blank.
     */
    private String formatAnchorVoiceFileName(String anchorId, String url) {
        String filePath = null;
        if (StringUtils.isNotBlank(anchorId) && StringUtils.isNotBlank(url)) {
            StringBuilder str = new StringBuilder();
            str.append(url);
            str.append("@");
            str.append(anchorId);
            StoragePaths.getInstance();
            filePath = StoragePaths.getAudioCacheFile(str.toString(), ".");
        }
        return filePath;
    }

    /**
     * True only once the latest requested synthesis has succeeded.
     */
    public boolean getTTsUrlSuccess() {
        return this.mGetTTsUrlSuccess;
    }

    @Override
    public void onRequestUrlComplete(String url, String dur, DiyRingTTSResult result,
                                     StatItem statItem) {
        mGetTTsUrlSuccess = true;
        LogUtil.logError("yychai", "重新合成tts完成"+url);
        if (mListener != null) {
            mListener.onTTSUrlChanged(url, mFilePath);
            mListener.onTTSPlayRequestUrlSuccess(url, result, statItem);
            mListener.onPlayDuration(dur);

        }

        KeyValueCache.getInstance().put(mFilePath, url);
        // 统计个性彩铃TTS每次点击TTS播放
        FlowerCollector.onEvent(mActivity,"click_play_on_tts");
        StatEventManager.getInstance().logDiy("1", mCurAnchorId,mName,mWorkNo, url,mWorkName, "1");

    }

    /**
     * With no remembered item, the next playOrStopTTS always stops the player and plays afresh.
     */
    public void resetPlayItem() {
        mPlayItem = null;
    }

    @Override
    public void onRequestUrlError(String errorMsg, StatItem statItem) {
        if (mListener != null) {
            mListener.onTTSPlayRequestUrlError(errorMsg, statItem);
        }

    }

}
