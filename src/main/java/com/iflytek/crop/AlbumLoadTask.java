/*
 * Reads image album buckets for an AlbumFragment off the main thread, then notifies the fragment's
 * handler. The cursor from the media-store query is passed to AlbumFragment.readAlbums and closed
 * here afterwards. Message 4097 is sent only when reading succeeded and the activity still exists
 * and is not finishing.
 */
package com.iflytek.crop;

import android.database.Cursor;
import android.os.AsyncTask;

final class AlbumLoadTask extends AsyncTask {
    final AlbumFragment fragment;

    AlbumLoadTask(AlbumFragment albumFragment) {
        super();
        fragment = albumFragment;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        Cursor cursor = MediaStoreQuery.queryImageBuckets(fragment.mActivity);
        boolean albumsRead = AlbumFragment.readAlbums(fragment, cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return albumsRead;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if (!((Boolean) obj).booleanValue() || fragment.mActivity == null || fragment.mActivity.isFinishing()) {
            return;
        } else {
            fragment.mHandler.obtainMessage(4097).sendToTarget();
            return;
        }
    }
}
