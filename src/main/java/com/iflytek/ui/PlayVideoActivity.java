/*
 * Plays the video at the path intent extra on a SurfaceView through VideoPlayer, with a play
 * button, seek bar, time text and loading and network-error overlays. The activity serves as
 * player listener, surface callback and click and seek listener; preparation starts at the first
 * surfaceCreated, and onPrepared stops PlayerService playback before starting the video.
 * PlayVideoHandler dispatches by message code: a one-second tick from progressTimer refreshes time
 * and progress, code 1 aborts a still-preparing player when no network is active, and code 2 hides
 * the controls. Screen-off and connectivity broadcasts pause playback, toast the network type and
 * abort preparation when both Wi-Fi and mobile are down.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.player.VideoPlayer.VideoPlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.NetworkMonitor;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放页面
 */
public class PlayVideoActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener,SeekBar.OnSeekBarChangeListener,VideoPlayer.VideoPlayerListener{
    private String videoPath;
    private SurfaceView surfaceView;
    View videoLayout;
    private View playArea;
    View networkErrorTip;
    View progressLayout;
    private ImageView playButton;
    SeekBar progressBar;
    TextView timeText;
    View loadingView;
    VideoPlayer videoPlayer;
    /**
     * Seek target in getDuration units, computed as the thumb moves and applied only when the
     * touch ends.
     */
    private int seekPosition;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Last positive duration read by the progress tick; it stays 0 until a tick runs during
     * playback, so formatTime shows 00:00 as the total until then.
     */
    int duration;

    /**
     * Last seen connectivity states, both null at start; NetworkReceiver reacts only when either
     * one changes.
     */
    private NetworkInfo.State lastWifiState;
    private NetworkInfo.State lastMobileState;

    /**
     * Its thread does no UI work; the task only posts message 0 so the work runs in
     * controlHandler.
     */
    private Timer progressTimer = new Timer();

    /**
     * Separates the first surfaceCreated, which starts preparation, from later ones, which only
     * show the controls.
     */
    private boolean initialLoad = true;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    private NetworkReceiver networkReceiver = new NetworkReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        progressLayout = findViewById(R.id.video_control_progress_layout);
        playButton = (ImageView) findViewById(R.id.play);
        progressBar = (SeekBar) findViewById(R.id.progress);
        timeText = (TextView) findViewById(R.id.time_playcount_tv);
        loadingView = findViewById(R.id.loading);
        videoLayout = findViewById(R.id.play_video_layout);
        playArea = findViewById(R.id.play_video);
        networkErrorTip = findViewById(R.id.network_error_tip);

        progressBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        playArea.setOnClickListener(this);

