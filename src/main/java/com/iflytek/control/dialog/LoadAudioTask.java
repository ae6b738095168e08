/*
 * Runnable that reads audio info for the dialog's ringtoneType into dialog.audioInfo, then posts
 * UpdateUiTask to the activity's UI thread so updateUi runs there. For example, type 1 reads local
 * ring info and hides trueLayout. Types outside 0 to 2 leave audioInfo unchanged but still lead to
 * updateUi.
 */
package com.iflytek.control.dialog;

import android.view.View;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;

final class LoadAudioTask implements Runnable {

	final SetRingtoneSuccessDialog dialog;

	LoadAudioTask(SetRingtoneSuccessDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		AudioInfoReader reader = new AudioInfoReader();
		switch (dialog.ringtoneType) {
		case 0:
			dialog.audioInfo = new AudioInfo(reader.readTruetoneInfo(dialog.activity));
			break;
		case 1:
			dialog.audioInfo = new AudioInfo(reader.readLocalRingInfo(dialog.activity));
			dialog.trueLayout.setVisibility(View.GONE);
			break;
		case 2:
			dialog.audioInfo = new AudioInfo(reader.readCutRingInfo(dialog.activity));
			dialog.trueLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Posted in every case, including the default one.
		dialog.activity.runOnUiThread(new UpdateUiTask(this));
	}
}
