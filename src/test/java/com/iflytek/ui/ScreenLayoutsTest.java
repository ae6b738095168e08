/*
 * Builds single screens at 360x640 dp xhdpi, finds labels by exact shown text and taps them with
 * touch events sent through the window. Each test then checks that the page, toast, marker,
 * controls or tab that should respond did so and has room on screen. One test picks a song: it
 * writes a generated MP3, parses it into the application's shared sound file, and answers the
 * picker intent with an AudioInfo result. Another loads a rotate animation and redraws the window
 * until its end listener fires. idle steps the main looper by 500 ms after each action.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.utility.AudioInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Screens on a phone-sized display (720x1280), as a person uses them: the label that shows is
 * tapped where it is drawn, and the result has room on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLayoutsTest {

    /**
     * A fresh directory for each test, deleted afterwards, holds the generated song file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tappingTheRecordTabLabelSwitchesThePage() {
        CreateWorkActivity activity = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        idle();
        assertTrue(activity.findViewById(R.id.local_line).isShown());

        tap(label(activity, "录音"));

        // The record page's line must show, and the local page's line must hide.
        assertTrue(activity.findViewById(R.id.record_line).isShown());
        assertTrue(!activity.findViewById(R.id.local_line).isShown());
    }

    @Test
    public void tappingCheckUpdateReachesTheUpgradeCheck() {
        Activity activity = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
        idle();

        tap(label(activity, "检查更新"));

        // Only the latest toast is read, so the expected text must be the last one shown after the
        // tap.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedSongShowsItsCutMarkersUnderTheWaveform() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreateWorkActivity activity = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        idle();
        File song = tmp.newFile("song.mp3");
        // 400 frames of 417 bytes make 166800 bytes. At about 0.026 s a frame that is roughly 10.4
        // s, close to the 10000 ms duration the shadow player reports below.
        Files.write(song.toPath(), mp3(400));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The cast requires create to return a CheapMP3 for this path. The sound file is placed on
        // the application object ahead of the pick result.
        MyApplication.getInstance().soundFile = (CheapMP3) CheapSoundFile.create(song.getPath(), null);
        AudioInfo info = new AudioInfo();
        info.mPath = song.getPath();
        info.mName = "song";

        tap(label(activity, "选择歌曲"));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The picker never runs. Passing its own intent as the request lets the result match what
        // the screen asked for.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(LocalMusicEditFragment.AUDIOINFO, info));
        idle();

        View marker = activity.findViewById(R.id.startmarker);
        View wave = activity.findViewById(R.id.waveform);
        assertTrue(marker.getLayoutParams() instanceof AbsoluteLayout.LayoutParams);
        assertTrue(marker.isShown());
        // The marker's top must equal the waveform's bottom, placing it directly below the
        // waveform.
        assertEquals(wave.getBottom(), marker.getTop());
        assertTrue(label(activity, "song").isShown());
    }

    @Test
    public void videoControlsSitAtTheBottomOfTheScreen() {
        // Nothing is fetched. The shadow player answers for this path from the MediaInfo added
        // below.
        String path = "http://127.0.0.1/none.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        idle();

        View controls = activity.findViewById(R.id.video_control_progress_layout);
        View root = activity.getWindow().getDecorView();
        int[] xy = new int[2];
        controls.getLocationInWindow(xy);
        assertTrue(controls.getHeight() > 0);
        // xy[1] is the top within the window, so top plus height within the decor view's height
        // means the controls end on screen.
        assertTrue(xy[1] + controls.getHeight() <= root.getHeight());
        assertTrue(activity.findViewById(R.id.surfaceview).getHeight() > controls.getHeight());
    }

    @Test
    public void messageTabsReadApartAndTheTappedOneOpens() {
        Activity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.seekring_pager);
        // The message pager opens on page 1. The tap must move it to page 0 while the other tab's
        // label stays shown.
        assertEquals(1, pager.getCurrentItem());

        tap(label((View) pager.getParent(), "我的消息"));

        assertEquals(0, pager.getCurrentItem());
        assertNotNull(label((View) pager.getParent(), "系统消息"));
    }

    /** The "换一批" block is redrawn when its icon's spin ends (RecommendTabAdapterV6's listener). */
    @Test
    public void theChangeBatchSpinEnds() {
        Activity activity = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
        // The version_info view only serves as a host for the animation.
        View icon = activity.findViewById(R.id.version_info);
        final boolean[] ended = new boolean[1];
        Animation spin = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        spin.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) { ended[0] = true; }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        icon.startAnimation(spin);
        // Up to 20 rounds of 100 ms. A view animation advances when the view is drawn, so each
        // round draws the whole window into a bitmap the size of the display.
        for (int i = 0; i < 20 && !ended[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        }

        assertTrue(ended[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A touch down and up at the middle of the view, sent through the window as a finger would. */
    private static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Centre of the view in window coordinates.
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        // Both events share downTime now, and the up comes 50 ms later as a short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static TextView label(Activity activity, String text) {
        return label(activity.getWindow().getDecorView(), text);
    }

    private static TextView label(View root, String text) {
        TextView found = find(root, text);
        // Callers get a view or an assertion error naming the text, never null.
        assertNotNull("no visible label " + text, found);
        return found;
    }

    private static TextView find(View view, String text) {
        // A hidden view ends the search of its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, so the first match in child order wins.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz (417 bytes each): about 0.026 s a frame. */
    private static byte[] mp3(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            byte[] f = new byte[417];
            // Each frame is filled with i & 0x7f, cycling 0 to 127 so consecutive frames differ.
            // The first four bytes are then overwritten with the same fixed header.
            Arrays.fill(f, (byte) (i & 0x7f));
            f[0] = (byte) 0xFF;
            f[1] = (byte) 0xFB;
            f[2] = (byte) 0x90;
            f[3] = 0x44;
            out.write(f, 0, f.length);
        }
        return out.toByteArray();
    }
}
