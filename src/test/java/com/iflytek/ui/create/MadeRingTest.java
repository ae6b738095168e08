/*
 * Exercises the made-ring pipeline. PCM recordings written to the cache directory go through
 * AacEncodeTask, VoiceChangeTask, Mp3CutTask or AudioCutHelper, and the output's length or ADTS
 * framing is checked. Tasks run on TaskExecutor and report through one shared listener, which
 * stores the finished path or an error text in encoded for awaitEnd to poll. Other tests drive
 * CreateWorkActivity, the set dialog and PlayerService. A shadowed AudioRecord whose setup fails
 * checks AudioRecorder's error path.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.iflytek.control.dialog.SelectOptionsDialog;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.recoder.AudioRecorder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.Mp3CutTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.ui.create.runnable.VoiceChangeTask;
import com.iflytek.utility.AudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

/** A recorded ring is encoded to AAC (ADTS frames) and set as the phone's ringtone, as a made ring is. */
@RunWith(RobolectricTestRunner.class)
public class MadeRingTest {

    /**
     * Volatile because tasks write it from their own thread while the test thread polls it; JUnit
     * builds a new instance per test, so it starts null each time.
     */
    private volatile String encoded;
    private final AudioTask.Listener listener = new AudioTask.Listener() {
        public void onRunProgress(int progress, int maxProgress, int code) {}
        public void onRunComplete(String targetPath, int taskType) { encoded = targetPath; }
        // An error is stored as text, so awaitEnd returns it and a path assertion fails while
        // showing the code.
        public void onRunError(int errId, int taskType) { encoded = "error " + errId; }
        public void onUpdateDuration(int duration) {}
        public void onUpdateAudioParam(AudioParam param) {}
    };

    @Test
    public void recordingEncodesToAdtsAacAndBecomesTheRingtone() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File pcm = new File(activity.getCacheDir(), "record.pcm");
        // 8192 16-bit samples of a sine with amplitude 8000; i steps by 2 bytes, so one cycle ends
        // at i = 80, that is, every 40 samples.
        byte[] samples = new byte[16384];
        for (int i = 0; i < samples.length; i += 2) {
            short s = (short) (8000 * Math.sin(i * Math.PI / 40));
            // Little-endian: the low byte goes first, then the high byte.
            samples[i] = (byte) s;
            samples[i + 1] = (byte) (s >> 8);
        }
        FileOutputStream out = new FileOutputStream(pcm);
        out.write(samples);
        out.close();
        File aac = new File(activity.getCacheDir(), "record.aac");
        byte[] bytes = encodeToAac(pcm, aac);

        // ADTS: sync word, MPEG-4 AAC LC, 16 kHz (index 8), mono; frames follow one another
        int frames = 0;
        // Each ADTS frame's 13-bit length, header included, is spread over the low 2 bits of byte
        // 3, all of byte 4 and the top 3 bits of byte 5; adding it lands on the next header, and
        // the loop ends at the file's end.
        for (int at = 0; at < bytes.length; frames++) {
            assertEquals(0xFF, bytes[at] & 0xFF);
            // 0xF1 completes the sync word and marks MPEG-4 with no CRC, so each header is 7
            // bytes.
            assertEquals(0xF1, bytes[at + 1] & 0xFF);
            // Profile bits 01 (LC) plus sampling index 8 shifted into bits 2 to 5: 0x40 | 0x20 =
            // 0x60.
            assertEquals(0x40 | (8 << 2), bytes[at + 2] & 0xFF);
            // With byte 2's low bit already 0, the top two bits of byte 3 being 01 make channel
            // configuration 1, mono.
            assertEquals(1, (bytes[at + 3] & 0xC0) >> 6);
            at += ((bytes[at + 3] & 3) << 11) | ((bytes[at + 4] & 0xFF) << 3) | ((bytes[at + 5] & 0xFF) >> 5);
        }
        // The payloads across all frames add up to the PCM length, so the file is 16384 + 7 ×
        // frames bytes.
        assertEquals(samples.length + 7 * frames, bytes.length);

