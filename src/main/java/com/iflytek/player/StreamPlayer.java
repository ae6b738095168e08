/*
 * Plays TTS and network music through a StreamAudioPlayer and forwards that player's events to one
 * PlayerCallback. It registers itself as the stream player's progress, ready, error, audio-track,
 * start, data-end and reset listener. play opens the item's URL directly, or, when the item has
 * none yet, waits as the item's PlayableItemListener and opens the URL in onError with type 0.
 * pause and release queue tasks on StreamAudioPlayer.executorService and set targetState at once,
 * and getState reports that target. create must run before play, which otherwise returns -5.
 */
package com.iflytek.player;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 流数据播放器
 */
public final class StreamPlayer extends BasePlayer implements PlayableItem.PlayableItemListener,
        StreamAudioPlayer.OnProgressListener, StreamAudioPlayer.OnReadyListener, StreamAudioPlayer.OnErrorListener,
        StreamAudioPlayer.OnAudioTrackListener, StreamAudioPlayer.OnStartListener, StreamAudioPlayer.OnResetListener,
        StreamAudioPlayer.OnDataEndListener {

    private Context context;
    private StreamAudioPlayer player;
    /**
     * True while waiting for the item's URL; stop and onError clear it.
     */
    private boolean playing;
    private long requestStartTime;
    private UrlPlayableItem currentItem = null;
    /**
     * Only stored, never handed to the stream player; every forwarding method checks it for null,
     * so it may be set before or after create.
     */
    PlayerCallback listener;
    private Handler handler;

    @Override
    public boolean supports(PlayerType type) {
        if (null == type) {
            return false;
        }

        switch (type) {
            case TypeTTS:
            case TypeNetMusic:
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * 创建一个流数据播放器
     */
    public StreamPlayer(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isLoading() {
        return playing;
    }

    @Override
    public void create(Context context) {
        // Calling create again releases the old stream player first, so each call yields a fresh
        // one wired to this instance.
        if (null != this.player) {

            this.release();
        }

        this.context = context;

        this.player = new StreamAudioPlayer(handler);
        this.player.progressListener = this;
        this.player.playStartListener = this;
        this.player.errorListener = this;
        this.player.audioTrackListener = this;
        this.player.startListener = this;
        this.player.dataEndListener = this;
        this.player.resetListener = this;
    }

    @Override
    public void release() {
        if (null != this.player) {
            StreamAudioPlayer streamPlayer = this.player;
            // The stop runs later on the shared executor, while the reference is dropped at once,
            // so a following create does not wait for it.
            StreamAudioPlayer.executorService.execute(streamPlayer.new StopTask());
            streamPlayer.targetState = PlayState.READY;
            this.player = null;
        }
    }

    @Override
    public int play(PlayableItem item) {
        int ret = 0;

        do {
            // 检查是否支持
            if (!supports(item.getPlayerType())) {
                LogUtil
                .logError("CacheStreamPlayer", "播放器不兼容");
                ret = -2;
                break;
            }

            if (null == this.player) {
                LogUtil
                .logError("CacheStreamPlayer",
                        "你还没有调用create方法，不能使用");
                ret = -5;
                break;
            }

            currentItem = (UrlPlayableItem) item;

            String url = currentItem.getUrl();
            // The raw url field, read separately from getUrl, names a file to record into. It is
            // opened, created or truncated, as the new recordStream after any previous stream is
            // closed. If it cannot be opened, the trace is printed, the previous stream stays and
            // playback goes on.
            String randaccessPath = currentItem.url;
            try {
                if (randaccessPath != null && this.player != null) {
                    FileOutputStream output = new FileOutputStream(randaccessPath);
                    StreamAudioPlayer streamPlayer = this.player;
                    if (streamPlayer.recordStream != null) {
                        streamPlayer.closeOutput();
                    }
                    streamPlayer.recordStream = output;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (null != url) {

                MyApplication app = MyApplication.getInstance();
                // When callShowReady is false and the network is a connected non-Wi-Fi one,
                // message 6 goes to the application handler; an empty network type skips it.
                if (!app.callShowReady) {
                    String networkType = ApnProvider.getNetworkType(app);
                    if (!"wifi".equalsIgnoreCase(networkType) && !StringUtils.isEmpty(networkType)) {
                        NetworkMonitor monitor = NetworkMonitor.getInstance(app);
                        boolean hasData = monitor.activeNetwork != null && monitor.activeNetwork.isConnected()
                                && monitor.activeNetwork.getState() == NetworkInfo.State.CONNECTED;
                        if (hasData) {
                            app.handler.sendEmptyMessage(6);
                        }
                    }
                }
                // Seekable items get buffering, and openSource uses the item's priority; playback
                // itself starts later, in onAudioTrackReady.
                this.player.bufferingEnabled = currentItem.isSeekable();
                this.player.openSource(url, currentItem.getPriority());
                this.player.prepare();
            } else if (null != currentItem) {
                if (null != this.listener) {
                    listener.onLoading();
                }
                this.playing = true;
                requestStartTime = System.currentTimeMillis();
                currentItem.setListener(this);
            }
        } while (false);

        return ret;
    }

    @Override
    public boolean pause() {
        boolean ret = false;

        if (null != this.player) {
            StreamAudioPlayer streamPlayer = this.player;
            // Before preparation nothing happens and false is returned. Once prepared, true is
            // returned even when already paused, and a PauseTask is queued only when the player is
            // playing or about to play.
            if (streamPlayer.prepared) {
                if (streamPlayer.targetState == PlayState.PLAYING
                        || streamPlayer.state == PlayState.PLAYING) {
                    StreamAudioPlayer.executorService.execute(streamPlayer.new PauseTask());
                    streamPlayer.targetState = PlayState.PAUSED;
                }
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public boolean resume() {
        boolean ret = false;

        if (null != this.player) {
            ret = this.player.play();
        }

        return ret;
    }

    @Override
    public int stop() {
        int ret = 0;
        playing = false;
        if (null != this.currentItem) {
            this.currentItem.cancelRequest();
        }
        if (null != this.player) {
            // stop calls replay rather than queuing a StopTask as release does, and always returns
            // 0.
            this.player.replay();
        }

        return ret;
    }

    @Override
    public void onStatusChanged(int event, int value) {
        super.onStatusChanged(event, value);
    }

    @Override
    public PlayState getState() {
        PlayState ret = PlayState.UNINIT;

        if (null != this.player) {
            // Reports the requested state, which pause and release set as they queue a task, so it
            // can run ahead of the stream player's own state.
            ret = this.player.targetState;
        }

        return ret;
    }

    @Override
    public int getDuration() {
        int duration = 0;

        if (null != this.player) {
            duration = this.player.duration;
        }

        return duration;
    }

    @Override
    public int getPosition() {
        int poistion = 0;
        if (player != null) {
            // previousProgress, narrowed to int, serves as the position.
            poistion = (int) this.player.previousProgress;
        }

        return poistion;
    }

    @Override
    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int value) {
        if (null != listener) {
            listener.onProgress(value);
        }
    }

    @Override
    public void onReady() {
        // The ready event is forwarded as onComplete.
        if (null != listener) {
            listener.onComplete();
        }
    }

    @Override
    public void onError(int type) {
        if (null != listener) {
            listener.onError(type, null);
        }
    }

    @Override
    public void onAudioTrackReady(StreamAudioPlayer player) {
        if (null != listener) {
            listener.onPrepared();
        }
        // Playback starts on its own once the audio track is ready, right after onPrepared.
        player.play();
    }

    @Override
    public void onError(String url, int type, String msg) {
        playing = false;
        // Type 0 means the URL arrived: it is opened with priority 0 rather than the item's own,
        // prepared and reported as onLoaded. Any other type reaches the listener as error 1 with
        // the message.
        if (0 == type) {
            LogUtil.logError("somusic", "请求播放接口耗时："
                    + (System.currentTimeMillis() - requestStartTime) + "毫秒");
            LogUtil.logError("kuyin", "播放地址：" + url);
            player.openSource(url, 0);
            this.player.bufferingEnabled = currentItem.isSeekable();
            player.prepare();
            if (null != listener) {
                listener.onLoaded();
            }
        } else {
            if (null != listener) {
                listener.onError(1, msg);
            }
        }
    }

    @Override
    public void onStart() {
        if (null != listener) {
            listener.onStart();
        }
    }

    @Override
    public void onDataEnd() {
        if (null != listener) {
            listener.onDataEnd();
        }
    }

    @Override
    public void onReset() {
        // A reset of the stream player is reported to the listener as onStop.
        if (null != listener) {
            listener.onStop();
        }
    }
}
