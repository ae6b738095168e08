/*
 * Loads one album's photos in the background, requests thumbnails for them and then posts message
 * 4098 to the fragment's handler. The album's bucket id is the first execute argument; fewer than
 * 500 photos go to queryThumbnails in a single call.
 */
package com.iflytek.crop;

import android.database.Cursor;
import android.os.AsyncTask;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

final class ThumbQueryTask extends AsyncTask {
    final PhotosFragment fragment;

    ThumbQueryTask(PhotosFragment photosFragment) {
        fragment = photosFragment;
    }

    @Override
    public final Object doInBackground(Object[] arg) {
        String bucketId = (String) arg[0];
        Cursor cursor = MediaStoreQuery.queryBucketImages(MyApplication.getInstance(), bucketId);
        List list = PhotosFragment.queryPhotos(fragment, cursor);
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        if (list != null) {
            if (list.size() < 500) {
                PhotosFragment.queryThumbnails(fragment, list);
            } else {
                // large results are handed over in chunks of 500
                int total = list.size();
                int end;
                // Example: 1234 photos give ranges 0-500, 500-1000 and 1000-1234; exactly 500
                // photos take this path as one chunk.
                for (int start = 0; start < total; start = end) {
                    ArrayList chunk = new ArrayList();
                    end = start + 500;
                    if (end > total)
                        end = total;
                    // The range is copied, so queryThumbnails gets a standalone list instead of a
                    // subList view of list.
                    chunk.addAll(list.subList(start, end));
                    Logger.log().i((new StringBuilder("thumb query from ")).append(start).append(" to ").append(end).append(", whole=").append(list.size()).toString());
                    PhotosFragment.queryThumbnails(fragment, chunk);
                }

            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Posted even when queryPhotos returned null.
        fragment.mHandler.obtainMessage(4098).sendToTarget();
    }
}