        // the set dialog that RecordRingFragment.startSet opens (mode 1: a made aac ring), 设为来电铃声
        SelectOptionsDialog dialog = new SelectOptionsDialog(activity, null, 1, null, null, "5", aac.getPath(),
                "我的声音", new Handler(Looper.getMainLooper()), null, null, false, null);
        dialog.showDialog();
        // After the tap, the loop idles the looper every 20 ms, up to 250 times, until a default
        // ringtone URI is set.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_ringtone_btn).performClick();
        Uri ring = null;
        for (int i = 0; i < 250 && ring == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ring = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        }
        assertNotNull(ring);
        // The content behind that URI must match the encoded file byte for byte.
        InputStream in = activity.getContentResolver().openInputStream(ring);
        byte[] set = new byte[bytes.length];
        assertEquals(bytes.length, in.read(set));
        in.close();
        assertArrayEquals(bytes, set);
    }

    /** A recording of 5000 bytes of silence: not a whole number of read buffers or voice blocks. */
    private static File silentPcm(Activity activity, String name) throws Exception {
        File pcm = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(pcm);
        out.write(new byte[5000]);
        out.close();
        return pcm;
    }

    /** Waits for the task's listener to hear its end, and returns what it heard. */
    private String awaitEnd() throws InterruptedException {
        // Waits up to 250 × 20 ms (5 s); returns null if the listener heard nothing in that time.
        for (int i = 0; i < 250 && encoded == null; i++) {
            Thread.sleep(20);
        }
        return encoded;
    }

    /** Encodes the recording as RecordRingFragment does and returns the AAC file's bytes. */
    private byte[] encodeToAac(File pcm, File aac) throws Exception {
        TaskExecutor.getInstance().runTask(new AacEncodeTask(pcm.getPath(), aac.getPath(), listener));
        assertEquals(aac.getPath(), awaitEnd());
        return Files.readAllBytes(aac.toPath());
    }

    /** A recording that is not a whole number of read buffers is encoded as it is: no stale bytes after its short last read. */
    @Test
    public void recordingOfAnyLengthEncodesOnlyItsOwnBytes() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File pcm = silentPcm(activity, "short.pcm");
        byte[] bytes = encodeToAac(pcm, new File(activity.getCacheDir(), "short.aac"));
        int frames = 0;
        for (int at = 0; at < bytes.length; frames++) {
            // Frames are counted by their length fields only; the file must be 5000 payload bytes
            // plus 7 per header.
            at += ((bytes[at + 3] & 3) << 11) | ((bytes[at + 4] & 0xFF) << 3) | ((bytes[at + 5] & 0xFF) >> 5);
        }
        assertEquals(5000 + 7 * frames, bytes.length);
    }

    /** A picked song's preview plays on past the first refresh of the cut screen. */
    @Test
    public void aPickedSongKeepsPlaying() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The service is created directly and its binder registered with the shadow application,
        // so a bind to PlayerService hands back this instance.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(new Intent(app, PlayerService.class)));
        MyApplication.getInstance().getPlayerService();
        CreateWorkActivity activity = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File song = new File(activity.getCacheDir(), "song.mp3");
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // 1200 frames of 417 bytes, each opening with the same four bytes and zero-filled after.
        for (int i = 0; i < 1200; i++) {
            byte[] f = new byte[417];
            f[0] = (byte) 0xFF;
            f[1] = (byte) 0xFB;
            f[2] = (byte) 0x90;
            f[3] = 0x44;
            mp3.write(f, 0, f.length);
        }
        Files.write(song.toPath(), mp3.toByteArray());
        // ShadowMediaPlayer needs media info for the path; this gives it a 31000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(31000, 0));
        MyApplication.getInstance().soundFile = (CheapMP3) CheapSoundFile.create(song.getPath(), null);
        AudioInfo info = new AudioInfo();
        info.mPath = song.getPath();
        info.mName = "song";

        activity.findViewById(R.id.select_song).performClick();
        // The activity started by select_song answers with RESULT_OK and the AudioInfo, as if a
        // song had been picked.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(LocalMusicEditFragment.AUDIOINFO, info));
        for (int i = 0; i < 20; i++) {
            // the screen is drawn as the host draws it; the waveform's draw schedules the cursor refresh
            View screen = activity.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            // 20 rounds of a draw plus 100 ms of looper time, about 2 s in all, after which the
            // player must still be PLAYING.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(PlayState.PLAYING, service.player.getPlayState());
    }

    /** 分享 from the record page with no server to take the upload: the upload dialog offers its retry. */
    @Test
    public void aFailedUploadOffersRetry() throws Exception {
        CreateWorkActivity activity = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CreateWorkBaseFragment page = null;
        // Keeps the last RecordRingFragment among the activity's fragments.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordRingFragment) {
                page = (RecordRingFragment) f;
            }
        }
        String server = System.getProperty("ringdiy.server.url");
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
        // the upload's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ringdiy.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/s/");
        }
        try {
            // silentPcm writes 5000 zero bytes under the given name, which is enough for this
            // upload.
            page.uploadFile(silentPcm(activity, "work.aac").getPath(), new UploadWorkProtocol("aac"));
            View retry = ShadowDialog.getLatestDialog().findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
            // Polls until the dialog's dlg_ok button shows, up to 250 × 20 ms.
            for (int i = 0; i < 250 && !retry.isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(retry.isShown());
        } finally {
            // Restores the property value read before the test.
            System.setProperty("ringdiy.server.url", server);
        }
    }

    /** The robot voice (type 8) changes the recording block by block and keeps its length: no stale bytes after a short last block. */
    @Test
    public void robotVoiceKeepsTheRecordingsLength() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File pcm = silentPcm(activity, "voice.pcm");
        File robot = new File(activity.getCacheDir(), "voice.pcm机器人");
        // Type 8 is the robot voice; the output must be exactly the input's 5000 bytes.
        TaskExecutor.getInstance().runTask(new VoiceChangeTask(pcm.getPath(), robot.getPath(), listener, 8));
        assertEquals(robot.getPath(), awaitEnd());
        assertEquals(5000, robot.length());
    }

    /** A cut copies its range and no more, though the range is not a whole number of 4096-byte chunks. */
    @Test
    public void aCutCopiesOnlyItsRange() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File pcm = silentPcm(activity, "cut.pcm");
        File cut = new File(activity.getCacheDir(), "cut.pcm.cut");
        // The range 1000 to 4000 within the 5000-byte file gives 3000 bytes; the listener stores
        // "cut " and the code, and 0 is expected.
        AudioCutHelper helper = new AudioCutHelper(1000, 4000, pcm.getPath(), cut.getPath());
        helper.setListener(new AudioCutHelper.OnAudioCutHelperListener() {
            public void onAudioCutFinishWithError(int code, String wavePath, String pcmPath) { encoded = "cut " + code; }
            public void onAudioCutStart() {}
        });
        helper.startCut();
        assertEquals("cut 0", awaitEnd());
        assertEquals(3000, cut.length());
    }

    /** The cut of a picked song (mono 44100 Hz, with effects) keeps just the chosen 30 ms. */
    @Test
    public void aSongCutKeepsOnlyTheChosenTime() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File pcm = silentPcm(activity, "song.pcm");
        File cut = new File(activity.getCacheDir(), "cutsong.pcm");
        TaskExecutor.getInstance().runTask(new Mp3CutTask(pcm.getPath(), cut.getPath(), listener, 0, 30, 1, 44100));
        assertEquals(cut.getPath(), awaitEnd());
        // 30 ms at 44100 samples per second and 2 bytes per sample: 30 × 44100 × 2 / 1000 = 2646
        // bytes.
        assertEquals(30 * 44100 * 2 / 1000, cut.length());
    }

    /** A microphone that cannot be opened fails the start as a record error, before anything takes it as begun. */
    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneIsARecordError() {
        final StringBuilder heard = new StringBuilder();
        // The listener field is set directly; start must return false and report code -1, with no
        // start callback before it.
        AudioRecorder recorder = new AudioRecorder();
        recorder.listener = new AudioRecorder.RecordListener() {
            public void onRecordStart(AudioRecorder r) { heard.append("start "); }
            public void onRecordData(AudioRecorder r, byte[] data, int length) {}
            public void onRecordEnd(AudioRecorder r) {}
            public void onRecordError(AudioRecorder r, int errorCode) { heard.append("error ").append(errorCode); }
        };
        assertFalse(recorder.start());
        assertEquals("error -1", heard.toString());
    }

    /** The host's microphone, held by another app: the native recorder cannot be set up. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected int native_setup(Object audioRecordThis, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int buffSizeInBytes, int[] session, Parcel attributionSource,
                long nativeRecordInJavaObj, int maxSharedAudioHistoryMs, int halInputFlags) {
            // Returning -1 from native_setup makes AudioRecord's set-up fail; the parameter list
            // has to match the platform method for Robolectric to apply this shadow.
            return -1;
        }
    }
}
