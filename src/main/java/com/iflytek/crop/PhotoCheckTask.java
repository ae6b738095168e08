/*
 * Reads the device's image albums in the background and, when reading succeeds and the activity is
 * not finishing, posts message 4097, on which SelectPhotoHandler shows the albums and opens the
 * first one.
 */
package com.iflytek.crop;

import android.database.Cursor;
import android.os.AsyncTask;

final class PhotoCheckTask extends AsyncTask {

    final SelectPhotoActivity activity;

    PhotoCheckTask(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Cursor cursor = MediaStoreQuery.queryImageBuckets(activity);
        boolean albumsRead = SelectPhotoActivity.readAlbums(activity, cursor);
        // readAlbums has finished with the cursor by this point, so it is closed here whether or
        // not reading succeeded.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return Boolean.valueOf(albumsRead);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if (((Boolean) obj).booleanValue() && !activity.isFinishing())
            activity.handler.obtainMessage(4097).sendToTarget();
    }
}