        videoPath = getIntent().getStringExtra("path");
        videoPlayer = new VideoPlayer();
        videoPlayer.listener = this;
        videoPlayer.setDataSource(videoPath);
        // Nothing is prepared here; preparation waits for surfaceCreated so the display can be
        // attached.
        surfaceView.getHolder().addCallback(this);
        // Ticks start at once and repeat every 1000 ms until onDestroy cancels the timer.
        progressTimer.schedule(progressTask, 0, 1000);
        IntentFilter vp = new IntentFilter();
        vp.addAction(Intent.ACTION_SCREEN_ON);
        vp.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, vp);
        IntentFilter np = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, np);
    }

    @Override
    protected void onResume() {
        super.onResume();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is made on every resume; with reference counting off, the single release in
        // onPause frees it.
        wakeLock = powerManager.newWakeLock(536870922, "CreateAcitivty");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // onPause nulls both fields, so the check keeps a second pause without a resume from
        // touching a null lock.
        if (wakeLock != null) {
            wakeLock.release();
            powerManager = null;
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoPlayer != null) {
            videoPlayer.release();
        }
        // Cancelling the timer stops new ticks, and unregistering pairs with the registrations
        // made in onCreate.
        progressTimer.cancel();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        if (videoPlayer != null) {
            // The first surface starts async preparation, shows the loading view, hides the
            // overlay layout and arms the timeout check.
            if (initialLoad) {
                initialLoad = false;
                videoPlayer.prepareAsync();
                loadingView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                // Checks the preparation one minute (60000 ms) later.
                controlHandler.sendEmptyMessageDelayed(ACTION_CHECK_TIMEOUT_PREPARE, 60000L);
            } else {
                // A recreated surface cancels any pending auto-hide and shows the controls, which
                // then stay until the next timer is armed.
                controlHandler.removeMessages(ACTION_HIDE_CONTROL);
                progressLayout.setVisibility(View.VISIBLE);
            }
            // The new holder is attached in both branches, each time a surface is created.
            videoPlayer.setDisplay(surfaceholder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoPlayer != null) {
            // Only a playing video is paused here and its overlay shown; other states keep their
            // UI.
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
                videoLayout.setVisibility(View.VISIBLE);
                networkErrorTip.setVisibility(View.GONE);
                controlHandler.removeMessages(ACTION_CHECK_TIMEOUT_PREPARE);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stopping PlayerService playback keeps the video from playing over other audio in the
        // app.
        PlayerService player = MyApplication.getInstance().getPlayerService();
        if (player != null) {
            player.stopPlayback();
        }
        if (videoPlayer != null) {
            videoPlayer.start();
            playButton.setImageResource(R.drawable.kuring_detail_video_play_pause);
            loadingView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            // Preparation finished, so the pending timeout is cancelled, and the controls will
            // hide 5 s after playback starts.
            controlHandler.removeMessages(ACTION_CHECK_TIMEOUT_PREPARE);
            controlHandler.removeMessages(ACTION_HIDE_CONTROL);
            controlHandler.sendEmptyMessageDelayed(ACTION_HIDE_CONTROL, 5000L);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // MediaPlayer gives percent as 0..100, the same scale the tick uses for the primary
        // progress.
        progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
        progressLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        networkErrorTip.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // The bar and elapsed time go back to zero while the total keeps the last known duration.
        timeText.setText("00:00/" + formatTime(duration));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
        progressLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        networkErrorTip.setVisibility(View.GONE);
        // With no active network the inline tip is shown; otherwise a toast reports a generic play
        // error.
        if (!NetworkMonitor.isActiveNetworkAvailable(PlayVideoActivity.this)) {
            networkErrorTip.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(PlayVideoActivity.this, R.string.video_play_error, Toast.LENGTH_SHORT).show();
        }
        loadingView.setVisibility(View.GONE);
        controlHandler.removeMessages(ACTION_CHECK_TIMEOUT_PREPARE);
        return false;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoPlayState state = videoPlayer.playState;
        if (state == VideoPlayState.PAUSED || state == VideoPlayState.PLAYING || state == VideoPlayState.COMPLETED) {
            // Computed only in states where the player has a position; e.g. duration 200000,
            // progress 25 and max 100 give 50000. The product stays within int only while duration
            // × progress is at most 2147483647, about 21.4 million at progress 100.
            seekPosition = (videoPlayer.getDuration() * progress) / seekBar.getMax();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        VideoPlayState state = videoPlayer.playState;
        if (state == VideoPlayState.PAUSED || state == VideoPlayState.PLAYING || state == VideoPlayState.COMPLETED) {
            // The time text updates at once instead of waiting for the next tick.
            videoPlayer.seekTo(seekPosition);
            timeText.setText(formatTime(videoPlayer.getCurrentPosition()) + "/" + formatTime(duration));
        }
    }

    @Override
    public void onClick(View v) {
        if (playButton == v || playArea == v) {
            VideoPlayState state = videoPlayer.playState;
            // INIT or STOP prepares again without touching the data source; ERROR or IDLE sets the
            // data source first. Both re-arm the 60 s timeout, removing any earlier one.
            if (state == VideoPlayState.INIT || state == VideoPlayState.STOP) {
                videoPlayer.prepareAsync();
                loadingView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                controlHandler.removeMessages(ACTION_CHECK_TIMEOUT_PREPARE);
                controlHandler.sendEmptyMessageDelayed(ACTION_CHECK_TIMEOUT_PREPARE, 60000L);
            } else if (state == VideoPlayState.ERROR || state == VideoPlayState.IDLE) {
                videoPlayer.setDataSource(videoPath);
                videoPlayer.prepareAsync();
                loadingView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                controlHandler.removeMessages(ACTION_CHECK_TIMEOUT_PREPARE);
                controlHandler.sendEmptyMessageDelayed(ACTION_CHECK_TIMEOUT_PREPARE, 60000L);
            } else if (state == VideoPlayState.PLAYING) {
                videoPlayer.pause();
                playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
                videoLayout.setVisibility(View.VISIBLE);
                networkErrorTip.setVisibility(View.GONE);
            } else if (state == VideoPlayState.PAUSED || state == VideoPlayState.COMPLETED) {
                videoPlayer.start();
                playButton.setImageResource(R.drawable.kuring_detail_video_play_pause);
                videoLayout.setVisibility(View.GONE);
                controlHandler.removeMessages(ACTION_HIDE_CONTROL);
                controlHandler.sendEmptyMessageDelayed(ACTION_HIDE_CONTROL, 5000L);
            }
        } else if (surfaceView == v) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                controlHandler.removeMessages(ACTION_HIDE_CONTROL);
                controlHandler.sendEmptyMessageDelayed(ACTION_HIDE_CONTROL, 5000L);
            }
        }
    }

    // 毫秒转为 mm:ss，秒数四舍五入
    public static String formatTime(int time) {
        String text = "00:00";
        // Zero returns 00:00 directly; any other time under 500 ms rounds to 0 s and is raised to
        // 00:01 below.
        if (time != 0) {
            float totalSeconds = time / 1000.0F;
            int minutes = (int) (totalSeconds / 60F);
            float secondsPart = totalSeconds % 60F;
            int seconds;
            // The fraction of a second rounds half up; e.g. 59600 ms is 0 min and 59.6 s, rounded
            // to 60, which the carry below turns into 01:00.
            if (secondsPart % 1.0F < 0.5D) {
                seconds = (int) secondsPart;
            } else {
                seconds = (int) secondsPart + 1;
            }
            // Any non-zero time shows at least one second, and a rounded 60 carries into the
            // minutes.
            if (seconds == 0 && minutes == 0) {
                seconds = 1;
            } else if (seconds == 60) {
                minutes++;
                seconds = 0;
            }
            String minuteText = String.valueOf(minutes);
            // Only values under 10 get padding, so 100 minutes or more print in three digits, e.g.
            // 6000000 ms gives 100:00.
            if (minutes < 10) {
                minuteText = "0" + minuteText;
            }
            String secondText = String.valueOf(seconds);
            if (seconds < 10 && secondText.length() == 1) {
                secondText = "0" + secondText;
            }
            text = minuteText + ":" + secondText;
        }
        return text;
    }

    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Code 0 matches neither action constant, so the handler treats it as a progress tick.
            controlHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Created while the activity is constructed; it reaches the activity only through a
     * WeakReference and drops messages once that is cleared.
     */
    Handler controlHandler = new PlayVideoHandler(this);

    /**
     * Codes 1 and 2 are kept apart from 0, the tick code sent by progressTask.
     */
    private static final int ACTION_CHECK_TIMEOUT_PREPARE = 1;
    private static final int ACTION_HIDE_CONTROL = 2;

    static class PlayVideoHandler extends Handler {

        private WeakReference<PlayVideoActivity> mActivityRef;

        public PlayVideoHandler(PlayVideoActivity activity) {
            mActivityRef = new WeakReference<PlayVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayVideoActivity activity = mActivityRef.get();
            if (activity != null) {
                if (msg.what == ACTION_CHECK_TIMEOUT_PREPARE) {
                    // The timeout acts only with no active network and a player still preparing;
                    // with a network, slow preparation is left to continue.
                    if (!NetworkMonitor.isActiveNetworkAvailable(activity)) {
                        if (activity.videoPlayer.playState == VideoPlayState.PREPARING) {
                            // Aborts preparation and restores the stopped look with the network
                            // tip, the same steps NetworkReceiver takes when both networks are
                            // down.
                            activity.videoPlayer.reset();
                            activity.loadingView.setVisibility(View.GONE);
                            activity.playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
                            activity.videoLayout.setVisibility(View.VISIBLE);
                            activity.networkErrorTip.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (msg.what == ACTION_HIDE_CONTROL) {
                    activity.progressLayout.setVisibility(View.GONE);
                } else {
                    try {
                        // Ticks do nothing unless the video is playing, so the bar freezes while
                        // paused.
                        if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
                            // 时长取自播放器，未知（0）时沿用已有的值
                            int total = activity.videoPlayer.getDuration();
                            if (total > 0) {
                                activity.duration = total;
                            }
                            activity.timeText.setText(formatTime(activity.videoPlayer.getCurrentPosition()) + "/" + formatTime(activity.duration));
                            // Progress is a percentage of duration, e.g. 30000 of 120000 gives 25;
                            // a duration still at 0 makes the integer division throw
                            // ArithmeticException, which the catch below absorbs.
                            activity.progressBar.setProgress(activity.videoPlayer.getCurrentPosition() * 100 / activity.duration);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Pauses a playing video when the screen goes off; screen-on arrives as well but changes
     * nothing, and lastAction only holds the latest action.
     */
    private final class ScreenReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public final void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
                    controlHandler.removeMessages(ACTION_CHECK_TIMEOUT_PREPARE);
                }
            }
        }
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering in onCreate delivers the current
     * state straight away; this flag marks that first delivery.
     */
    private boolean firstNetworkChange = true;
    private final class NetworkReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State curWifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State curMobileState = mobileInfo != null ? mobileInfo.getState() : null;
            if (curWifiState != lastWifiState || curMobileState != lastMobileState) {
                lastWifiState = curWifiState;
                lastMobileState = curMobileState;
                // The first two cases need both infos present: Wi-Fi down with mobile up warns
                // about mobile data, and both down warns of no network. A connected Wi-Fi falls to
                // the third case.
                if (curWifiState != null && curMobileState != null
                        && NetworkInfo.State.CONNECTED != curWifiState && NetworkInfo.State.CONNECTED == curMobileState ){
                    Toast.makeText(PlayVideoActivity.this, R.string.cur_network_mobile_net, Toast.LENGTH_SHORT).show();
                }else if(curWifiState != null && curMobileState != null
                        && NetworkInfo.State.CONNECTED != curWifiState && NetworkInfo.State.CONNECTED != curMobileState){
                    Toast.makeText(PlayVideoActivity.this, R.string.cur_network_no_net, Toast.LENGTH_SHORT).show();
                    // Only a preparing player is reset; a playing or paused one is left alone.
                    if(videoPlayer.playState == VideoPlayState.PREPARING){
                        videoPlayer.reset();
                        loadingView.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
                        videoLayout.setVisibility(View.VISIBLE);
                        networkErrorTip.setVisibility(View.VISIBLE);
                    }
                }else if (curWifiState != null && NetworkInfo.State.CONNECTED == curWifiState) {
                    if (!firstNetworkChange){
                        Toast.makeText(PlayVideoActivity.this, R.string.cur_network_wifi, Toast.LENGTH_SHORT).show();
                    }
                }
                firstNetworkChange = false; //第一次网络变化不弹WiFi提示
            }
        }
    }
}
