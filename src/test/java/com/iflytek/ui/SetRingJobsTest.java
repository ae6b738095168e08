/*
 * Drives the app under Robolectric to check two ring jobs: downloading a ring from the home list,
 * and what the set-success dialog shows or offers afterwards. The download test starts the app
 * through a JobDriver, taps through the home list and then polls the ring directory. The other two
 * tests build a SetRingtoneSuccessDialog directly and read its views from ShadowDialog's latest
 * dialog. The ring helper writes small .mp3 files, which the SMS test registers as the system's
 * ringtone and notification sound.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Downloading a ring from the home list and the result a set ring shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class, qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class SetRingJobsTest {

    @Test
    public void aHomeListDownloadIsRecordedAsDownloaded() throws Exception {
        // The recommend list is scrolled by 400 px and given 500 ms of looper time before the row
        // titled 快乐出发 is looked up.
        JobDriver d = new JobDriver().start();
        ((RecyclerView) d.current.findViewById(R.id.recommend_tab_rv)).scrollBy(0, 400);
        d.idle(500);
        View row = d.row("快乐出发");
        // When the row's index view is showing, its title area is tapped and a second allowed to
        // pass; the row is then looked up afresh rather than reusing the earlier view.
        if (row.findViewById(com.iflytek.phoneshow.R.id.ringitem_index).isShown()) {
            d.click(row.findViewById(com.iflytek.phoneshow.R.id.ringitem_title_layout));
            d.idle(1000);
        }
        d.click(d.row("快乐出发").findViewById(com.iflytek.phoneshow.R.id.work_set_download_ring));
        File saved = null;
        // Polls up to 50 rounds of 200 ms (10 s); a file counts only if its name starts with the
        // title and does not end in temp, and only once a dialog has been shown; listFiles gives
        // null while the directory is missing, which the null check covers.
        for (int i = 0; i < 50 && saved == null; i++) {
            d.idle(200);
            File[] files = new File(StoragePaths.getRingDir()).listFiles((dir, name) -> name.startsWith("快乐出发") && !name.endsWith("temp"));
            if (files != null && files.length > 0 && ShadowDialog.getLatestDialog() != null) saved = files[0];
        }
        assertNotNull("no ring file in " + StoragePaths.getRingDir(), saved);
        // The saved file's absolute path must be recorded as downloaded in DownloadCache.
        assertTrue(DownloadCache.isDownloaded(d.app, saved.getAbsolutePath()));
    }

    /** The host holds a call ring and an SMS ring; the success shown after an SMS set names the SMS one. */
    @Test
    public void smsSetSuccessNamesTheSmsRing() throws Exception {
        Activity activity = new JobDriver().start().current;
        File dir = activity.getExternalFilesDir(null);
        // RINGTONE and NOTIFICATION_SOUND point at two different files, so the name the dialog
        // shows can match only one of them.
        Settings.System.putString(activity.getContentResolver(), Settings.System.RINGTONE, Uri.fromFile(ring(dir, "来电铃")).toString());
        Settings.System.putString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND, Uri.fromFile(ring(dir, "短信铃")).toString());

        // Type 1 with no ring item; the name is filled in later, so the loop runs the main looper
        // up to 50 times, 20 ms apart, until the text is non-empty.
        new SetRingtoneSuccessDialog(activity, 1, null, null, false, null, null, null).show3();
        TextView name = ShadowDialog.getLatestDialog().findViewById(com.iflytek.phoneshow.R.id.ringtone_setting_true_name);
        for (int i = 0; i < 50 && name.getText().length() == 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The expected text is the notification file's name without its .mp3 extension.
        assertEquals("短信铃", name.getText().toString());
    }

    /** The success shown after a catalogue ring is set offers its share button, which opens the MV release screen. */
    @Test
    public void setSuccessForACatalogueRingOffersShare() throws Exception {
        Activity activity = new JobDriver().start().current;
        RingResItem ring = new RingResItem();
        ring.mId = "1004";
        ring.mTitle = "快乐出发";

        // Type 0 with a RingResItem carrying an id and a title; the share view must be shown, and
        // its click must start ReleaseRingShowActivity, as read from the activity's next started
        // intent.
        new SetRingtoneSuccessDialog(activity, 0, null, null, false, ring, null, null).show3();
        View share = ShadowDialog.getLatestDialog().findViewById(com.iflytek.phoneshow.R.id.share_btn_view);
        assertTrue(share.isShown());
        share.performClick();
        assertEquals(ReleaseRingShowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static File ring(File dir, String name) throws Exception {
        File f = new File(dir, name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Four bytes are written so the file exists with content; these tests only use its
            // name and URI.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xFB, 0x10, 0});
        }
        return f;
    }
}
