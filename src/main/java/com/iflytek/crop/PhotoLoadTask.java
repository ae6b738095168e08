/*
 * Runs JpegCropper.cropPhoto for one PhotoProcessInfo, on the AsyncTask background thread or
 * inline on the caller's thread when built as immediate, then tells the listeners the outcome.
 * start() picks the path, and both paths end in deliverResult. That method sets finished and
 * chooses onCached when the destination file exists and onLoaded otherwise. Listeners are held
 * weakly, so collected ones are skipped.
 */
package com.iflytek.crop;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.callshow.utils.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class PhotoLoadTask extends AsyncTask<PhotoProcessInfo, Integer, PhotoProcessInfo> {
	public static interface PhotoLoadListener {
		public void onLoaded(PhotoProcessInfo photo);

		public void onCached(PhotoProcessInfo photo);

		public void onOutOfMemory();
	}

	private boolean immediate = false;

	PhotoProcessInfo info;
	boolean finished = false;

	LinkedList<WeakReference<PhotoLoadListener>> listeners;

	/**
	 * A task built this way has no info or listeners and counts as finished from the start.
	 */
	public PhotoLoadTask() {
		finished = true;
	}

	public PhotoLoadTask(PhotoProcessInfo info, PhotoLoadListener listener, boolean immediate) {
		this.info = info;
		this.listeners = new LinkedList<WeakReference<PhotoLoadListener>>();
		this.listeners.add(new WeakReference<PhotoLoadListener>(listener));
		this.immediate = immediate;
		finished = false;
	}

	public final void removeListener(PhotoLoadListener listener) {
		if(listeners != null) {
			Iterator<WeakReference<PhotoLoadListener>> itor = listeners.iterator();
			while(itor.hasNext()) {
				WeakReference<PhotoLoadListener> ref = itor.next();
				PhotoLoadListener l = ref.get();
				if(l == null) {
					continue;
				}
				if(l == listener) {
					itor.remove();
				}
			}
		}
	}

	@Override
	public void onPreExecute() {
		finished = false;
	}

	@Override
	public PhotoProcessInfo doInBackground(PhotoProcessInfo... params) {
		if(isCancelled()) {
			return params[0];
		}
		PhotoProcessInfo photo = params[0];
		if(TextUtils.isEmpty(photo.getOriginalPath())) {
			return photo;
		}
		String fname = photo.getOriginalPath();
		// The stripped name is only logged; cropPhoto still receives the path as stored.
		if(fname.startsWith("file://")) {
			fname = fname.substring(7, fname.length());
		}

		Logger.log().i("load start:\n" + fname);
		long start = System.currentTimeMillis();

		try {
			JpegCropper.cropPhoto(photo);
		} catch(OutOfMemoryError e) {
			this.notifyOutOfMemory();
		}

		Logger.log().i("load cost:" + (System.currentTimeMillis() - start));

		return photo;
	}

	@Override
	public void onPostExecute(final PhotoProcessInfo result) {
		deliverResult(result);
	}

	private void deliverResult(final PhotoProcessInfo result) {
		Log.i("load", "end:\n" + result.getOriginalPath());
		finished = true;
		// A cancelled task notifies nobody; otherwise an empty or absent destination reports
		// onLoaded and an existing output file reports onCached.
		if(isCancelled()) {
		} else if(TextUtils.isEmpty(result.getDestinationPath()) || !new File(result.getDestinationPath()).exists()) {
			notifyLoaded();
		} else {
			notifyCached();
		}
	}

	/**
	 * immediate runs doInBackground and deliverResult on the calling thread, skipping
	 * onPreExecute; otherwise execute queues the task, which an AsyncTask allows only once.
	 */
	public final void start() {
		if(immediate) {
			deliverResult(doInBackground(info));
		} else {
			this.execute(info);
		}
	}

	private void notifyLoaded() {
		if(listeners == null) {
			return;
		}

		for(WeakReference<PhotoLoadListener> r : listeners) {
			PhotoLoadListener l = r.get();
			if(l == null) {
				continue;
			}

			l.onLoaded(info);
		}
	}

	private void notifyCached() {
		if(listeners == null) {
			return;
		}

		for(WeakReference<PhotoLoadListener> r : listeners) {
			PhotoLoadListener l = r.get();
			if(l == null) {
				continue;
			}

			l.onCached(info);
		}
	}

	private void notifyOutOfMemory() {
		if(listeners == null) {
			return;
		}

		for(WeakReference<PhotoLoadListener> r : listeners) {
			PhotoLoadListener l = r.get();
			if(l == null) {
				continue;
			}

			l.onOutOfMemory();
		}
	}
}
